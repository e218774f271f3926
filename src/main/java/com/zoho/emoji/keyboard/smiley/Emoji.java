/*
 * Holds one smiley code with its drawable resource id and lets it travel in an Android Parcel;
 * equals and hashCode both use the two fields together.
 */
package com.zoho.emoji.keyboard.smiley;

import android.os.Parcel;
import android.os.Parcelable;

public class Emoji implements Parcelable {
    public String key;
    public int iconDrawable;

    /**
     * Reads the fields in the order writeToParcel writes them, the key first and then the int;
     * changing one order without the other would mix up the values.
     */
    public Emoji(Parcel parcel) {
        key = parcel.readString();
        iconDrawable = parcel.readInt();
    }

    public Emoji(String key, int icon) {
        this.key = key;
        this.iconDrawable = icon;
    }

    public static final Creator<Emoji> CREATOR = new Creator<Emoji>() {
        public Emoji createFromParcel(Parcel in) {
            return new Emoji(in);
        }

        public Emoji[] newArray(int size) {
            return new Emoji[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(iconDrawable);
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so an instance of a subclass never equals an Emoji.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Emoji other = (Emoji) obj;
        if (this.key == null ? other.key != null : !this.key.equals(other.key)) {
            return false;
        }
        return this.iconDrawable == other.iconDrawable;
    }

    /**
     * Combines the same two fields that equals compares; with a null key and an iconDrawable of 5,
     * the result is 19*(19*3+0)+5 = 1088.
     */
    public int hashCode() {
        int hash = 3;
        hash = 19 * hash + (this.key != null ? this.key.hashCode() : 0);
        hash = 19 * hash + this.iconDrawable;
        return hash;
    }
}
