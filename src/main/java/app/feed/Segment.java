/*
 * A Parcelable holding a type code, name, size and offset, rebuilt from a Parcel through CREATOR
 * and exposing only its name.
 */
package app.feed;

import android.os.Parcel;
import android.os.Parcelable;

public class Segment implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match Segment(Parcel): type, name, size, offset.
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(size);
        dest.writeInt(offset);
    }

    public static final Parcelable.Creator<Segment> CREATOR
            = new Parcelable.Creator<Segment>() {
        @Override
        public Segment createFromParcel(Parcel in) {
            return new Segment(in);
        }

        @Override
        public Segment[] newArray(int size) {
            return new Segment[size];
        }
    };
    int type;

    /**
     * The only constructor takes a Parcel.
     */
    protected Segment(Parcel in) {
        type = in.readInt();
        name = in.readString();
        size = in.readInt();
        offset = in.readInt();
    }

    String name;
    int size;
    int offset;

    public String getName() {
        return name;
    }
}
