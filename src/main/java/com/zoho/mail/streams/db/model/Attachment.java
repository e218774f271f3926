/*
 * Holds eight string values for one attachment and lets Android pass them between components as a
 * Parcelable. The parceling constructor reads the strings back in the same order that
 * writeToParcel writes them, so the two lists must change together. The getters return an empty
 * string in place of null.
 */
package com.zoho.mail.streams.db.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("all")
public class Attachment implements Parcelable {

    /**
     * The fields are package-private, so code in the same package can read them directly and get
     * null, which the getters would have turned into "".
     */
    String attachThn;
    String attachId;
    String attachU;
    String attachInline;
    String attachName;
    String attachFt;
    String attachPart;
    String attachSize;

    public Attachment() {
    }

    /**
     * Every value is a string, so reordering these reads would not fail. It would quietly put one
     * field's value into another.
     */
    protected Attachment(Parcel in) {
        attachThn = in.readString();
        attachId = in.readString();
        attachU = in.readString();
        attachInline = in.readString();
        attachName = in.readString();
        attachFt = in.readString();
        attachPart = in.readString();
        attachSize = in.readString();
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild instances, and newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public String getAttachThn() {
        // For example, after the no-argument constructor this returns "", not null. The other
        // getters work the same way.
        return attachThn == null ? "" : attachThn;
    }

    public void setAttachThn(String attachThn) {
        this.attachThn = attachThn;
    }

    public String getAttachId() {
        return attachId == null ? "" : attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getAttachU() {
        return attachU == null? "" : attachU;
    }

    public void setAttachU(String attachU) {
        this.attachU = attachU;
    }

    public String getAttachInline() {
        return attachInline == null ? "" : attachInline;
    }

    public void setAttachInline(String attachInline) {
        this.attachInline = attachInline;
    }

    public String getAttachName() {
        return attachName == null ? "" : attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getAttachFt() {
        return attachFt == null ? "" : attachFt;
    }

    public void setAttachFt(String attachFt) {
        this.attachFt = attachFt;
    }

    public String getAttachPart() {
        return attachPart ==null ? "" : attachPart;
    }

    public void setAttachPart(String attachPart) {
        this.attachPart = attachPart;
    }

    public String getAttachSize() {
        return attachSize == null ? "" : attachSize;
    }

    public void setAttachSize(String attachSize) {
        this.attachSize = attachSize;
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and reads back as null, so an unset field stays null after the
        // trip and its getter still returns "".
        dest.writeString(attachThn);
        dest.writeString(attachId);
        dest.writeString(attachU);
        dest.writeString(attachInline);
        dest.writeString(attachName);
        dest.writeString(attachFt);
        dest.writeString(attachPart);
        dest.writeString(attachSize);
    }
}
