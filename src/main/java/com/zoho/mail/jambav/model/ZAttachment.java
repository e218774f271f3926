/*
 * Tracks one attachment upload: its progress status, a path and the UploadAttachment it belongs
 * to. The three fields are written to a Parcel in a fixed order, and the Parcel constructor reads
 * them back in that same order when CREATOR rebuilds the object.
 */
package com.zoho.mail.jambav.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.mail.streams.db.model.UploadAttachment;

public class ZAttachment implements Parcelable {

    public enum Progress {
        INIT,
        PROGRESS,
        COMPLETE,
        ERROR
    }

    public Progress status;
    public String path;
    public UploadAttachment uploadAttachment;

    public ZAttachment() {
    }

    /**
     * The read order must match writeToParcel: status, then path, then uploadAttachment. A null
     * written with writeValue reads back as null.
     */
    public ZAttachment(Parcel in) {
        status = (Progress) in.readValue(Progress.class.getClassLoader());
        path = in.readString();
        uploadAttachment = (UploadAttachment) in.readValue(UploadAttachment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeString(path);
        dest.writeValue(uploadAttachment);
    }

    /**
     * equals and hashCode defer to Object, so two instances with identical fields still compare
     * unequal. Collections match them by identity only.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZAttachment> CREATOR = new Creator<ZAttachment>() {
        @Override
        public ZAttachment createFromParcel(Parcel in) {
            return new ZAttachment(in);
        }

        @Override
        public ZAttachment[] newArray(int size) {
            return new ZAttachment[size];
        }
    };
}
