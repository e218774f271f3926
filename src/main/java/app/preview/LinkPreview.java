package app.preview;

import app.compose.SelectableItem;

/**
 * A link's preview as the server describes it (getLinkDetails): the link item the compose and
 * feed views bind (title, description, URL, image URLs), plus the page's tags and content type.
 */
public class LinkPreview extends SelectableItem {

    private String tags;
    private String contentType;

    public void setTitle(String title) {
        setDetail(title);
    }

    public void setDescription(String description) {
        setLink(description);
    }

    public void setLinkUrl(String linkUrl) {
        setColor(linkUrl);
    }

    /** The image URLs, comma-separated. */
    public void setImageUrls(String imageUrls) {
        setIconUrl(imageUrls);
    }

    /** The tags as a JSON array string. */
    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
