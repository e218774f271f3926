package model;

/**
 * A local file picked for a post, comment, note or task, with where its upload stands. Once the
 * upload has completed, feedAttachment holds what the server stored; until then it is null.
 */
public class Attachment {

    /** Where an upload stands: picked (INIT), uploading (PROGRESS), done (COMPLETE) or failed (ERROR). */
    public enum UploadState {
        INIT, PROGRESS, COMPLETE, ERROR
    }

    /** The local file path. */
    public String path;

    public UploadState state;

    public app.feed.Attachment feedAttachment;

    /** The file name and state, for logs. */
    @Override
    public String toString() {
        return path + " (" + state + ")";
    }
}
