/*
 * Holds one task's fields, parcels part of them, and fills in the assignee's display name from the
 * contact store when no name is given. That lookup reads assigneeZuid, so setAssigneeZuid must be
 * called before setAssignee is given an empty value and before resolveAssignee is called.
 */
package app.feed;

import android.os.Parcel;
import android.os.Parcelable;

import app.feed3.ContactStore;
import model.Attachment;

import java.util.ArrayList;

public class TaskItem implements Parcelable {

	String taskId;
	String description;
	String title = "";
	String dueDate;
	int priority;
	String label;
	String folderName;
	/**
	 * Stays null until setAttachments is called; getAttachments hides that by returning a new
	 * empty list.
	 */
	ArrayList<Attachment> attachments = null;
	String assigneeZuid = new String();
	private String assignee = new String();
	String groupId;
	String creatorId;
	String creatorName;

	public TaskItem() {
	}

	/**
	 * Reads in the same order writeToParcel writes; attachments, groupId, creatorId and
	 * creatorName are not in the parcel and keep their initial values.
	 */
	protected TaskItem(Parcel in) {
		taskId = in.readString();
		description = in.readString();
		title = in.readString();
		assigneeZuid = in.readString();
		dueDate = in.readString();
		priority = in.readInt();
		folderName = in.readString();
		label = in.readString();
		assignee = in.readString();
	}
	
	public String toDebugString() {
		return "title ="+title+",assignee="+assignee+",duedate="+dueDate+",priority="+priority+",attachment="+attachments+",description="+description+","; 
	}

	public ArrayList<Attachment> getAttachments() {
		// The empty list returned for null is not stored, so items added to it are lost.
		return attachments==null?new ArrayList<Attachment>():attachments;
	}

	public String getLabel() {
		return label;
	}

	public String getFolderName() {
		return folderName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAssignee() {
		return assignee;
	}

	public String getDueDate() {
		return dueDate;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getAssigneeZuid() {
		return assigneeZuid;
	}

	public int getPriority() {
		return priority;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}
	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}
	public void setLabel(String label) {
		this.label = label;
	} 
	
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	// looks up the assignee's display name from the stored contacts
	public void resolveAssignee() {
		// A null or blank zuid gives an empty name without a lookup; otherwise DISPLAY_NAME is
		// read from CONTACT_MEMBERS for the matching ZUID and cast to String.
		assignee = (assigneeZuid!=null && assigneeZuid.trim().length()>0) ? (String) ContactStore.queryColumnValue(
				"DISPLAY_NAME", "CONTACT_MEMBERS", "ZUID",
				assigneeZuid, 3) : new String();
	}
	
	public void setAssignee(String assignee) {
		// A non-empty name is kept as given; a null or empty one calls resolveAssignee, which
		// overwrites the field from assigneeZuid.
		if(assignee!=null&& assignee.length()>0)
		this.assignee = assignee;
		else resolveAssignee();
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setAssigneeZuid(String assigneeZuid) {
		this.assigneeZuid = assigneeZuid;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor field for field, or values land in the wrong
		// fields.
		dest.writeString(taskId);
		dest.writeString(description);
		dest.writeString(title);
		dest.writeString(assigneeZuid);
		dest.writeString(dueDate);
		dest.writeInt(priority);
		dest.writeString(folderName);
		dest.writeString(label);
		dest.writeString(assignee);
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public static final Parcelable.Creator<TaskItem> CREATOR = new Parcelable.Creator<TaskItem>() {
		@Override
		public TaskItem createFromParcel(Parcel in) {
			return new TaskItem(in);
		}

		@Override
		public TaskItem[] newArray(int size) {
			return new TaskItem[size];
		}
	};

}
