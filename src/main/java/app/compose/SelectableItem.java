package app.compose;

/**
 * A link preview: the page title (detail), its URL (color), its description (link) and its image
 * URLs joined with commas (iconUrl).
 */
public class SelectableItem {

    private String link;
    private String detail;
    private String color;
    private String iconUrl;

    /** The description. */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The title. */
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /** The URL. */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /** The image URLs, comma-separated. */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
