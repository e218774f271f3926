/*
 * Carries the metadata of one attachment (paths, URLs, sizes, offsets and display flags) so it can
 * be passed between Android components as a Parcelable. Values go in through setters that store
 * them unchanged, and getThumbnailUrl is the only getter. writeToParcel flattens every field into
 * a Parcel, and the Parcel constructor, reached through CREATOR, rebuilds the fields by reading
 * them back in the same order.
 */
package app.feed;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment2 implements Parcelable {

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * String fields start as null and are written with Parcel.writeString, which keeps null, so a
     * null here comes back as null after a round trip.
     */
    String name, filePath, url, thumbnailUrl, mimeType, tempPath, description, checksum, extension, label, source, encoding, title, altText, alias, keywords, notes, remark, contentType, data;
    /**
     * Booleans travel as a single byte each: 1 for true, 0 for false.
     */
    boolean inline, downloaded, cached, hidden, visible, embedded, compressed;
    /**
     * Int fields default to 0, and no setter checks range, so negatives and any other int pass
     * straight into the parcel.
     */
    int size, width, order, scale, index, length, pageNumber, dataSize, height, rotation, bitrate, dpi, position, startOffset, endOffset;

    /**
     * No-argument constructor for building an attachment field by field through the setters.
     */
    public Attachment2() {
    }

    /**
     * Parcel data carries no field names, so each read must take the same type at the same
     * position as the matching write in writeToParcel. Adding, removing or moving a field on one
     * side only shifts every later value, for example so that a string is read where an int was
     * written.
     */
    protected Attachment2(Parcel in) {
        // Any non-zero byte reads back as true, so 0x01 from writeToParcel becomes true and 0x00
        // becomes false.
        inline = in.readByte() != 0;
        name = in.readString();
        downloaded = in.readByte() != 0;
        cached = in.readByte() != 0;
        size = in.readInt();
        filePath = in.readString();
        url = in.readString();
        thumbnailUrl = in.readString();
        width = in.readInt();
        mimeType = in.readString();
        hidden = in.readByte() != 0;
        order = in.readInt();
        tempPath = in.readString();
        description = in.readString();
        checksum = in.readString();
        extension = in.readString();
        scale = in.readInt();
        visible = in.readByte() != 0;
        label = in.readString();
        index = in.readInt();
        length = in.readInt();
        source = in.readString();
        pageNumber = in.readInt();
        dataSize = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        encoding = in.readString();
        bitrate = in.readInt();
        dpi = in.readInt();
        title = in.readString();
        altText = in.readString();
        alias = in.readString();
        keywords = in.readString();
        notes = in.readString();
        embedded = in.readByte() != 0;
        compressed = in.readByte() != 0;
        startOffset = in.readInt();
        endOffset = in.readInt();
        remark = in.readString();
        data = in.readString();
        contentType = in.readString();
        position = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field to unparcel Attachment2 objects, including
     * when they sit inside a list written with Parcel.writeList.
     */
    public static final Creator<Attachment2> CREATOR = new Creator<Attachment2>() {
        @Override
        public Attachment2 createFromParcel(Parcel in) {
            return new Attachment2(in);
        }

        // Allocates an array of the requested length with every slot null, as the Parcelable
        // contract expects.
        @Override
        public Attachment2[] newArray(int size) {
            return new Attachment2[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag this
     * method reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor mirrors read for read. A
     * change to the field list must be made here and in the constructor together, at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes one byte, 0x01 or 0x00, because this writer uses writeByte rather
        // than a boolean write.
        dest.writeByte((byte) (inline ? 0x01 : 0x00));
        dest.writeString(name);
        dest.writeByte((byte) (downloaded ? 0x01 : 0x00));
        dest.writeByte((byte) (cached ? 0x01 : 0x00));
        dest.writeInt(size);
        dest.writeString(filePath);
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
        dest.writeInt(width);
        dest.writeString(mimeType);
        dest.writeByte((byte) (hidden ? 0x01 : 0x00));
        dest.writeInt(order);
        dest.writeString(tempPath);
        dest.writeString(description);
        dest.writeString(checksum);
        dest.writeString(extension);
        dest.writeInt(scale);
        dest.writeByte((byte) (visible ? 0x01 : 0x00));
        dest.writeString(label);
        dest.writeInt(index);
        dest.writeInt(length);
        dest.writeString(source);
        dest.writeInt(pageNumber);
        dest.writeInt(dataSize);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeString(encoding);
        dest.writeInt(bitrate);
        dest.writeInt(dpi);
        dest.writeString(title);
        dest.writeString(altText);
        dest.writeString(alias);
        dest.writeString(keywords);
        dest.writeString(notes);
        dest.writeByte((byte) (embedded ? 0x01 : 0x00));
        dest.writeByte((byte) (compressed ? 0x01 : 0x00));
        dest.writeInt(startOffset);
        dest.writeInt(endOffset);
        dest.writeString(remark);
        dest.writeString(data);
        dest.writeString(contentType);
        dest.writeInt(position);
    }
}
