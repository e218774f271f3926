/*
 * Holds sixteen values for one attachment, fifteen strings and one boolean, and passes them
 * through Android's Parcel. The parceling constructor and writeToParcel must walk the fields in
 * the same order, with attachmentTn second and stored as a byte. Unlike Attachment, the getters
 * return fields unchanged, so an unset string comes back as null.
 */
package com.zoho.mail.streams.db.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AttachmentDetails implements Parcelable {

    /**
     * The fields are package-private, so classes in this package can set or read them without the
     * accessors.
     */
    String attachmentThn;
    /**
     * attachmentTn is the only field that is not a string and defaults to false.
     */
    boolean attachmentTn;
    String attachmentU;
    String attachmentE;
    String attachmentP;
    String attachmentFs;
    String attachmentRt;
    String attachmentId;
    String attachmentDn;
    String attachmentFt;
    String attachmentEt;
    String attachmentFN;
    String attachmentStore;
    String attachmentName;
    String attachmentPath;
    String attachmentSize;

    /**
     * The no-argument constructor leaves every string null and attachmentTn false until setters
     * run.
     */
    public AttachmentDetails() {
    }

    /**
     * The read order must match writeToParcel exactly. Because most fields are strings, a mismatch
     * swaps values silently, and the byte at position two would shift every later string.
     */
    protected AttachmentDetails(Parcel in) {
        attachmentThn = in.readString();
        // Any nonzero byte reads as true. writeToParcel only writes 1 or 0, so true becomes 1 and
        // comes back true.
        attachmentTn = in.readByte() != 0;
        attachmentU = in.readString();
        attachmentE = in.readString();
        attachmentP = in.readString();
        attachmentFs = in.readString();
        attachmentRt = in.readString();
        attachmentId = in.readString();
        attachmentDn = in.readString();
        attachmentFt = in.readString();
        attachmentEt = in.readString();
        attachmentFN = in.readString();
        attachmentStore = in.readString();
        attachmentName = in.readString();
        attachmentPath = in.readString();
        attachmentSize = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel or to allocate a typed
     * array.
     */
    public static final Creator<AttachmentDetails> CREATOR = new Creator<AttachmentDetails>() {
        @Override
        public AttachmentDetails createFromParcel(Parcel in) {
            return new AttachmentDetails(in);
        }

        @Override
        public AttachmentDetails[] newArray(int size) {
            // The array holds null entries, and Android fills them afterwards.
            return new AttachmentDetails[size];
        }
    };

    public String getAttachmentThn() {
        // No null check is done here or in the other string getters, so callers must handle null
        // for any field never set.
        return attachmentThn;
    }

    public void setAttachmentThn(String attachmentThn) {
        this.attachmentThn = attachmentThn;
    }

    /**
     * A boolean getter, named with the "is" prefix because the field is primitive.
     */
    public boolean isAttachmentTn() {
        return attachmentTn;
    }

    public void setAttachmentTn(boolean attachmentTn) {
        this.attachmentTn = attachmentTn;
    }

    public String getAttachmentU() {
        return attachmentU;
    }

    public void setAttachmentU(String attachmentU) {
        this.attachmentU = attachmentU;
    }

    public String getAttachmentE() {
        return attachmentE;
    }

    public void setAttachmentE(String attachmentE) {
        this.attachmentE = attachmentE;
    }

    public String getAttachmentP() {
        return attachmentP;
    }

    public void setAttachmentP(String attachmentP) {
        this.attachmentP = attachmentP;
    }

    public String getAttachmentFs() {
        return attachmentFs;
    }

    public void setAttachmentFs(String attachmentFs) {
        this.attachmentFs = attachmentFs;
    }

    public String getAttachmentRt() {
        return attachmentRt;
    }

    public void setAttachmentRt(String attachmentRt) {
        this.attachmentRt = attachmentRt;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getAttachmentDn() {
        return attachmentDn;
    }

    public void setAttachmentDn(String attachmentDn) {
        this.attachmentDn = attachmentDn;
    }

    public String getAttachmentFt() {
        return attachmentFt;
    }

    public void setAttachmentFt(String attachmentFt) {
        this.attachmentFt = attachmentFt;
    }

    public String getAttachmentEt() {
        return attachmentEt;
    }

    public void setAttachmentEt(String attachmentEt) {
        this.attachmentEt = attachmentEt;
    }

    public String getAttachmentFN() {
        return attachmentFN;
    }

    public void setAttachmentFN(String attachmentFN) {
        this.attachmentFN = attachmentFN;
    }

    public String getAttachmentStore() {
        return attachmentStore;
    }

    public void setAttachmentStore(String attachmentStore) {
        this.attachmentStore = attachmentStore;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(String attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes follow the same order as the reading constructor: attachmentThn first, then
        // the attachmentTn byte, then the remaining fourteen strings ending with attachmentSize.
        dest.writeString(attachmentThn);
        // Parcel writes the boolean as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (attachmentTn ? 1 : 0));
        dest.writeString(attachmentU);
        dest.writeString(attachmentE);
        dest.writeString(attachmentP);
        dest.writeString(attachmentFs);
        dest.writeString(attachmentRt);
        dest.writeString(attachmentId);
        dest.writeString(attachmentDn);
        dest.writeString(attachmentFt);
        dest.writeString(attachmentEt);
        dest.writeString(attachmentFN);
        dest.writeString(attachmentStore);
        dest.writeString(attachmentName);
        dest.writeString(attachmentPath);
        // Adding a field means adding it here and in the constructor at the same position, or
        // older and newer parcels will misread each other.
        dest.writeString(attachmentSize);
    }
}
