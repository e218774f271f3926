/*
 * Carries one reminder's id, date string and two int settings between Android components as a
 * Parcelable. The only constructor reads from a Parcel, so outside this package and its
 * subclasses, instances come from CREATOR. writeToParcel writes the four values in the same order
 * the constructor reads them.
 */
package com.zoho.mail.streams.db.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Remainder implements Parcelable {

    int remainderId;
    String reminderDate;
    int isPopupReminder;
    int isEmailReminder;

    /**
     * The order is fixed as id, date, popup value, email value. Changing it here but not in
     * writeToParcel misaligns every later read.
     */
    protected Remainder(Parcel in) {
        remainderId = in.readInt();
        reminderDate = in.readString();
        isPopupReminder = in.readInt();
        isEmailReminder = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(remainderId);
        dest.writeString(reminderDate);
        dest.writeInt(isPopupReminder);
        dest.writeInt(isEmailReminder);
    }

    public static final Creator<Remainder> CREATOR = new Creator<Remainder>() {
        @Override
        public Remainder createFromParcel(Parcel in) {
            return new Remainder(in);
        }

        @Override
        public Remainder[] newArray(int size) {
            return new Remainder[size];
        }
    };

    public int getRemainderId() {
        return remainderId;
    }

    public void setRemainderId(int remainderId) {
        this.remainderId = remainderId;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public int getIsPopupReminder() {
        return isPopupReminder;
    }

    /**
     * Both reminder settings are plain ints stored unchanged, and no range is enforced.
     */
    public void setIsPopupReminder(int isPopupReminder) {
        this.isPopupReminder = isPopupReminder;
    }

    public int getIsEmailReminder() {
        return isEmailReminder;
    }

    public void setIsEmailReminder(int isEmailReminder) {
        this.isEmailReminder = isEmailReminder;
    }

}
