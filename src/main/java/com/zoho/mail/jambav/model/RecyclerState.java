/*
 * Wraps a single int state so it can travel through a Parcel. writeToParcel writes the int, the
 * Parcel constructor reads it back, and CREATOR uses that constructor to rebuild instances.
 */
package com.zoho.mail.jambav.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecyclerState implements Parcelable{

    private int state;

    public RecyclerState() {};

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Reads the one int that writeToParcel writes. An instance that was never set carries 0.
     */
    protected RecyclerState(Parcel in) {
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecyclerState> CREATOR = new Creator<RecyclerState>() {
        @Override
        public RecyclerState createFromParcel(Parcel in) {
            return new RecyclerState(in);
        }

        @Override
        public RecyclerState[] newArray(int size) {
            return new RecyclerState[size];
        }
    };

}
