/*
 * Carries a push message as a Parcelable. The parcel constructor and writeToParcel move the eight
 * fields in one fixed sequence, and CREATOR rebuilds instances from a Parcel. The rfid string and
 * its parts are stored by separate setters, and nothing here splits rfid or checks that the parts
 * agree with it. Only the message text has a getter.
 */
package com.zoho.mail.streams.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message as received: its text, sender and rfid (groupId#entityId#entityType#scope#
 * notifiedBy) with the parts split out.
 */
public class PushNotification implements Parcelable {

    String msg;
    String from;
    String rfid;
    String groupId;
    String entityId;
    int entityType;
    int notificationType;
    String notificationBy;

    /**
     * Creates an empty instance to fill through setters; the int fields start at 0.
     */
    public PushNotification() {
    }

    /**
     * Read order must match writeToParcel.
     */
    protected PushNotification(Parcel in) {
        msg = in.readString();
        from = in.readString();
        rfid = in.readString();
        groupId = in.readString();
        entityId = in.readString();
        entityType = in.readInt();
        notificationType = in.readInt();
        notificationBy = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is five strings, two ints, then one string. A new field must be written
        // here and read at the same position in the parcel constructor.
        dest.writeString(msg);
        dest.writeString(from);
        dest.writeString(rfid);
        dest.writeString(groupId);
        dest.writeString(entityId);
        dest.writeInt(entityType);
        dest.writeInt(notificationType);
        dest.writeString(notificationBy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static final field by the name CREATOR when unparcelling, so it
     * must keep that name.
     */
    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public void setNotificationBy(String notificationBy) {
        this.notificationBy = notificationBy;
    }
}
