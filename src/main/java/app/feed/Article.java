package app.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment of a post, comment or mail, as AttachmentParser and MailParser read it: id
 * (summary), file name (date), thumbnail (title), URL, inline flag (imageUrl), file type (source),
 * mail part (category) and size (tag). Getters return the fields as stored, so unset ones are null.
 */
public class Article implements Parcelable {

    String title;
    String summary;
    String url;
    String imageUrl;
    String date;
    String source;
    String category;
    String tag;

    public Article() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected Article(Parcel in) {
        title = in.readString();
        summary = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        date = in.readString();
        source = in.readString();
        category = in.readString();
        tag = in.readString();
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    /** The thumbnail (Base64 image data or URL). */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The attachment id. */
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** "true" for an inline part. */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The file name. */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** The file type code. */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The mail part. */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** The size. */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(date);
        dest.writeString(source);
        dest.writeString(category);
        dest.writeString(tag);
    }
}
