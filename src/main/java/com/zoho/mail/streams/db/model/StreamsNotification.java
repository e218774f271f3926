/*
 * Holds one notification's data: ids, a comma-separated list of actors, group details, times,
 * entity id and type, and a notification type. It carries that data between Android components
 * through a Parcel. Setters fill the fields; setNotificationText then reads them, turns the entity
 * type into a localized label and the actor list into a name phrase, picks a template by
 * notification type, and stores the result in notifyContent. That method depends on the
 * application instance, the stored user ZUID and ContactLoader, so it must run after the fields it
 * reads are set. Equality, hashing and ordering use only eid and ntype.
 */
package com.zoho.mail.streams.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import app.files.MailUtils;
import com.zoho.mail.streams.loader.ContactLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Both the equality contract and the Comparator use eid plus ntype, so two notifications with the
 * same entity and type count as the same even when their other fields differ. The Comparator keeps
 * no state, so any instance can order any two others.
 */
public class StreamsNotification implements Parcelable, Comparator<StreamsNotification> {

	/* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Delegates to Object.toString, so the result is the class name plus an identity hash, not
        // the field values.
        return super.toString();
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // Zero tells Android that writeToParcel writes no file descriptors.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: the Parcel constructor reads the same 19 values
        // in the same order, so adding, removing or reordering a field needs the same change in
        // both places. memberName and the four share-folder fields are not written, so after a
        // round trip they hold their initializer values: an empty string for memberName and null
        // for the others.
        dest.writeString(nid);
        dest.writeString(summary);
        dest.writeString(commentuuid);
        dest.writeInt(ntype);
        dest.writeString(owner);
        dest.writeString(nby);
        dest.writeString(group_id);
        dest.writeString(group_name);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeString(ctime);
        dest.writeString(eid);
        dest.writeInt(etype);
        dest.writeString(ctimestr);
        dest.writeInt(order);
        dest.writeString(notifyContent);
        dest.writeInt(nCount);
        dest.writeString(nByNew);
        dest.writeByte((byte) (sysEvent ? 1 : 0));
        dest.writeString(memberZuid);
    }

    /**
     * Leaves every field at its initializer: group_name, memberZuid and memberName start as empty
     * strings, and the rest start as null, zero or false.
     */
    public StreamsNotification() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Fields are assigned directly,
     * so ctime and ctimestr skip the normalizeMonthNames step their setters apply and keep
     * whatever was written.
     */
    protected StreamsNotification(Parcel in) {
        nid = in.readString();
        summary = in.readString();
        commentuuid = in.readString();
        ntype = in.readInt();
        owner = in.readString();
        nby = in.readString();
        group_id = in.readString();
        group_name = in.readString();
        isGroup = in.readByte() != 0;
        ctime = in.readString();
        eid = in.readString();
        etype = in.readInt();
        ctimestr = in.readString();
        order = in.readInt();
        notifyContent = in.readString();
        nCount = in.readInt();
        nByNew = in.readString();
        sysEvent = in.readByte() != 0;
        memberZuid = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<StreamsNotification> CREATOR = new Creator<StreamsNotification>() {
        @Override
        public StreamsNotification createFromParcel(Parcel in) {
            return new StreamsNotification(in);
        }

        @Override
        public StreamsNotification[] newArray(int size) {
            return new StreamsNotification[size];
        }
    };

    private String nid;

	/**
	 * @return the nid
	 */
	public String getNid() {
		return nid;
	}

	/**
	 * @param nid
	 *            the nid to set
	 */
	public void setNid(String nid) {
		this.nid = nid;
	}

	private String summary;

	/**
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @param summary
	 *            the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	private String commentuuid;

	/**
	 * @return the commentuuid
	 */
	public String getCommentuuid() {
		return commentuuid;
	}

	/**
	 * @param commentuuid
	 *            the commentuuid to set
	 */
	public void setCommentuuid(String commentuuid) {
		this.commentuuid = commentuuid;
	}

	/**
	 * Selects the template in setNotificationText and is one of the two fields used by equals,
	 * hashCode and compare.
	 */
	private int ntype;

	// notification type

	public int getNtype() {
		return ntype;
	}

	public void setNtype(int ntype) {
		this.ntype = ntype;
	}

	private String owner;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * setNotificationText splits this with MailUtils.splitCsv and treats each entry as a ZUID,
	 * either matching it against the current user or looking it up in ContactLoader.
	 */
	private String nby;

	// the series of users responsible for generating this notification

	public String getNby() {
		return nby;
	}

	public void setNby(String nby) {
		this.nby = nby;
	}

	private String group_id;

	// if this notification is related to a group event then this will be the id
	// of the group or subgroup

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	/**
	 * Starts as an empty string rather than null; getGroup_name also maps a null set later to an
	 * empty string, so callers of the getter never see null.
	 */
	private String group_name = new String();

	// if this notification is related to a group event then this will be
	// the name of the group or subgroup

	public String getGroup_name() {
		return group_name == null ? new String() : group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	/**
	 * For an F_MAIL_TYPE notification, setNotificationText looks up group_id as a contact ZUID
	 * only when this is false.
	 */
	private boolean isGroup;

	// tells whether the current group id is a group or a sub group

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	private String ctime;

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		// Stores what MailUtils.normalizeMonthNames returns for the input, not the raw value.
		this.ctime = MailUtils.normalizeMonthNames(ctime);
	}

	/**
	 * The only string field that equals, hashCode and compare look at.
	 */
	private String eid;

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	/**
	 * setNotificationText maps this to the localized entity label used in many templates.
	 */
	private int etype;

	public int getEtype() {
		return etype;
	}

	public void setEtype(int etype) {
		this.etype = etype;
	}

	private String ctimestr;

	public String getCtimestr() {
		return ctimestr;
	}

	public void setCtimestr(String ctimestr) {
		// Stores what MailUtils.normalizeMonthNames returns for the input, not the raw value.
		this.ctimestr = MailUtils.normalizeMonthNames(ctimestr);
	}

	private int order;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	private String notifyContent;

	/**
	 * @return the notifyContent
	 */
	public String getNotifyContent() {
		return notifyContent;
	}

	/**
	 * @param notifyContent
	 *            the notifyContent to set
	 */
	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}

