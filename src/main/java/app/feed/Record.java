/*
 * A Parcelable record of text, number and flag fields that Android can pass between components:
 * writeToParcel flattens it, and the protected Parcel constructor, reached through CREATOR,
 * rebuilds it. The write and read sequences cover the same fourteen fields in the same order,
 * which is what lets each read pick up the value written in that slot.
 */
package app.feed;

import android.os.Parcel;
import android.os.Parcelable;

public class Record implements Parcelable {

    @Override
    public int describeContents() {
        // Zero means the parceled data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format; adding, removing or reordering a write needs the
        // same change in Record(Parcel), or every later read shifts onto the wrong value.
        dest.writeString(label);
        dest.writeString(detail);
        dest.writeString(category);
        dest.writeString(source);
        dest.writeString(location);
        dest.writeString(title);
        dest.writeInt(count);
        dest.writeInt(index);
        dest.writeString(tag);
        dest.writeInt(version);
        // A boolean goes into the Parcel as one byte, 1 for true and 0 for false, and comes back
        // as true for any nonzero byte.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeInt(priority);
        dest.writeString(note);
        dest.writeByte((byte) (flagged ? 1 : 0));

    }

    /**
     * Android looks up this static field by name to recreate Record instances from a Parcel, and
     * uses newArray to build typed arrays of them.
     */
    public static final Creator<Record> CREATOR
            = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };
    String label;
    String detail;
    String category;

    public Record() {
    }

    protected Record(Parcel in) {
        // Reads must mirror writeToParcel exactly: label first, flagged last.
        label = in.readString();
        detail = in.readString();
        category = in.readString();
        source = in.readString();
        location = in.readString();
        title = in.readString();
        count = in.readInt();
        index = in.readInt();
        tag = in.readString();
        version = in.readInt();
        active = in.readByte() != 0;
        priority = in.readInt();
        note = in.readString();
        flagged = in.readByte() != 0;

    }

    String source;
    String location;
    String title;
    int count;
    int index;
    String tag;
    int version;
    boolean active = false;
    int priority;
    String note;
    boolean flagged = false;

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public int getCount() {
        return count;
    }

    public String getSource() {
        return source;
    }

    public int getIndex() {
        return index;
    }

    public String getCategory() {
        return category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }
}
