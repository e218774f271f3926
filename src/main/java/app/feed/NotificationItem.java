/*
 * Models one feed notification: setters fill its fields, then buildSummary turns the type, action
 * id, recipient ids, owner and group data into a summary string, mostly from string resources, and
 * stores it back on the item. The summary draws on the contact store and the current user, so it
 * must run after the recipient, owner, group and content fields are set. The Parcelable methods
 * carry the item between Android components in a fixed field order. Identity rests only on
 * dedupKey and actionId: equals, hashCode and compare all use that pair, so items sharing it
 * collapse in hashed collections and sort together.
 */
package app.feed;

import android.os.Parcel;
import android.os.Parcelable;

import app.feed3.ContactStore;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import streams.preference.StreamsPrefs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

public class NotificationItem implements Parcelable, Comparator<NotificationItem> {

	private String notificationId;
	private String title;
	private String content;
	private String timestamp;
	private int actionId;
	private String subject;
	/**
	 * Text split by splitCsv into the zuids whose names lead the summary.
	 */
	private String recipientZuids;
	private String fromName;
	private String toName;
	private String extraText;
	/**
	 * Compared with the current user's zuid to choose between summaries in several action cases.
	 */
	private String ownerZuid;
	private String groupName;
	private String groupZuid;
	/**
	 * When true, the mail-type summary skips the owner lookup and names the group.
	 */
	private boolean read;
	private String message;
	/**
	 * Together with actionId, this key is the item's identity for equals, hashCode and compare.
	 */
	private String dedupKey;
	/**
	 * Picks the noun resource in buildSummary; 1, 2, 3, 4, 6 and 10 have their own, and any other
	 * value falls back to R.string.post.
	 */
	private int type;
	private String displayName;
	private int count;
	private String summary;
	private int status;
	private String description;
	private boolean pinned;
	/**
	 * Starts as an empty string, so the F_INVITE summary has text for its slot unless
	 * setInviteText stores null.
	 */
	private String inviteText = new String();
	private String confirmationKey;
	/**
	 * Group name and group zuid start empty rather than null, unlike the other string fields.
	 */
	public NotificationItem() {
		super();
		groupName = new String();
		groupZuid = new String();
	}
	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change to one must be
	 * mirrored in the other, or later values shift into the wrong fields. Fields not read here,
	 * such as title and inviteText, keep their declared initial values.
	 */
	protected NotificationItem(Parcel in) {
		notificationId = in.readString();
		content = in.readString();
		timestamp = in.readString();
		actionId = in.readInt();
		subject = in.readString();
		recipientZuids = in.readString();
		ownerZuid = in.readString();
		groupName = in.readString();
		// Booleans travel as one byte, and any nonzero byte reads as true.
		read = in.readByte() != 0x00;
		message = in.readString();
		dedupKey = in.readString();
		type = in.readInt();
		displayName = in.readString();
		count = in.readInt();
		summary = in.readString();
		status = in.readInt();
		description = in.readString();
		pinned = in.readByte() != 0x00;
		groupZuid = in.readString();
	}
	/**
	 * Stored after normalizeMonthNames, so getMessage returns the normalized text rather than the
	 * raw input.
	 */
	public void setMessage(String message) {
		this.message = MailUtils.normalizeMonthNames(message);
	}
	public void setDisplayName(String displayName) {
		this.displayName = MailUtils.normalizeMonthNames(displayName);
	}
	public void setDedupKey(String dedupKey) {
		this.dedupKey = dedupKey;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	
	public void setOwnerZuid(String ownerZuid) {
		this.ownerZuid = ownerZuid;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public void setInviteText(String inviteText) {
		this.inviteText = inviteText;
	}
	public void setGroupZuid(String groupZuid) {
		this.groupZuid = groupZuid;
	}

	public void setRecipientZuids(String recipientZuids) {
		this.recipientZuids = recipientZuids;
	}
	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}
	// The key of a shared-folder notification's "folder" object.
	public void setConfirmationKey(String confirmationKey) {
		this.confirmationKey = confirmationKey;
	}
	//builds the localized summary text from the action id and the involved users
	public void buildSummary() {
		// Works in three steps: pick the type noun, build the author list from recipientZuids,
		// then format the template chosen by actionId; the result goes to setSummary.
		String summary = new String();
		int resid = -1;
		switch (getType()) {
		case 1:
			resid = R.string.mail;
			break;
		case 2:
			resid = R.string.note;
			break;
		case 3:
			resid = R.string.task;
			break;
		case 4:
			resid = R.string.event;
			break;
		case 6:
			resid = R.string.message;
			break;
		case 10:
			resid = R.string.link;
			break;
		default:
			resid = R.string.post;
			break;
		}
		// The noun for the type, for example the mail string for type 1, fills the type slot of
		// templates such as F_LIKE and F_ADD_COMMENT.
		String type = StreamsApplication.getInstance().getString(
				resid);
		// Starts empty, so the templates still format when no recipient resolves to a name.
		String authorName = new String();
		try {
		ArrayList<String> recipientList = MailUtils
				.splitCsv(getRecipientZuids());
		ArrayList<String> userNames = new ArrayList<String>();
		if (!recipientList.isEmpty()) {
			int count = 0;
			// Only the first three zuids are looked up; the current user becomes R.string.you and
			// anyone else becomes the contact's last name.
			for (String zuid : recipientList) {
				if(count>=3) break;
				String userName;
				// An exception from one lookup drops that name silently, but count still advances,
				// so a failed lookup uses up one of the three slots.
				try {
					userName = (zuid.equals(SSOManager.INSTANCE.getCurrentUser()
							.getZuid())) ? StreamsApplication.getInstance()
							.getString(R.string.you) : ContactStore
							.getContactByColumn("ZUID", zuid)
							.getLastName();
					userNames.add(userName);
				} catch (Exception e) {

				}
				count++;
			}
			// With five recipient zuids, three names are joined here, and the format below appends
			// the and string, the number 2 and the others string, followed by a trailing space.
			authorName = MailUtils.joinWithComma(userNames);
			// at most three names are listed, the rest are counted
			if(recipientList.size()>3) authorName = String.format(
					"%s %s %d %s ", authorName,
					StreamsApplication.getInstance().getString(R.string.and),
					recipientList.size()-3,
					StreamsApplication.getInstance().getString(R.string.others));
		}
		}
		catch(Exception e) {
			
		}
		if(authorName!=null) {
			Logger2.INSTANCE.logDebug("get-ntype", "ntype : "+getActionId(), null);
			// Each case picks a string resource whose first placeholder takes the author list; a
			// case that skips its assignment leaves summary empty, and the fallback after the
			// switch replaces it.
			switch (getActionId()) {
			case 4:
				// Read items name the group; unread ones name the owner's last name, or the group
				// when the owner is not a known contact.
				Contact owner = isRead() ? null : ContactStore.getContactByColumn("ZUID", getOwnerZuid());
				String mailSourceName = owner!=null ? owner.getLastName() : getGroupName();
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_MAIL_TYPE), authorName, mailSourceName);
				break;
			case 25: 
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_POST_MENTION), authorName);
				break;
			case 38: 
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_COMMENT_MENTION), authorName,getContent());
				break;
			case 23:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_LIKE), authorName, type);
				break;
			case 77:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_ENABLED_MAIL), authorName, getGroupName());
				break;
			case 78:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_DISABLED_MAIL), authorName, getGroupName());
				break;
			case 72:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_DRAFT_UPDATED), authorName,content);
				break;
			case 73:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_DRAFT_SHARED), authorName,content);
				break;
			case 31:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_ADD_COMMENT), authorName, type, getContent());
				break;
			case 36:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_ADD_PRIVATE_COMMENT), authorName, getContent());
				break;
			case 30:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_ADD_POST), authorName, getGroupName());
				break;
			case 44:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_POST_GROUP_MENTION), authorName, getGroupName()!=null?getGroupName():new String());
				break;
			case 51:
				// Here groupZuid is looked up as a contact; when none is found, the current user's
				// display name fills the second slot, and a null group name becomes empty.
				Contact contact = ContactStore.getContactByColumn("ZUID", getGroupZuid());
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_REMOVE_GROUP_MEMBER), authorName, contact!=null ? contact.getLastName() : SSOManager.INSTANCE.getCurrentUser().getDisplayName(), getGroupName()!=null ? getGroupName() : new String());
				break;
			case 50:
			// Action ids 50 and 75 share one template.
			case 75:
				Contact contact2 = ContactStore.getContactByColumn("ZUID", getGroupZuid());
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_GROUP_MEMBER_ADDED), authorName, contact2!=null ? contact2.getLastName() : SSOManager.INSTANCE.getCurrentUser().getDisplayName(), getGroupName()!=null ? getGroupName() : new String());
				break;
			case 27:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_SHARE_PERMISSION_REMOVED), authorName, type);
				break;
			case 43:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_ADD_SHARE_COMMENT), authorName, type);
				break;
			case 29:
				// inviteText sits between the author list and the type noun; it is empty unless
				// setInviteText was called.
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_INVITE), authorName, inviteText, type);
				break;	
			case 117:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_REQUESTED_ACCESS), authorName, type);
				break;
			case 49:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_COMMENT_LIKE), authorName,"");
				break;
			case 42:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_REMINDER_TASK), authorName,getContent());
				break;
			case 58:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_TASK_HAS_ASSIGNED), authorName);
				break;
			case 59:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_REMINDER_EMAIL), authorName, getContent());
				break;
			case 105:
				// The summary is set only when an owner is known and differs, ignoring case, from
				// the current user's zuid; otherwise it stays empty and ends up as the action id.
				if(ownerZuid!=null && !SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(getOwnerZuid())) {
					// When the group name is this literal placeholder, the author list plus 's
					// home takes its place, so an author list A gives A's home.
					if(getGroupName().equals(" {ignore:groupName} ")) {
						summary = String.format(StreamsApplication.getInstance().getString(
								R.string.F_ADDED_SUBTASK), authorName,authorName.concat("'s home"));
					}
					else {
							summary = String.format(StreamsApplication.getInstance().getString(
									R.string.F_ADDED_SUBTASK), authorName,getGroupName());
					}
					
				}
				break;
			case 45:
				// The same owner check as the subtask case, but the current zuid comes from
				// StreamsPrefs instead of the SSO current user.
				if(ownerZuid!=null && !StreamsPrefs.getInstance().getZuid().equalsIgnoreCase(getOwnerZuid())) {
					if(getGroupName().equals(" {ignore:groupName} ")) {
						summary = String.format(StreamsApplication.getInstance().getString(
								R.string.F_COMMENT_GROUP_MENTION), authorName,authorName.concat("'s home"));
					}
					else {
						summary = String.format(StreamsApplication.getInstance().getString(
								R.string.F_COMMENT_GROUP_MENTION), authorName,getGroupName());
					}
				}
				break;
			case 107:
				// If formatting throws, summary stays empty and later falls back to the action id.
				try {
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_INVITEES_DISABLED), authorName, type);
				}catch(Exception e) {
					
				}
				break;
			case 108:
				try {
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_INVITEES_ENABLED), authorName, type);
				}catch(Exception e) {
					
				}
				break;
			case 41:
				// When an owner is set and is someone else, the template names the group; when the
				// owner is null or the current user, F_ADD_TASK takes only the author list.
				if(ownerZuid!=null && !SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(getOwnerZuid())) {
						summary = String.format(StreamsApplication.getInstance().getString(
								R.string.F_ADD_TASK_ME), authorName,getGroupName());
				}
				else {
					summary = String.format(StreamsApplication.getInstance().getString(
							R.string.F_ADD_TASK), authorName);
				}
				break;
			case 54:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_FOLDER_SHARE_PERIMISSION_REMOVED), authorName);
				break;
			case 61:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_SHARED_MAIL), authorName,getContent());
				break;
			case 52:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_SHARED_FOLDER_WITH_YOU), authorName);
				break;
			case 53:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_FOLDERPERMISSIONCHANGED), authorName,getToName());
				break;
			case 62:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.ADD_ATTACHMENT), authorName);
				break;
			case 60:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_FOLDER_SHARE_PERIMISSION_ACCEPTED), authorName);
				break;
			case 63:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_TASK_SET_DUE_DATE), authorName);
				break;
			case 64:
			case 65:
			case 66:
			// Six action ids, 64 through 69, share one template.
			case 67:
			case 68:
			case 69:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_CHANGE_TASK_DESCRIPTION), authorName);
				break;
			case 37:
				summary = String.format(
						StreamsApplication.getInstance()
						.getString(R.string.F_CHANGE_ENTITY),
						authorName, type);
				break;
			case 56:
				// These three read the resource through getResources, which yields the same
				// strings as getString on the application.
				summary = String.format(StreamsApplication.getInstance().getResources()
						.getString(R.string.F_UPDATE_EVENT_STATUS_NO), authorName);
				break;
			case 55:
				summary = String.format(StreamsApplication.getInstance().getResources()
						.getString(R.string.F_UPDATE_EVENT_STATUS_YES), authorName);
				break;
			case 57:
				summary = String.format(StreamsApplication.getInstance().getResources()
						.getString(R.string.F_UPDATE_EVENT_STATUS_MAYBE), authorName);
				break;
			case 177:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_EVENT_INVITE), authorName, type);
				break;
			//Update Task
			case 301:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_TASK_PICKUP), authorName);
				break;
			case 303:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_TASK_COMPLETE), authorName);
				break;
			case 304:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_TASK_REOPEN), authorName);
				break;
			case 305:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_TASK_SET_REPEAT), authorName);
				break;
			case 307:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_TASK_SET_PRIORITY_HIGH), authorName);
				break;
			case 308:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_TASK_SET_PRIORITY_MEDIUM), authorName);
				break;
			case 309:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_TASK_SET_PRIORITY_LOW), authorName);
				break;
			case 312:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_TASK_DUE_DATE_CLEAR), authorName);
				break;
			case 311:
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_REMOVE_ASSIGNEE), authorName);
				break;
			case 310:
				// Reuses the due-date template of action 63; String.format ignores the extra type
				// argument if the template has no slot for it.
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_TASK_SET_DUE_DATE), authorName, type);
				break;
			case 313:
				// These cases format fixed English text with bold tags around the author list
				// instead of a string resource, so they are not translated.
				summary = String.format("<b>%s</b> has updated the status of the task", authorName);
				break;
			case 314:
				summary = String.format("<b>%s</b> has archived the task", authorName);
				break;
			case 315:
				summary = String.format("<b>%s</b> has unarchived the task", authorName);
				break;
			case 318:
				summary = String.format("<b>%s</b> has copied the task", authorName);
				break;
			case 319:
				summary = String.format("<b>%s</b> has moved the task", authorName);
				break;
			case 212:
				summary = String.format("<b>%s</b> has made some changes to the content of the note", authorName);
				break;
			case 211:
				summary = String.format("<b>%s</b> has changed the title of the note", authorName);
				break;
			case 141:
				summary = String.format("<b>%s</b> has made some changes to the comments", authorName);
				break;
			case 109:
				// Same contact lookup and fallbacks as the remove-member case, but with the
				// moderator template.
				Contact contact3 = ContactStore.getContactByColumn("ZUID", getGroupZuid());
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.F_GROUP_CHANGE_MODERATOR), authorName, contact3!=null ? contact3.getLastName() : SSOManager.INSTANCE.getCurrentUser().getDisplayName(), getGroupName()!=null ? getGroupName() : new String());
				break;
			default:
				// Any action id not listed uses notification_default with only the author list.
				summary = String.format(StreamsApplication.getInstance().getString(
						R.string.notification_default), authorName);
			break;
			}	
			// An empty summary, left by a case that skipped or failed its assignment, becomes the
			// action id as text, for example "105".
			summary = summary.length()>0?summary:String.valueOf(getActionId());
		}
		else {
			summary = String.format(content);
		}
		setSummary(summary);
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	public void setCount(int count){
		this.count = count;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	
	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}
	
	public void setToName(String toName) {
		this.toName = toName;
	}
	@Override
	public int compare(NotificationItem arg0, NotificationItem arg1) {
		// Orders first by dedupKey: a null key sorts before any non-null key, and other keys
		// follow String order; only equal keys, two nulls included, fall through to actionId.
		if(!Objects.equals(arg0.getDedupKey(), arg1.getDedupKey())) {
			if(arg0.getDedupKey()==null) return -1;
			if(arg1.getDedupKey()==null) return 1;
			return arg0.getDedupKey().compareTo(arg1.getDedupKey());
		}
		// Returns the difference of the action ids, so equal keys with actions 25 and 4 give 21
		// and the first item sorts after. A zero result matches equals exactly, since both use the
		// same two fields.
		return arg0.getActionId() - arg1.getActionId();
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTimestamp() {
		return timestamp;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	public String getMessage() {
		return message;
	}
	
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}
	
	public String getDisplayName2() {
		return displayName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDedupKey() {
		return dedupKey;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	public int getType() {
		return type;
	}
	
	public String getOwnerZuid() {
		return ownerZuid;
	}
	public String getGroupName() {
		// Null becomes an empty string, so buildSummary can call equals on the result without a
		// null check.
		return groupName==null?new String():groupName;
	}
	
	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal items hash alike; actionId 4 with a
		// null key gives 4 times 47, which is 188.
		int hash = 0;
		hash += actionId;
		hash = hash * 47 + (dedupKey == null ? 0 : dedupKey.hashCode());
		return hash;
	}
	public String getGroupZuid() {
		return groupZuid;
	}
	public String getRecipientZuids() {
		return recipientZuids;
	}

	public String getNotificationId() {
		return notificationId;
	}
	public String getSummary() {
		return summary;
	}
	public int getActionId() {
		return actionId;
	}
	
	public int getCount(){
		return count;
	}
	
	public String getSubject() {
		return subject;
	}
	public String getFromName() {
		return fromName;
	}
	
	public String getToName() {
		return toName;
	}
	public String getTitle() {
		return title;
	}
	@Override
	public String toString() {
		// Returns Object's default text, the class name and identity hash, not any field.
		return super.toString();
	}
	public String getContent() {
		return content;
	}
	public String getDescription() {
		// Null becomes an empty string, as in getGroupName.
		return description==null?new String():description;
	}
	public int getStatus() {
		return status;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(notificationId);
		dest.writeString(content);
		dest.writeString(timestamp);
		dest.writeInt(actionId);
		dest.writeString(subject);
		dest.writeString(recipientZuids);
		dest.writeString(ownerZuid);
		dest.writeString(groupName);
		// Booleans are written as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (read ? 0x01 : 0x00));
		dest.writeString(message);
		dest.writeString(dedupKey);
		dest.writeInt(type);
		dest.writeString(displayName);
		dest.writeInt(count);
		dest.writeString(summary);
		dest.writeInt(status);
		dest.writeString(description);
		dest.writeByte((byte) (pinned ? 0x01 : 0x00));
		dest.writeString(groupZuid);
	}
	
	public boolean isRead() {
		return read;
	}
	public boolean isPinned() {
		return pinned;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two items are equal when they are of the same class, share dedupKey (nulls matching) and
		// share actionId; every other field is ignored.
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NotificationItem other = (NotificationItem) obj;
		if (!Objects.equals(getDedupKey(), other.getDedupKey())) {
			return false;
		}
		if (getActionId() != other.getActionId()) {
			return false;
		}
		return true;
	}
	/**
	 * Android unparcels through this static field, which must be named CREATOR.
	 */
	public static final Parcelable.Creator<NotificationItem> CREATOR = new Parcelable.Creator<NotificationItem>() {
		@Override
		public NotificationItem createFromParcel(Parcel in) {
			return new NotificationItem(in);
		}

		@Override
		public NotificationItem[] newArray(int size) {
			return new NotificationItem[size];
		}
	};


}
