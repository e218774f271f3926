package app.feed;

import java.io.Serializable;

/**
 * A file the server holds after an upload: its stored name ("sN"), its path on the server ("fP")
 * and its size ("size", kept as mimeType). Serializable, so it travels in an Intent.
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String mimeType;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** The local file it was uploaded from. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
