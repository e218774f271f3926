/*
 * A parcelable holder for four strings describing an attachment being uploaded: sN, fP, size and
 * uploadedPath. The Parcel constructor reads them back in the same order writeToParcel writes
 * them, so both must change together. size is kept as a string, not a number.
 */
package com.zoho.mail.streams.db.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadAttachment implements Parcelable {

    String sN;
    String fP;
    String size;
    String uploadedPath;

    /**
     * Reads sN, fP, size and uploadedPath in the order writeToParcel writes them.
     */
    protected UploadAttachment(Parcel in) {
        sN = in.readString();
        fP = in.readString();
        size = in.readString();
        uploadedPath = in.readString();
    }
    /**
     * Leaves all four fields null until the setters run.
     */
    public UploadAttachment() {

    }

    /**
     * Returns 0 because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sN);
        dest.writeString(fP);
        dest.writeString(size);
        dest.writeString(uploadedPath);
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<UploadAttachment> CREATOR = new Creator<UploadAttachment>() {
        @Override
        public UploadAttachment createFromParcel(Parcel in) {
            return new UploadAttachment(in);
        }

        @Override
        public UploadAttachment[] newArray(int size) {
            return new UploadAttachment[size];
        }
    };

    public String getsN() {
        return sN;
    }

    public void setsN(String sN) {
        this.sN = sN;
    }

    public String getfP() {
        return fP;
    }

    public void setfP(String fP) {
        this.fP = fP;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUploadedPath() {
        return uploadedPath;
    }

    public void setUploadedPath(String uploadedPath) {
        this.uploadedPath = uploadedPath;
    }
}
