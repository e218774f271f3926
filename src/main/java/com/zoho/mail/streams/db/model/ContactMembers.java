/*
 * Carries one contact's user id, display and full names, email id and gender, and can travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order. The class also acts as its own Comparator, ordering members by userId
 * without regard to case, while nameCompartor orders them by display name. equals and hashCode
 * both cover all five fields.
 */
package com.zoho.mail.streams.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class ContactMembers implements Parcelable, Comparator<ContactMembers>{

    String userId;
    String displayName;
    String fullName;
    int gender;


    /**
     * Required by Parcelable so Android can rebuild members, and arrays of them, from a Parcel.
     */
    public static final Creator<ContactMembers> CREATOR = new Creator<ContactMembers>() {
        @Override
        public ContactMembers createFromParcel(Parcel in) {
            return new ContactMembers(in);
        }

        @Override
        public ContactMembers[] newArray(int size) {
            return new ContactMembers[size];
        }
    };

    /**
     * A case-sensitive order on display name; both display names must be non-null. "Zeta" sorts
     * before "alpha" because upper-case letters come first in UTF-16 order.
     */
    Comparator<ContactMembers> nameCompartor = new Comparator<ContactMembers>() {
        @Override
        public int compare(ContactMembers lhs, ContactMembers rhs) {
            return lhs.getDisplayName().compareTo(rhs.getDisplayName());
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    String emailId;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public ContactMembers(){
    }

    /**
     * Reads fields in the order writeToParcel writes them: userId, displayName, fullName, gender,
     * emailId. Changing one side without the other mixes the fields up.
     */
    protected ContactMembers(Parcel in) {
        userId = in.readString();
        displayName = in.readString();
        fullName = in.readString();
        gender = in.readInt();
        emailId = in.readString();

    }

    public ContactMembers(String displayName, String email, String userID, String image) {
        this.displayName = displayName;
        this.emailId = image;
        this.fullName = email;
        this.emailId = userID;
    }

    public ContactMembers(String displayName, String email, String userID, String image, String userId) {
        this.displayName = displayName;
        this.emailId = image;
        this.fullName = email;
        this.emailId = userID;
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(displayName);
        dest.writeString(fullName);
        dest.writeInt(gender);
        dest.writeString(emailId);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain ContactMembers.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final ContactMembers other = (ContactMembers) obj;
        // Each field check treats two nulls as equal and a null and a non-null as different.
        if (this.getUserId() == null ? other.getUserId() != null : !this.getUserId().equals(other.getUserId())) {
            return false;
        }
        if (this.getDisplayName() == null ? other.getDisplayName() != null : !this.getDisplayName().equals(other.getDisplayName())) {
            return false;
        }

        if (this.getFullName() == null ? other.getFullName() != null : !this.getFullName().equals(other.getFullName())) {
            return false;
        }
        if (this.getEmailId() == null ? other.getEmailId() != null : !this.getEmailId().equals(other.getEmailId())) {
            return false;
        }
        if (this.getGender() != other.getGender()) {
            return false;
        }
        return true;

    }


    @Override
    public int hashCode() {
        // Folds the same five fields that equals compares, each multiplied by 47, with null
        // counting as 0. Equal members therefore always get equal hashes.
        int hash = 5;
        hash = 47 * hash + (this.userId != null ? this.userId.hashCode() : 0);
        hash = 47 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
        hash = 47* hash + (this.fullName!=null?this.fullName.hashCode(): 0);
        hash = 47* hash + (this.emailId!=null?this.emailId.hashCode(): 0);
        hash = 47 * hash + this.gender;
        return hash;

    }


    /**
     * Sorts ascending by userId. Ids that differ only in case compare as equal. Other ids use
     * String.compareToIgnoreCase. Both userIds must be non-null.
     */
    @Override
    public int compare(ContactMembers lhs, ContactMembers rhs) {

        /*For ascending order*/
        if (lhs.getUserId().equalsIgnoreCase(rhs.getUserId())){
            return 0;
        }else if (lhs == null)
            return -1;
        else if (rhs == null)
            return 1;
        else
            return (lhs.getUserId().compareToIgnoreCase(rhs.getUserId()));

      }
}
