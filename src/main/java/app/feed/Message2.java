/*
 * Represents one mail message with addressing, subject, bodies in several forms, dates, flags and
 * lists of attachments, recipients and inline parts. It is both Serializable and Parcelable: the
 * Parcel constructor, reached through CREATOR, reads back exactly what writeToParcel writes, with
 * each list preceded by a presence byte. All fields are public, so callers may bypass the setters.
 * getHtmlContent rewrites relative inline image sources and stores the result back in the field.
 */
package app.feed;

import android.os.Parcel;
import android.os.Parcelable;

import app.response.StreamsRequests;

import java.io.Serializable;
import java.util.ArrayList;

public class Message2 implements Serializable, Parcelable {


    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public void setQuotedText(String quotedText) {
        this.quotedText = quotedText;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isStarred() {
        return starred;
    }

    public String getSender() {
        return sender;
    }

    public String getSentDate() {
        return sentDate;
    }

    public String getPreview() {
        return preview;
    }

    public String getPlainText() {
        return plainText;
    }

    public String getQuotedText() {
        return quotedText;
    }

    public String getSignature() {
        return signature;
    }

    public String getCategory() {
        return category;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAttachments(ArrayList<Attachment2> attachments) {
        this.attachments = attachments;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setRecipients(ArrayList<Profile> recipients) {
        this.recipients = recipients;
    }

    public void setInlineParts(ArrayList<Article> inlineParts) {
        this.inlineParts = inlineParts;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public String getBody() {
        return body;
    }

    // Turns relative inline image sources into absolute mobile image URLs.
    public String getHtmlContent() {
        // A null body becomes a new empty string and stays in the field, so after the first call
        // the field itself is no longer null.
        if (htmlContent == null) {
            htmlContent = new String();
        }
        // Skips the rewrite unless the body mentions one of the two image paths, so ordinary HTML
        // is returned untouched.
        if (htmlContent != null && (htmlContent.contains("/mail/ImageDisplay") || htmlContent.contains("/zm/ImageDisplay"))) {
            // Each replace swaps every src attribute that starts with the relative path for the
            // URL returned by StreamsRequests.transformUrl. For example,
            // src="/mail/ImageDisplay?id=1" comes out as the transformed mobile endpoint followed
            // by id=1. Because the result is stored back, later calls work on the rewritten text.
            htmlContent = htmlContent.replace("src=\"/mail/ImageDisplay?", "src=\"" + StreamsRequests.transformUrl("https://mail.example/mail/ImageDisplayForMobile?"));
            htmlContent = htmlContent.replace("src=\"/zm/ImageDisplay?", "src=\"" + StreamsRequests.transformUrl("https://mail.example/zm/ImageDisplayForMobile?"));
        }

        return htmlContent;
    }

    public ArrayList<Article> getInlineParts() {
        return inlineParts;
    }

    public ArrayList<Profile> getRecipients() {
        return recipients;
    }


    /**
     * Empty constructor for filling a message through setters or public fields; all three lists
     * start null.
     */
    public Message2() {
    }


    /**
     * Android uses this field to rebuild messages from a Parcel.
     */
    public static final Creator<Message2> CREATOR = new Creator<Message2>() {
        @Override
        public Message2 createFromParcel(Parcel in) {
            return new Message2(in);
        }

        @Override
        public Message2[] newArray(int size) {
            return new Message2[size];
        }
    };

    /**
     * Strings and ints carry no tags, so any change to the read order here must be mirrored in
     * writeToParcel, or later fields are read from the wrong positions.
     */
    protected Message2(Parcel in) {
        messageId = in.readString();
        from = in.readString();
        to = in.readString();
        cc = in.readString();
        bcc = in.readString();
        threadCount = in.readInt();
        subject = in.readString();
        body = in.readString();
        sentDate = in.readString();
        folderId = in.readString();
        preview = in.readString();
        replyTo = in.readString();
        timestamp = in.readString();
        htmlContent = in.readString();
        signature = in.readString();
        summary = in.readString();
        priority = in.readInt();
        sender = in.readString();
        // Each boolean arrives as one byte, and any non-zero value reads as true.
        read = in.readByte() != 0;
        category = in.readString();
        mimeType = in.readString();
        starred = in.readByte() != 0;
        headers = in.readString();
        plainText = in.readString();
        quotedText = in.readString();
        // Each list is preceded by a flag byte: 0x01 means a list follows and is read into a fresh
        // ArrayList, and anything else leaves the field null. This keeps a null list distinct from
        // an empty one, which is written as 0x01 followed by a zero-length list.
        if (in.readByte() == 0x01) {
            attachments = new ArrayList<Attachment2>();
            // The class loader is passed so that readList can find the element classes when
            // unparcelling them.
            in.readList(attachments, Attachment2.class.getClassLoader());
        } else {
            attachments = null;
        }
        if (in.readByte() == 0x01) {
            recipients = new ArrayList<Profile>();
            in.readList(recipients, Profile.class.getClassLoader());
        } else {
            recipients = null;
        }
        if (in.readByte() == 0x01) {
            inlineParts = new ArrayList<Article>();
            in.readList(inlineParts, Article.class.getClassLoader());
        } else {
            inlineParts = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all scalar fields first, in the order the Parcel constructor reads them, then the
     * three lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(cc);
        dest.writeString(bcc);
        dest.writeInt(threadCount);
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(sentDate);
        dest.writeString(folderId);
        dest.writeString(preview);
        dest.writeString(replyTo);
        dest.writeString(timestamp);
        // The raw htmlContent field is written, so image sources are parcelled in rewritten form
        // only if getHtmlContent ran before.
        dest.writeString(htmlContent);
        dest.writeString(signature);
        dest.writeString(summary);
        dest.writeInt(priority);
        dest.writeString(sender);
        dest.writeByte((byte) (read ? 0x01 : 0x00));
        dest.writeString(category);
        dest.writeString(mimeType);
        dest.writeByte((byte) (starred ? 0x01 : 0x00));
        dest.writeString(headers);
        dest.writeString(plainText);
        dest.writeString(quotedText);
        // A null list writes only 0x00. A non-null list writes 0x01 and then the list, whose
        // elements writeList stores with their class so that readList can rebuild them.
        if (attachments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(attachments);
        }
        if (recipients == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(recipients);
        }
        if (inlineParts == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(inlineParts);
        }
    }

    /**
     * Every setter here stores its argument unchanged, so assigning these public fields directly
     * has the same effect as calling the setters.
     */
    public String messageId, subject, from, to, cc, bcc, body, sentDate, folderId, preview, replyTo, htmlContent, signature, summary, sender, category, timestamp, mimeType, headers, plainText, quotedText;
    public int priority, threadCount;
    public boolean read, starred;
    public ArrayList<Attachment2> attachments;
    public ArrayList<Profile> recipients;
    public ArrayList<Article> inlineParts;
}
