package app.feed;

/**
 * A user tag (label): one row of user_tags (user_tag_id, user_tag_name, user_tag_color,
 * user_tag_select_status) or one entry of the server's tag list.
 */
public class Credentials {

    private String username;
    private String token;
    private String email;
    private boolean remembered;

    /** The tag id. */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** The tag name. */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The tag colour, as "#rrggbb". */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRemembered(boolean remembered) {
        this.remembered = remembered;
    }
}
