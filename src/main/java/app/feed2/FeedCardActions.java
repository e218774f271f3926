/*
 * Declares the callbacks a feed card's sub-views invoke: opening detail, comments, mail, tags and
 * profiles, refreshing invitees, and changing read state.
 */
package app.feed2;

public interface FeedCardActions {

    void markAsRead(boolean u, boolean fromUI);

    void openComments();

    void showTaskDetail(String mPostID);
    void refreshInvitees();
    void setBodyVisibility(int visible);
    void openDetail();


    void onTagClicked(String tag);

    void openMail(int entityType, boolean isFromSentFolderWithAttachment);

    void openProfileLink(String link, String zuid);

    String getEntityKey();
}
