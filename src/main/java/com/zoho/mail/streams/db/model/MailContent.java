/*
 * Carries one mail message's headers, body, inline image links and attachment lists. It can pass
 * between Android components as a Parcelable or through Java serialization. writeToParcel and the
 * Parcel constructor share a fixed field order, store booleans as single bytes and put a presence
 * byte before each of the three lists, so a null list comes back as null. getMailContent rewrites
 * the body's relative image sources into absolute mobile image URLs built from
 * ZStreamsPref.getDclBody and ApiCall.transformUrl, then saves the rewritten text back into the
 * field.
 */
package com.zoho.mail.streams.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.mail.streams.api.ApiCall;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.io.Serializable;
import java.util.ArrayList;

public class MailContent implements Serializable, Parcelable {

    /**
     * Fields are public as well as having setters, so code that reads mailContent directly gets
     * the body without the image rewrite that getMailContent applies.
     */
    public String mailContent;
    public String subject;
    public String inlineImgLink;
    public String cc;
    public String inlineImgExtLink;
    public String inlineImgExtUrl;
    public String to;
    public String mailID;
    public String rdt;
    public String replyTo;
    public String blackCon;
    public String bcc;
    public String sender;
    public String remainderObject;
    public String sentTimeInMins;
    public String msgIdKey;
    public String msgID;
    public String sentTime;
    public String replyFrom;
    public String replyCC;
    public String from;
    public ArrayList<MailContentTdata> mailContentTdata;
    public ArrayList<AttachmentDetails> mailAttachmentDetails;
    public ArrayList<Attachment> mailAttachment;
    public boolean hasInlineImage;
    public int status2ID;
    public boolean shrinked;
    public int priority;

    public MailContent() {

    }

    /**
     * Must read values in the same order and with the same types as writeToParcel writes them; the
     * three lists come last, each guarded by its presence byte.
     */
    protected MailContent(Parcel in) {
        mailID = in.readString();
        subject = in.readString();
        sentTime = in.readString();
        sender = in.readString();
        remainderObject = in.readString();
        priority = in.readInt();
        sentTimeInMins = in.readString();
        to = in.readString();
        msgID = in.readString();
        rdt = in.readString();
        replyCC = in.readString();
        bcc = in.readString();
        blackCon = in.readString();
        mailContent = in.readString();
        replyFrom = in.readString();
        cc = in.readString();
        status2ID = in.readInt();
        from = in.readString();
        // A boolean travels as one byte, and any non-zero byte reads back as true.
        shrinked = in.readByte() != 0;
        replyTo = in.readString();
        msgIdKey = in.readString();
        hasInlineImage = in.readByte() != 0;
        inlineImgLink = in.readString();
        inlineImgExtLink = in.readString();
        inlineImgExtUrl = in.readString();
        // A 0x01 byte means the list was written, and it is read into a fresh ArrayList using the
        // element class's loader. Any other byte leaves the field null, which keeps a null list
        // apart from an empty one.
        if (in.readByte() == 0x01) {
            mailContentTdata = new ArrayList<MailContentTdata>();
            in.readList(mailContentTdata, MailContentTdata.class.getClassLoader());
        } else {
            mailContentTdata = null;
        }
        if (in.readByte() == 0x01) {
            mailAttachmentDetails = new ArrayList<AttachmentDetails>();
            in.readList(mailAttachmentDetails, AttachmentDetails.class.getClassLoader());
        } else {
            mailAttachmentDetails = null;
        }
        if (in.readByte() == 0x01) {
            mailAttachment = new ArrayList<Attachment>();
            in.readList(mailAttachment, Attachment.class.getClassLoader());
        } else {
            mailAttachment = null;
        }
    }


    /**
     * Lets Android rebuild MailContent objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<MailContent> CREATOR = new Creator<MailContent>() {
        @Override
        public MailContent createFromParcel(Parcel in) {
            return new MailContent(in);
        }

        @Override
        public MailContent[] newArray(int size) {
            return new MailContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mailID);
        dest.writeString(subject);
        dest.writeString(sentTime);
        dest.writeString(sender);
        dest.writeString(remainderObject);
        dest.writeInt(priority);
        dest.writeString(sentTimeInMins);
        dest.writeString(to);
        dest.writeString(msgID);
        dest.writeString(rdt);
        dest.writeString(replyCC);
        dest.writeString(bcc);
        dest.writeString(blackCon);
        dest.writeString(mailContent);
        dest.writeString(replyFrom);
        dest.writeString(cc);
        dest.writeInt(status2ID);
        dest.writeString(from);
        // Writes 1 for true and 0 for false, matching the readByte checks in the constructor.
        dest.writeByte((byte) (shrinked ? 1 : 0));
        dest.writeString(replyTo);
        dest.writeString(msgIdKey);
        dest.writeByte((byte) (hasInlineImage ? 1 : 0));
        dest.writeString(inlineImgLink);
        dest.writeString(inlineImgExtLink);
        dest.writeString(inlineImgExtUrl);
        // Writes 0x00 for a null list, or 0x01 followed by the list itself; the constructor reads
        // the list only after seeing 0x01.
        if (mailContentTdata == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mailContentTdata);
        }
        if (mailAttachmentDetails == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mailAttachmentDetails);
        }
        if (mailAttachment == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mailAttachment);
        }
    }

    public String getMailID() {
        return mailID;
    }

    public void setMailID(String mailID) {
        this.mailID = mailID;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSentTime() {
        return sentTime;
    }

    public void setSentTime(String sentTime) {
        this.sentTime = sentTime;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRemainderObject() {
        return remainderObject;
    }

    public void setRemainderObject(String remainderObject) {
        this.remainderObject = remainderObject;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getSentTimeInMins() {
        return sentTimeInMins;
    }

    public void setSentTimeInMins(String sentTimeInMins) {
        this.sentTimeInMins = sentTimeInMins;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    /**
     * getRDT/setRDT and getRdt/setRdt read and write the same rdt field, just as getCC/setCC and
     * getCc/setCc below both use cc.
     */
    public String getRDT() {
        return rdt;
    }

