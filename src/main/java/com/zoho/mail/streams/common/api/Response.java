/*
 * Holds the outcome of a request as a status code plus either a result text or an exception text,
 * and can be passed through an Android Parcel. The constructor used decides which of result and
 * exception is filled, and the other stays null. The parcel is written and read in the same field
 * order: flag, exception, status, result.
 */
package com.zoho.mail.streams.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Response implements Parcelable {
    public boolean isPrev;
    public int status;
    public String result;
    private String exception;
    public Response(int responseCode, byte[] responseBody, boolean prev) {
        status = responseCode;
        // A null body becomes the text "null" rather than a null reference; other bytes are
        // decoded with the platform default charset.
        result = responseBody != null ? new String(responseBody) : String.valueOf((Object) null);
        isPrev = prev;
    }

    public Response(int responseCode, String responseBody) {
        status = responseCode;
        // Only exception is set here, so result stays null and isPrev stays false.
        exception = String.valueOf(responseBody);
    }
    protected Response(Parcel in) {
        // This read order must match writeToParcel exactly, or the fields would be filled from the
        // wrong slots.
        isPrev = in.readByte() != 0;
        exception = in.readString();
        status = in.readInt();
        result = in.readString();
    }
    public Response(int responseCode, String responseBody, boolean prev) {
        status = responseCode;
        result = String.valueOf(responseBody);
        isPrev = prev;
    }
    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (isPrev ? 1 : 0));
        parcel.writeString(exception);
        parcel.writeInt(status);
        parcel.writeString(result);
    }
}
