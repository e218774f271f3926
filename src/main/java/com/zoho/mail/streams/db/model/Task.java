/*
 * A plain task record that Android can pass between components as a Parcel: it holds group,
 * status, summary, title, an assignee reference in offsettext, due date, priority, attachment
 * fields and a list of attachments. The assignee's display name lives in offsetName and is filled
 * by the setContactName overloads, either from a given name or by a contact lookup keyed on
 * offsettext. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, or values shift into the wrong fields when a Task is rebuilt.
 */
package com.zoho.mail.streams.db.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.mail.jambav.model.ZAttachment;
import com.zoho.mail.streams.loader.ContactLoader;

import java.util.ArrayList;

public class Task implements Parcelable {

    String groupId;
    String status;
    String summary;
    /**
     * title, offsettext and offsetName start as empty strings, so a new Task returns non-null
     * values for these three; the other strings stay null until set.
     */
    String title = "";
    String offsettext = new String();
    private String offsetName = new String();
    String dueDate;
    int priority;
	String attachstore;
	String attachname;
    /**
     * Stays null until setAttachments is called; getAttachments hides the null from callers.
     */
    ArrayList<ZAttachment> attachments = null;

    public Task() {

    }

    /**
     * Reads the nine values in exactly the order writeToParcel writes them: groupId, summary,
     * title, offsettext, dueDate, priority, attachstore, attachname, offsetName. status and
     * attachments are not in the parcel, so a rebuilt Task has both null.
     */
    protected Task(Parcel in) {
        groupId = in.readString();
        summary = in.readString();
        title = in.readString();
        offsettext = in.readString();
        dueDate = in.readString();
        priority = in.readInt();
		attachstore = in.readString();
		attachname = in.readString();
		offsetName = in.readString();
    }
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOffsettext() {
        return offsettext;
    }

    public void setOffsettext(String offsettext) {
        this.offsettext = offsettext;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getAttachstore() {
        return attachstore;
    }

    public void setAttachstore(String attachstore) {
        this.attachstore = attachstore;
    }

    public String getAttachname() {
        return attachname;
    }

    public void setAttachname(String attachname) {
        this.attachname = attachname;
    }

    /**
     * Returns 0 because the parcel carries only strings and an int, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(summary);
        dest.writeString(title);
        dest.writeString(offsettext);
        dest.writeString(dueDate);
        dest.writeInt(priority);
		dest.writeString(attachstore);
		dest.writeString(attachname);
		dest.writeString(offsetName);
    }

    /**
     * Android uses this CREATOR to rebuild a Task, or an array of them, from a Parcel.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    /**
     * A null list gives a new empty list that is not stored, so items added to that returned list
     * are lost; a list that was set comes back as the same object, and changes to it show in the
     * task.
     */
    public ArrayList<ZAttachment> getAttachments() {
        if (this.attachments == null) {
            return new ArrayList<>();
        } else {
            return this.attachments;
        }
    }

    public void setAttachments(ArrayList<ZAttachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Resolves the assignee name from offsettext; a null or whitespace-only offsettext, such as "
     * ", clears offsetName to an empty string without any lookup.
     */
    public void setContactName() {
        if (this.offsettext != null && this.offsettext.trim().length() > 0) {
            // Asks ContactLoader for the DISPLAY_NAME column of CONTACT_MEMBERS where ZUID equals
            // offsettext, read as a string, and casts the result to String.
            offsetName = (String) ContactLoader.getColumnValue("DISPLAY_NAME", "CONTACT_MEMBERS", "ZUID", this.offsettext, Cursor.FIELD_TYPE_STRING);
        } else {
            offsetName = new String();
        }
    }

    /**
     * A non-empty name is stored as given, even one of only spaces, since the length is not
     * trimmed; null or "" falls back to the lookup by offsettext.
     */
    public void setContactName(String assignName) {
        if (assignName != null && assignName.length() > 0) {
            this.offsetName = assignName;
        } else {
            setContactName();
        }
    }

    public String getContactName() {
        return offsetName;
    }

    /**
     * Reads the fields directly, so a null attachment list prints as "null" and a set list prints
     * through ArrayList.toString; for title "A" and priority 2 the text starts "title
     * =A,assignee=" and ends ",description=" plus the summary and a final comma.
     */
    public String forTracking(){
        return "title ="+ this.title +",assignee=" + offsetName+",duedate="+ this.dueDate +",priority="+this.priority+
                ",attachment="+ this.attachments +",description="+this.summary+",";
    }
}
