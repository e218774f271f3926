/*
 * Holds one mail item's values as a mutable bean that Android components can pass to each other as
 * a Parcelable. writeToParcel flattens the fields in a fixed sequence. The Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. Because a Parcel carries no
 * field names, the two methods must always change together. The getters and setters do no
 * checking, conversion or defaulting, so string getters can return null.
 */
package com.zoho.mail.streams.db.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MailContentTdata implements Parcelable {

    /**
     * Fields are package-private, so code in the same package can read and write them directly
     * without going through the accessors.
     */
    boolean mTF;
    String mFrom;
    boolean mA;
    boolean mTI;
    int mTH;
    int mAT;
    String mDate;
    String mS2;
    String mMsgID;
    int mNT;
    String mailStatus;
    boolean mTM;
    int mTS;
    String mT;
    String mST;
    String priorityTXT;
    String size;
    int mS;
    boolean mETS;
    String mR;
    int totalCount;
    int mMA;
    String mNFG;
    int mTA;
    int mAR;
    int mIL;
    String mFD;
    int mHC;
    int mCT;
    String mTSB;
    String mSN;
    String mTSM;
    String mSM;
    String mTSN;
    boolean mETF;
    boolean mETA;
    int mNS2;
    int priority;
    String mPA;
    String subject;
    /**
     * cc and sft are not written by writeToParcel or read by the Parcel constructor. An instance
     * rebuilt through CREATOR therefore has cc null and sft 0, and their values exist only on the
     * original object.
     */
    String cc;
    int sft;

    /**
     * Leaves every field at its Java default (null, 0 or false), for callers that fill the object
     * through setters.
     */
    public MailContentTdata() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Reading one slot out of order
     * shifts every later value and can make an int slot be read as a string or the reverse.
     */
    protected MailContentTdata(Parcel in) {
        // Any nonzero byte becomes true; writeToParcel only ever writes 1 or 0.
        mTF = in.readByte() != 0;
        mFrom = in.readString();
        mA = in.readByte() != 0;
        mTI = in.readByte() != 0;
        mTH = in.readInt();
        mDate = in.readString();
        mS2 = in.readString();
        mMsgID = in.readString();
        mNT = in.readInt();
        mailStatus = in.readString();
        mTM = in.readByte() != 0;
        mTS = in.readInt();
        mT = in.readString();
        mST = in.readString();
        priorityTXT = in.readString();
        size = in.readString();
        mS = in.readInt();
        mETS = in.readByte() != 0;
        mR = in.readString();
        totalCount = in.readInt();
        mMA = in.readInt();
        mNFG = in.readString();
        mTA = in.readInt();
        // mAT is read here, after mTA, to match its position in writeToParcel rather than its
        // place in the field declarations.
        mAT = in.readInt();
        mAR = in.readInt();
        mIL = in.readInt();
        mFD = in.readString();
        mHC = in.readInt();
        mCT = in.readInt();
        mTSB = in.readString();
        mSN = in.readString();
        mTSM = in.readString();
        mSM = in.readString();
        mTSN = in.readString();
        mETF = in.readByte() != 0;
        mETA = in.readByte() != 0;
        mNS2 = in.readInt();
        priority = in.readInt();
        mPA = in.readString();
        subject = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no value written is a file descriptor, which is the only content flag
        // this method reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte: mTF true writes 1, and the constructor turns that 1 back
        // into true.
        dest.writeByte((byte) (mTF ? 1 : 0));
        // writeString accepts null, so an unset string is written as null and restored as null.
        dest.writeString(mFrom);
        dest.writeByte((byte) (mA ? 1 : 0));
        dest.writeByte((byte) (mTI ? 1 : 0));
        dest.writeInt(mTH);
        dest.writeString(mDate);
        dest.writeString(mS2);
        dest.writeString(mMsgID);
        dest.writeInt(mNT);
        dest.writeString(mailStatus);
        dest.writeByte((byte) (mTM ? 1 : 0));
        dest.writeInt(mTS);
        dest.writeString(mT);
        dest.writeString(mST);
        dest.writeString(priorityTXT);
        dest.writeString(size);
        dest.writeInt(mS);
        dest.writeByte((byte) (mETS ? 1 : 0));
        dest.writeString(mR);
        dest.writeInt(totalCount);
        dest.writeInt(mMA);
        dest.writeString(mNFG);
        dest.writeInt(mTA);
        dest.writeInt(mAT);
        dest.writeInt(mAR);
        dest.writeInt(mIL);
        dest.writeString(mFD);
        dest.writeInt(mHC);
        dest.writeInt(mCT);
        dest.writeString(mTSB);
        dest.writeString(mSN);
        dest.writeString(mTSM);
        dest.writeString(mSM);
        dest.writeString(mTSN);
        dest.writeByte((byte) (mETF ? 1 : 0));
        dest.writeByte((byte) (mETA ? 1 : 0));
        dest.writeInt(mNS2);
        dest.writeInt(priority);
        dest.writeString(mPA);
        // subject is the last value written. A new field appended after it, in both this method
        // and the constructor, leaves every earlier position unchanged.
        dest.writeString(subject);
    }

    /**
     * Accessors copy values in and out as given; setting null on a string field is accepted and
     * read back as null.
     */
    public boolean getmTF() {
        return mTF;
    }

    public void setmTF(boolean mTF) {
        this.mTF = mTF;
    }

    public String getmFrom() {
        return mFrom;
    }

    public void setmFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public boolean ismA() {
        return mA;
    }

    public void setmA(boolean mA) {
        this.mA = mA;
    }

    public boolean ismTI() {
        return mTI;
    }

    public void setmTI(boolean mTI) {
        this.mTI = mTI;
    }

    public int getmTH() {
        return mTH;
    }

    public void setmTH(int mTH) {
        this.mTH = mTH;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmS2() {
        return mS2;
    }

    public void setmS2(String mS2) {
        this.mS2 = mS2;
    }

    public String getmMsgID() {
        return mMsgID;
    }

    public void setmMsgID(String mMsgID) {
        this.mMsgID = mMsgID;
    }

    public int getmNT() {
        return mNT;
    }

    public void setmNT(int mNT) {
        this.mNT = mNT;
    }

    public String getMailStatus() {
        return mailStatus;
    }

    public void setMailStatus(String mailStatus) {
        this.mailStatus = mailStatus;
    }

    public boolean ismTM() {
        return mTM;
    }

    public void setmTM(boolean mTM) {
        this.mTM = mTM;
    }

    public int getmTS() {
        return mTS;
    }

    public void setmTS(int mTS) {
        this.mTS = mTS;
    }

    public String getmT() {
        return mT;
    }

    public void setmT(String mT) {
        this.mT = mT;
    }

    public String getmST() {
        return mST;
    }

    public void setmST(String mST) {
        this.mST = mST;
    }

    public String getPriorityTXT() {
        return priorityTXT;
    }

    public void setPriorityTXT(String priorityTXT) {
        this.priorityTXT = priorityTXT;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getmS() {
        return mS;
    }

    public void setmS(int mS) {
        this.mS = mS;
    }

    public boolean ismETS() {
        return mETS;
    }

    public void setmETS(boolean mETS) {
        this.mETS = mETS;
    }

    public String getmR() {
        return mR;
    }

    public void setmR(String mR) {
        this.mR = mR;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getmMA() {
        return mMA;
    }

    public void setmMA(int mMA) {
        this.mMA = mMA;
    }

    public String getmNFG() {
        return mNFG;
    }

    public void setmNFG(String mNFG) {
        this.mNFG = mNFG;
    }

    public int getmTA() {
        return mTA;
    }

    public void setmTA(int mTA) {
        this.mTA = mTA;
    }

    public int getmAT() {
        return mAT;
    }

    public void setmAT(int mAT) {
        this.mAT = mAT;
    }

    public int getmAR() {
        return mAR;
    }

    public void setmAR(int mAR) {
        this.mAR = mAR;
    }

    public int getmIL() {
        return mIL;
    }

    public void setmIL(int mIL) {
        this.mIL = mIL;
    }

    public String getmFD() {
        return mFD;
    }

    public void setmFD(String mFD) {
        this.mFD = mFD;
    }

    public int getmHC() {
        return mHC;
    }

    public void setmHC(int mHC) {
        this.mHC = mHC;
    }

    public int getmCT() {
        return mCT;
    }

    public void setmCT(int mCT) {
        this.mCT = mCT;
    }

    public String getmTSB() {
        return mTSB;
    }

    public void setmTSB(String mTSB) {
        this.mTSB = mTSB;
    }

    public String getmSN() {
        return mSN;
    }

    public void setmSN(String mSN) {
        this.mSN = mSN;
    }

    public String getmTSM() {
        return mTSM;
    }

    public void setmTSM(String mTSM) {
        this.mTSM = mTSM;
    }

    public String getmSM() {
        return mSM;
    }

    public void setmSM(String mSM) {
        this.mSM = mSM;
    }

    public String getmTSN() {
        return mTSN;
    }

    public void setmTSN(String mTSN) {
        this.mTSN = mTSN;
    }

    public boolean ismETF() {
        return mETF;
    }

    public void setmETF(boolean mETF) {
        this.mETF = mETF;
    }

    public boolean ismETA() {
        return mETA;
    }

    public void setmETA(boolean mETA) {
        this.mETA = mETA;
    }

    public int getmNS2() {
        return mNS2;
    }

    public void setmNS2(int mNS2) {
        this.mNS2 = mNS2;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getmPA() {
        return mPA;
    }

    public void setmPA(String mPA) {
        this.mPA = mPA;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSFT(int x) {
        sft = x;
    }

    public void setCC(String x) {
        cc = x;
    }

    public int getSFT() {
        return sft;
    }

    public String getCC() {
        return cc;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<MailContentTdata> CREATOR = new Creator<MailContentTdata>() {
        @Override
        public MailContentTdata createFromParcel(Parcel in) {
            return new MailContentTdata(in);
        }

        @Override
        public MailContentTdata[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new MailContentTdata[size];
        }
    };
}
