/*
 * Plain mutable holder for an account's session, identity and unread-count values; each setter
 * stores its argument unchanged and each getter returns its field as is, null included.
 */
package app.feed;

public class Account2 {

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getToken() {
        return token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Fields have package access, so other classes in app.feed can read or change them without
     * going through the setters.
     */
    String sessionId, displayName, token, avatarUrl, email;
    int unreadCount;

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    String name;
}
