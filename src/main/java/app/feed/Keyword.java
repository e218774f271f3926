package app.feed;

/**
 * An event attendee: one row of EVENT_ATTENTEES (id, ATT_ZUID, STS, AID, ANAME).
 */
public class Keyword {

    private String id;
    private String normalized;
    private String text;
    private String icon;
    private String source;

    /** The event id. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The attendee's zuid. */
    public String getNormalized() {
        return normalized;
    }

    public void setNormalized(String normalized) {
        this.normalized = normalized;
    }

    /** The reply status: "Pending", "Yes", "Maybe" or "No". */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** The attendee's name. */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The attendee's name, or the address when there is no name. */
    @Override
    public String toString() {
        return source != null && !source.isEmpty() ? source : String.valueOf(icon);
    }
}