	private String nByNew;

	/**
	 * @return the nByNew
	 */
	public String getnByNew() {
		// A null value is returned as an empty string, so callers never receive null.
		return nByNew == null ? new String() : nByNew;
	}

	/**
	 * @param nByNew
	 *            the nByNew to set
	 */
	public void setnByNew(String nByNew) {
		this.nByNew = nByNew;
	}

	private int nCount;

	/**
	 * @return the nCount
	 */
	public int getnCount() {
		return nCount;
	}

	/**
	 * @param nCount
	 *            the nCount to set
	 */
	public void setnCount(int nCount) {
		this.nCount = nCount;
	}

	private boolean sysEvent;

	public boolean isSysEvent() {
		return sysEvent;
	}

	public void setSysEvent(boolean sysEvent) {
		this.sysEvent = sysEvent;
	}

	/**
	 * setNotificationText looks up memberZuid with ContactLoader for the member-removed,
	 * member-added and moderator-change texts. It uses memberName only in the F_INVITE text, and
	 * neither value goes through the Parcel except memberZuid.
	 */
	private String memberZuid = new String();
	private String memberName = new String();

	public void setMemberZuid(String memberzuid) {
		this.memberZuid = memberzuid;
	}

	public String getMemberZuid() {
		return memberZuid;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * Builds and stores notifyContent in three steps: label the entity from etype, build a phrase
	 * of up to three actor names from nby, then fill the template chosen by ntype. It reads ntype,
	 * etype, nby, group_id, group_name, isGroup, summary, memberZuid, memberName and
	 * shareFolderRole, so those must be set first. Calling it again overwrites the previous text.
	 */
	public void setNotificationText() {

		String finalContent = new String();
		String peopleInvolved = new String();

		String entityName;
		// Entity types not matched here, including 5, fall back to the "post" label, so entityName
		// always has a value before the templates use it.
		switch (this.getEtype()) {

            case Constants.ENTITY_TYPE_MAIL:
                entityName = StreamsApplication.getInstance().getString(R.string.mail);
                break;
            case Constants.ENTITY_TYPE_NOTE:
                entityName = StreamsApplication.getInstance().getString(R.string.note);
                break;
            case Constants.ENTITY_TYPE_TASK:
                entityName = StreamsApplication.getInstance().getString(R.string.task);
                break;
            case Constants.ENTITY_TYPE_EVENT:
                entityName = StreamsApplication.getInstance().getString(R.string.event);
                break;
            case 5:
                entityName = StreamsApplication.getInstance().getString(R.string.post);
                break;
            case Constants.ENTITY_TYPE_STATUS:
                entityName = StreamsApplication.getInstance().getString(R.string.status);
                break;
            case Constants.ENTITY_TYPE_LINK_BOOKMARK:
                entityName = StreamsApplication.getInstance().getString(R.string.link);
                break;
            default:
                entityName = StreamsApplication.getInstance().getString(R.string.post);
                break;
        }

		// Any exception while building the name phrase is swallowed and leaves peopleInvolved as
		// the empty string, so the templates below still format, just without names.
		try {

			ArrayList<String> tempLis = MailUtils.splitCsv(this.getNby());
			ArrayList<String> tempTempLis = new ArrayList<String>();

			int j = 0;

			if (!tempLis.isEmpty()) {

				// Only the first three entries are visited. j counts entries visited, not names
				// added, so a lookup that throws still uses up a slot and the phrase can hold
				// fewer than three names.
				for (String temp : tempLis) {

					if (j >= 3) {

						break;
					}

					try {

						// The current user's own ZUID is shown as the localized "you" string
						// instead of being looked up as a contact.
						if (temp.equals(ZStreamsPref.getInstance().getZuid())) {

							tempTempLis.add(StreamsApplication.getInstance().getString(R.string.you));
						}

						else {

							tempTempLis.add(ContactLoader.getContact("ZUID", temp).getFullName());
						}
					} catch (Exception ex) {
					}

					j++;
				}

				peopleInvolved = MailUtils.joinWithComma(tempTempLis);

				// The overflow count comes from the full list size, not from the number of names
				// shown. With five entries, for example, the first three are resolved and the
				// phrase becomes the joined names, the "and" string, 2, and the "others" string,
				// with a trailing space left by the format.
				if (tempLis.size() > 3) {

					peopleInvolved = String.format("%s %s %d %s ",
							peopleInvolved,
							StreamsApplication.getInstance().getString(R.string.and),
							tempLis.size() - 3,
							StreamsApplication.getInstance().getString(R.string.others));
				}
			}
		} catch (Exception ex) {
		}

		if (peopleInvolved != null) {

			switch (this.getNtype()) {

			case Constants.F_MAIL_TYPE:

				// For a non-group mail notification, group_id is looked up as a contact ZUID and
				// that contact's full name is used. When isGroup is true or the lookup returns
				// null, the stored group name is used instead.
				ContactMembers groupContact = this.isGroup() ? null : ContactLoader.getContact("ZUID", this.getGroup_id());
				String groupName = groupContact != null ? groupContact.getFullName() : this.getGroup_name();
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_MAIL_TYPE), peopleInvolved, groupName);
				break;
			case Constants.F_INVITE:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_INVITE), peopleInvolved, memberName, entityName);
				break;
			case Constants.F_ADD_POST:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_ADD_POST), peopleInvolved, this.getGroup_name());
				break;
			case Constants.F_ADD_COMMENT:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_ADD_COMMENT), peopleInvolved, entityName, this.getSummary());
				break;
			case Constants.F_ADD_PRIVATE_COMMENT:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_ADD_PRIVATE_COMMENT), peopleInvolved, this.getSummary());
				break;
			case Constants.F_CHANGE_ENTITY:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_CHANGE_ENTITY), peopleInvolved, entityName);
				break;
			case Constants.F_COMMENT_MENTION:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_COMMENT_MENTION), peopleInvolved, this.getSummary());
				break;
			case Constants.F_REMINDER_TASK:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_REMINDER_TASK), peopleInvolved, this.getSummary());
				break;
			case Constants.F_ADD_SHARE_COMMENT:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_ADD_SHARE_COMMENT), peopleInvolved, entityName);
				break;
			case Constants.F_FOLDER_SHARE_PERIMISSION_REMOVED:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_FOLDER_SHARE_PERIMISSION_REMOVED), peopleInvolved);
				break;
			case Constants.F_FOLDERPERMISSIONCHANGED:

				// The permission text takes shareFolderRole, which must be set beforehand through
				// setShareFolderRole, since the Parcel does not carry it.
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_FOLDERPERMISSIONCHANGED), peopleInvolved, getShareFolderRole());
				break;
			case Constants.F_SHARED_FOLDER_WITH_YOU:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_SHARED_FOLDER_WITH_YOU), peopleInvolved);
				break;
			case Constants.F_TASK_SET_PRIORITY_HIGH:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_TASK_SET_PRIORITY_HIGH), peopleInvolved);
				break;
			case Constants.F_TASK_SET_PRIORITY_MEDIUM:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_TASK_SET_PRIORITY_MEDIUM), peopleInvolved);
				break;
			case Constants.F_TASK_SET_PRIORITY_LOW:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_TASK_SET_PRIORITY_LOW), peopleInvolved);
				break;
			case Constants.F_TASK_SET_DUE_DATE:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_TASK_SET_DUE_DATE), peopleInvolved);
				break;
			case Constants.F_TASK_DUE_DATE_CLEAR:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_TASK_DUE_DATE_CLEAR), peopleInvolved);
				break;
			case Constants.F_TASK_PICKUP:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_TASK_PICKUP), peopleInvolved);
				break;
			case Constants.F_REMOVE_ASSIGNEE:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_REMOVE_ASSIGNEE), peopleInvolved);
				break;
			case Constants.F_TASK_REOPEN:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_TASK_REOPEN), peopleInvolved);
				break;
			case Constants.F_TASK_SET_REPEAT:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_TASK_SET_REPEAT), peopleInvolved);
				break;
			case Constants.F_TASK_COMPLETE:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_TASK_COMPLETE), peopleInvolved);
				break;
			case Constants.F_COMMENT_GROUP_MENTION:
				// Text is produced only when group_id is set and differs, ignoring case, from the
				// current user's ZUID; otherwise finalContent stays empty and the ntype number is
				// stored later. When the group name is the literal placeholder "
				// {ignore:groupName} ", the actor phrase plus "'s home" takes its place.
				if (group_id != null && !ZStreamsPref.getInstance().getZuid().equalsIgnoreCase(this.getGroup_id())) {
					if (getGroup_name().equals(" {ignore:groupName} "))
					{
						finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_COMMENT_GROUP_MENTION), peopleInvolved,
								peopleInvolved + "'s home");
	                }
					else
					{
						finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_COMMENT_GROUP_MENTION), peopleInvolved,
								this.getGroup_name());
	                }
				}
				break;
			case Constants.F_ADD_TASK:

				// A non-null group_id other than the current user's ZUID selects the F_ADD_TASK_ME
				// template with the group name; otherwise the plain F_ADD_TASK template receives
				// only the actor phrase.
				finalContent = this.getGroup_id()!= null && !ZStreamsPref.getInstance().getZuid().equalsIgnoreCase(this.getGroup_id())
						? String.format(StreamsApplication.getInstance().getString(R.string.F_ADD_TASK_ME), peopleInvolved, this.getGroup_name())
						: String.format(StreamsApplication.getInstance().getString(R.string.F_ADD_TASK), peopleInvolved);
				break;
			case Constants.F_INVITEES_DISABLED:
				// A formatting failure here is swallowed, which leaves finalContent empty, so the
				// ntype number is stored instead.
				try {
					finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_INVITEES_DISABLED), peopleInvolved, entityName);
				} catch (Exception ex) {
				}
				break;
			case Constants.F_SHARED_MAIL:

				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_SHARED_MAIL), peopleInvolved, this.getSummary());
				break;
				case Constants.F_ADDED_SUBTASK:
	                // Same rule as the group-mention case: no text unless group_id is set and is
	                // not the current user's ZUID, with the same placeholder substitution for the
	                // group name.
	                if (group_id != null && !ZStreamsPref.getInstance().getZuid().equalsIgnoreCase(this.getGroup_id())) {
						if (getGroup_name().equals(" {ignore:groupName} "))
						{
							finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_ADDED_SUBTASK), peopleInvolved, peopleInvolved + "'s home");
	                    }
						else
						{
							finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_ADDED_SUBTASK), peopleInvolved,
									this.getGroup_name());
	                    }
	                }
					break;


	               // This case and the other bare numeric cases below use fixed English sentences
	               // rather than string resources, so their text does not follow the device
	               // language. The actor phrase is wrapped in bold tags.
	               case 141:

				finalContent = String.format("<b>%s</b> has made some changes to the comments", peopleInvolved);
				break;
			case 313:
				finalContent = String.format("<b>%s</b> has updated the status of the task", peopleInvolved);
				break;
	             case 315:
				finalContent = String.format("<b>%s</b> has unarchived the task", peopleInvolved);
				break;
			case 314:
				finalContent = String.format("<b>%s</b> has archived the task", peopleInvolved);
				break;
			case 318:
				finalContent = String.format("<b>%s</b> has copied the task", peopleInvolved);
				break;
			case 319:
				finalContent = String.format("<b>%s</b> has moved the task", peopleInvolved);
				break;
			case Constants.F_UPDATE_EVENT_STATUS_YES:
				finalContent = String.format(StreamsApplication.getInstance().getResources().getString(R.string.F_UPDATE_EVENT_STATUS_YES), peopleInvolved);
				break;
			case Constants.F_UPDATE_EVENT_STATUS_NO:
				finalContent = String.format(StreamsApplication.getInstance().getResources().getString(R.string.F_UPDATE_EVENT_STATUS_NO), peopleInvolved);
				break;
			case Constants.F_UPDATE_EVENT_STATUS_MAYBE:
				finalContent = String.format(StreamsApplication.getInstance().getResources().getString(R.string.F_UPDATE_EVENT_STATUS_MAYBE), peopleInvolved);
				break;
			case Constants.F_TASK_HAS_ASSIGNED:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_TASK_HAS_ASSIGNED), peopleInvolved);
				break;
			case Constants.F_REMINDER_EMAIL:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_REMINDER_EMAIL), peopleInvolved, getSummary());
				break;
			case Constants.F_FOLDER_SHARE_PERIMISSION_ACCEPTED:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_FOLDER_SHARE_PERIMISSION_ACCEPTED), peopleInvolved);
				break;
			case Constants.F_DRAFT_UPDATED:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_DRAFT_UPDATED), peopleInvolved, summary);
				break;
			case Constants.F_INVITEES_ENABLED:
				try {
					finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_INVITEES_ENABLED), peopleInvolved, entityName);
				} catch (Exception ex) {
				}
				break;
	             case Constants.F_ENABLED_MAIL:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_ENABLED_MAIL), peopleInvolved, getGroup_name());
				break;
			case Constants.F_DISABLED_MAIL:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_DISABLED_MAIL), peopleInvolved, getGroup_name());
				break;
	             case Constants.F_REQUESTED_ACCESS:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_REQUESTED_ACCESS), peopleInvolved, entityName);
				break;
			case Constants.F_POST_MENTION:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_POST_MENTION), peopleInvolved);
				break;
			case Constants.F_POST_GROUP_MENTION:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_POST_GROUP_MENTION), peopleInvolved,
						this.getGroup_name() != null ? this.getGroup_name() : new String());
				break;
			case Constants.F_REMOVE_GROUP_MEMBER:
				// memberZuid is resolved to a contact name. When no contact is found, the current
				// user's full name from preferences is used in its place.
				ContactMembers contact = ContactLoader.getContact("ZUID", this.getMemberZuid());
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_REMOVE_GROUP_MEMBER), peopleInvolved,
						contact != null ? contact.getFullName() : ZStreamsPref.getInstance().getFullName(), this.getGroup_name() != null ? this.getGroup_name() : new String());
				break;
			// Type 75 shares the member-added template and lookup with F_GROUP_MEMBER_ADDED.
			case 75:
			case Constants.F_GROUP_MEMBER_ADDED:
				contact = ContactLoader.getContact("ZUID", this.getMemberZuid());
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_GROUP_MEMBER_ADDED), peopleInvolved,
						contact != null ? contact.getFullName() : ZStreamsPref.getInstance().getFullName(), this.getGroup_name() != null ? this.getGroup_name() : new String());
				break;
			case Constants.F_GROUP_CHANGE_MODERATOR:
				contact = ContactLoader.getContact("ZUID", this.getMemberZuid());
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_GROUP_CHANGE_MODERATOR), peopleInvolved,
						contact != null ? contact.getFullName() : ZStreamsPref.getInstance().getFullName(), this.getGroup_name() != null ? this.getGroup_name() : new String());
				break;
			case Constants.F_SHARE_PERMISSION_REMOVED:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_SHARE_PERMISSION_REMOVED), peopleInvolved, entityName);
				break;
			case 211:
				finalContent = String.format("<b>%s</b> has changed the title of the note", peopleInvolved);
				break;
			case 212:
				finalContent = String.format("<b>%s</b> has made some changes to the content of the note", peopleInvolved);
				break;
			case Constants.F_LIKE:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_LIKE), peopleInvolved, entityName);
				break;
			case Constants.F_COMMENT_LIKE:
				// this means someone has liked my comment
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_COMMENT_LIKE), peopleInvolved, "");
				break;
			case Constants.F_DRAFT_SHARED:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_DRAFT_SHARED), peopleInvolved, summary);
				break;
			// Types 63 through 69 all render with the single task-description template, which
			// takes only the actor phrase.
			case 69:
			case 68:
			case 67:
			case 66:
			case 65:
			case 64:
			case 63:
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.F_CHANGE_TASK_DESCRIPTION), peopleInvolved);
				break;
			default:
				// Any other notification type gets the generic default template, filled with just
				// the actor phrase.
				finalContent = String.format(StreamsApplication.getInstance().getString(R.string.notification_default), peopleInvolved);
				break;
			}

			// An empty result falls back to the notification type as decimal text. For example, an
			// ntype of 42 that produced no text would store "42".
			this.setNotifyContent(finalContent.length() <= 0 ? String.valueOf(this.getNtype()) : finalContent);
		} else {
			this.setNotifyContent(String.format(summary));
		}
	}

	/**
	 * Set and read only through its accessors here. Like the other share-folder fields it is not
	 * written to the Parcel; of the four, only shareFolderRole is read by setNotificationText.
	 */
	private String shareFolderConfirmationKey;

	public String getShareFolderConfirmationKey() {
		return shareFolderConfirmationKey;

	}

	public void setShareFolderConfirmationKey(String shareFolderConfirmationKey) {
		this.shareFolderConfirmationKey = shareFolderConfirmationKey;

	}

	private String shareFolderRole;

	public String getShareFolderRole() {
		return shareFolderRole;

	}

	public void setShareFolderRole(String shareFolderRole) {
		this.shareFolderRole = shareFolderRole;

	}

	private String shareFolderFName;

	public String getShareFolderFName() {
		return shareFolderFName;

	}

	public void setShareFolderFName(String shareFolderFName) {
		this.shareFolderFName = shareFolderFName;

	}

	private String shareId;

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	/**
	 * An exact class match is required, so an instance of a subclass never equals a
	 * StreamsNotification. Two notifications match when their eids are both null or equal and
	 * their ntypes are equal; every other field is ignored.
	 */
	public @Override
	boolean equals(Object obj) {

		if (obj == null) {

			return false;
		}

		if (getClass() != obj.getClass()) {

			return false;
		}

		StreamsNotification temp = (StreamsNotification) obj;

		if (this.getEid() == null ? temp.getEid() != null : !this.getEid().equals(temp.getEid())) {

			return false;
		}

		if (this.getNtype() != temp.getNtype()) {

			return false;
		}

		return true;
	}

	public @Override
	int hashCode() {
		// Hashes the same two fields that equals compares, so equal objects get equal hashes. For
		// example, ntype 3 with a null eid gives 47*0+3 = 3, then 47*3+0 = 141.
		int hash = 0;
		hash = 47 * hash + this.ntype;
		hash = 47 * hash + (this.eid != null ? this.eid.hashCode() : 0);

		return hash;
	}

	public @Override
	int compare(StreamsNotification lhs, StreamsNotification rhs) {

		// Both eids must be non-null, since they are dereferenced directly. Different eids are
		// ordered by String.compareTo. Equal eids are ordered by the ntype difference: for
		// example, 10 against 4 gives 6, so the larger type sorts later.
		if (!lhs.getEid().equals(rhs.getEid())) {

			return lhs.getEid().compareTo(rhs.getEid());
		} else {

			return lhs.getNtype() - rhs.getNtype();
		}
	}
}