    public void setRDT(String rdt) {
        this.rdt = rdt;
    }

    public String getReplyCC() {
        return replyCC;
    }

    public void setReplyCC(String replyCC) {
        this.replyCC = replyCC;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getBlackCon() {
        return blackCon;
    }

    public void setBlackCon(String blackCon) {
        this.blackCon = blackCon;
    }

    public String getMailContent() {
        // A null body is replaced by an empty string and stored, so this getter never returns
        // null.
        if (mailContent == null) {
            mailContent = new String();
        }

        // Point relative inline image sources at the mobile image endpoint
        if (mailContent != null && (mailContent.contains("/mail/ImageDisplay") || mailContent.contains("/zm/ImageDisplay"))) {
            mailContent = mailContent.replace("src=\"/mail/ImageDisplay?", ("src=\"" + ApiCall.transformUrl("https://" + "zmail." + ZStreamsPref.getInstance().getDclBody() + "/mail/ImageDisplayForMobile?"))); //No I18N
            // Same rewrite for the /zm path, which keeps /zm in the new absolute URL.
            mailContent = mailContent.replace("src=\"/zm/ImageDisplay?", ("src=\"" + ApiCall.transformUrl("https://" + "zmail." + ZStreamsPref.getInstance().getDclBody() + "/zm/ImageDisplayForMobile?"))); //No I18N

        }

        return mailContent;
    }

    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }

    public String getReplyFrom() {
        return replyFrom;
    }

    public void setReplyFrom(String replyFrom) {
        this.replyFrom = replyFrom;
    }

    public String getCC() {
        return cc;
    }

    public void setCC(String cc) {
        this.cc = cc;
    }

    public int getStatus2ID() {
        return status2ID;
    }

    public void setStatus2ID(int status2ID) {
        this.status2ID = status2ID;
    }

    /**
     * Returns the from field; sender, replyFrom and from are three separate fields.
     */
    public String getFROM() {
        return from;
    }

    public void setFROM(String from) {
        this.from = from;
    }

    public boolean isShrinked() {
        return shrinked;
    }

    public void setShrinked(boolean shrinked) {
        this.shrinked = shrinked;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getMsgIdKey() {
        return msgIdKey;
    }

    public void setMsgIdKey(String msgIdKey) {
        this.msgIdKey = msgIdKey;
    }

    public String getRdt() {
        return rdt;
    }

    public void setRdt(String rdt) {
        this.rdt = rdt;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public boolean getHasInlineImage() {
        return hasInlineImage;
    }

    public void setHasInlineImage(boolean hasInlineImage) {
        this.hasInlineImage = hasInlineImage;
    }

    public String getInlineImgLink() {
        return inlineImgLink;
    }

    public void setInlineImgLink(String inlineImgLink) {
        this.inlineImgLink = inlineImgLink;
    }

    public String getInlineImgExtLink() {
        return inlineImgExtLink;
    }

    public void setInlineImgExtLink(String inlineImgExtLink) {
        this.inlineImgExtLink = inlineImgExtLink;
    }

    public String getInlineImgExtUrl() {
        return inlineImgExtUrl;
    }

    public void setInlineImgExtUrl(String inlineImgExtUrl) {
        this.inlineImgExtUrl = inlineImgExtUrl;
    }

    /**
     * Each list getter can return null, both when the list was never set and when a parcel marked
     * it absent.
     */
    public ArrayList<MailContentTdata> getMailContentTdata() {
        return mailContentTdata;
    }

    public void setMailContentTdata(ArrayList<MailContentTdata> mailContentTdata) {
        this.mailContentTdata = mailContentTdata;
    }

    public ArrayList<AttachmentDetails> getMailAttachmentDetails() {
        return mailAttachmentDetails;
    }

    public void setMailAttachmentDetails(ArrayList<AttachmentDetails> mailAttachmentDetails) {
        this.mailAttachmentDetails = mailAttachmentDetails;
    }

    public ArrayList<Attachment> getMailAttachment() {
        return mailAttachment;
    }

    public void setMailAttachment(ArrayList<Attachment> mailAttachment) {
        this.mailAttachment = mailAttachment;
    }



}
