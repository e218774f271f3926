package app.feed;

import app.compose.SelectableItem;
import app.feed3.AttachmentParser;
import app.files.MailUtils;
import app.files.TextUtils2;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One comment on a post, as parsed from the server (ResponseParser.parseGroupPost) and stored in
 * the COMMENTS table (StreamDatabaseHelper). The title is the comment id and the author is the id
 * of the post it belongs to. Its private replies are the Folder entries of the PRIVATE_POST table.
 */
public class Feed {

    private String title;
    private String author;
    private int count;
    private String text;
    private String image;
    private String metadataJson;
    private boolean loaded;
    private String description;
    private String subtitle;
    private boolean pinned;
    private String source;
    private boolean privateComment;
    private String name;
    private int priority;
    private String category;
    private boolean favorite;
    private String url;
    private String connectionsJson;
    private String articlesJson;

    private ArrayList<Folder> tags;
    private ArrayList<Article> articles;
    private SelectableItem linkPreview;

    /** The comment id; the row key of COMMENTS. */
    public String getTitle() {
        return title == null ? new String() : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The id of the post this comment belongs to. */
    public String getAuthor() {
        return author == null ? new String() : author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /** Same as getAuthor: the post id, sent as the parent of a delete. */
    public String getThreadId() {
        return getAuthor();
    }

    /** Position of the comment in the post's comment order. */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The comment text. */
    public String getLink() {
        return text == null ? new String() : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setContent(String content) {
        this.text = content;
    }

    /** Where the comment was written from ("via"). */
    public String getImage() {
        return image == null ? new String() : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** The link preview object as JSON text. */
    public String getMetadataJson() {
        return metadataJson == null ? new String() : metadataJson;
    }

    public void setMetadataJson(String metadataJson) {
        this.metadataJson = metadataJson;
    }

    /** Whether the signed-in user likes the comment. */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** The comment's image value. */
    public void setDescription(String description) {
        this.description = description;
    }

    /** The comment id when the comment has an image value, else an empty string. */
    public String getTitleOrEmpty() {
        return description != null ? getTitle() : new String();
    }

    /** Zuid of the comment's author. */
    public String getSubtitle() {
        return subtitle == null ? new String() : subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** Whether the comment is private to the post. */
    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /** Comma-separated order of the private replies. */
    public String getSource() {
        return source == null ? new String() : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Whether the comment itself is private. */
    public boolean isRead() {
        return privateComment;
    }

    public void setRead(boolean read) {
        this.privateComment = read;
    }

    public void setPublic(boolean isPrivate) {
        this.privateComment = isPrivate;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The author's name with its first character upper-cased ("abc" gives "Abc"); a null or empty
     * name gives an empty string.
     */
    public String getCapitalizedName() {
        if (TextUtils2.isEmptyText(name)) {
            return this.name = new String();
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** Number of likes. */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** When the comment was written, as the timeline text. */
    public String getCategory() {
        return category;
    }

    /** Stores the value through MailUtils.normalizeMonthNames, not as given. */
    public void setCategory(String category) {
        this.category = MailUtils.normalizeMonthNames(category);
    }

    /** Whether the author is a user (true) rather than a group. */
    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /** Id of the comment this one replies to, or null. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The mention/link ranges of the text as a JSON array. */
    public String getConnectionsJson() {
        return connectionsJson == null ? new String() : connectionsJson;
    }

    public void setConnectionsJson(String connectionsJson) {
        this.connectionsJson = connectionsJson;
    }

    /** The attachments as a JSON array. */
    public String getArticlesJson() {
        return articlesJson == null ? new String() : articlesJson;
    }

    public void setArticlesJson(String articlesJson) {
        this.articlesJson = articlesJson;
    }

    /** The private replies to this comment. */
    public ArrayList<Folder> getTags() {
        return tags == null ? new ArrayList<Folder>() : tags;
    }

    public void setTags(ArrayList<Folder> tags) {
        this.tags = tags;
    }

    /** Each private replier once, in no fixed order. */
    public ArrayList<String> getTagNames() {
        HashSet<String> names = new HashSet<>();
        for (Folder reply : getTags()) {
            names.add(reply.getDisplayName());
        }
        return new ArrayList<>(names);
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }

    /** Parses getArticlesJson into the attachment list (appending to it). */
    public void mergeArticles() {
        this.articles = AttachmentParser.parseAttachments(this.articles, getArticlesJson());
    }

    public SelectableItem getLinkPreview() {
        return linkPreview;
    }

    /**
     * Parses getMetadataJson into the link preview: title, linkUrl, desc and the image URLs joined
     * with commas. Leaves it unset when there is no JSON; on a JSON error the preview may be partly
     * filled.
     */
    public void parseMetadata() {
        try {
            if (metadataJson != null && !metadataJson.trim().isEmpty()) {
                JSONObject linkObject = new JSONObject(metadataJson);
                linkPreview = new SelectableItem();
                if (linkObject.has("title")) {
                    linkPreview.setDetail(linkObject.getString("title"));
                }
                if (linkObject.has("linkUrl")) {
                    linkPreview.setColor(linkObject.getString("linkUrl"));
                }
                if (linkObject.has("desc")) {
                    linkPreview.setLink(linkObject.getString("desc"));
                }
                if (linkObject.has("imageUrls")) {
                    JSONArray imageUrls = linkObject.getJSONArray("imageUrls");
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < imageUrls.length(); i++) {
                        list.add(imageUrls.getString(i));
                    }
                    linkPreview.setIconUrl(MailUtils.joinWithComma(list));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The mention ranges of the text. An entry lacking "to", "from", "type" or "text" is skipped;
     * an unparsable array gives an empty list.
     */
    public ArrayList<ItemRef> getConnections() {
        ArrayList<ItemRef> refs = new ArrayList<>();
        try {
            if (!getConnectionsJson().trim().isEmpty()) {
                JSONArray array = new JSONArray(getConnectionsJson());
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        ItemRef ref = new ItemRef();
                        ref.startIndex = object.getInt("to");
                        ref.endIndex = object.getInt("from");
                        ref.value = object.getString("type");
                        ref.label = object.getString("text");
                        refs.add(ref);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            // no ranges
        }
        return refs;
    }

    /** Two comments are equal when their ids match, ignoring case. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Feed ? ((Feed) obj).getTitle().equalsIgnoreCase(getTitle()) : super.equals(obj);
    }

    @Override
    public int hashCode() {
        return getTitle().toLowerCase().hashCode();
    }
}
