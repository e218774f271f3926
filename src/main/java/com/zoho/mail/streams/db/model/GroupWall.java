/*
 * Models one wall entry held in the local database, along with the JSON and related rows that
 * belong to it. Its getters mostly turn null fields into empty strings. Related data is loaded
 * lazily through DataBaseManager the first time a getter finds it null: sub-tasks, notes,
 * reminders and events. Raw JSON strings for links, bookmarks, tags, content and attachments are
 * stored by setters and parsed into objects by separate parse methods, so the setter has to run
 * before the matching parse or getter. In parseContent the summary is set first and then cut at
 * any Quote tag by getQuotedTags; modifyContent writes that possibly shortened summary back into
 * the content JSON.
 */
package com.zoho.mail.streams.db.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.streams.Debug;
import app.files.TextUtils2;
import app.files.MailUtils;
import com.zoho.mail.streams.compose.Link;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.loader.AttachmentLoader;
import com.zoho.mail.streams.loader.ContactLoader;
import com.zoho.mail.streams.loader.GroupMembersLoader;
import com.zoho.mail.streams.loader.MailLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GroupWall {

	/**
	 * Most String fields are read through getters that return a new empty string instead of null,
	 * so callers can compare or concatenate without null checks. Several getters return the raw
	 * field and can give null: getCatId, getPlainTextSummary, getLastMsgID, getDueEdit, getNotes,
	 * getTData, getLastModifiedTime, getTasksAttendeesName, getContent and getAttachJson.
	 */
	String id;
	String postId;
	String parentId;
	int index;
	String title;
	String pTaskId;
	String by;
	String on;
	String lastMsgID;
	boolean isGroup;
	String accid;
	String groupId;
	String groupName;
	String cdate;
	int type;
	String summary;
	String plainTextSummary;
	String tData;
	String richSummary;
	String commentsOrder;
	int commentsTotal;
	String catId;
	boolean privatePost;
	String taskCategoryId;

	/**
	 * content is the JSON text that parseContent reads and modifyContent rewrites. attachJson is
	 * the attachment JSON passed to AttachmentLoader by parseAttachments and
	 * parseNotesAttachments.
	 */
	private String content = null, attachJson;

	/**
	 * Filled as a side effect of getTags and getQuotedTags with the text of a tag whose type is
	 * Quote. When several such tags exist, the last one read wins; with none it keeps its previous
	 * value.
	 */
	public String quotedText;

	private String mail;

	/**
	 * Raw bookmark JSON. parseBookmark turns it into the bookmark field at most once, since the
	 * parse is skipped while bookmark is non-null.
	 */
	public String bookmarkLink;

	public Bookmark bookmark;

	/**
	 * Built by parseLink from the raw JSON in link each time setLink receives a non-blank value,
	 * replacing any earlier item.
	 */
	Link linkItem;

	String link;

	boolean showdelete;
	boolean starred;
	boolean watching;
	boolean unread;
	/**
	 * Set to true by setAttachJson when it receives non-empty JSON. A later empty value does not
	 * set it back to false.
	 */
	public boolean isAttach = false;

	String label;

	boolean like;

	boolean showInvite;

	int likes;
	int invitees;
	int comments;
	int tasks;

	String tasksId;

	String tasksTitle;

	String tasksCategory;

	String tasksStartDate;

	String tasksDueDate;

	String dueEdit;

	String tasksEmail;

	String tasksAttendees;

	String tasksAttendeesName;

	String tasksStatus;

	String tasksCompletedDate;

	String tasksPriority;

	String tasksModifiedDate;

	String mention;

	String noteCont;

	boolean hasConversation;

	boolean owner;
	boolean allowComments;
	private boolean allowInvites;

	private String lastModifiedTime;

	String via;

	String name;

	Remainder tasksRemainder;

    Notes notesItem;

    private Events eventsItem;

    String notes;

    private ArrayList<EventAttendees> mEventAttendees;

    /**
     * A null value means the sub-tasks have not been loaded. getTasksList then queries GROUP_WALL
     * for them.
     */
    ArrayList<GroupWall> tasksList;

    /**
     * Ids read from the content JSON's "quotesorder" array, in that order. parseContent recreates
     * the list, and getQuotedList reports whether it has entries.
     */
    public ArrayList<String> quotedCommentList;

	private int subTaskCount =0;

	public int getSubTaskCount() {
		return subTaskCount;
	}

	public void setSubTaskCount(int subTaskCount) {
		this.subTaskCount = subTaskCount;
	}

	/**
	 * Lazy load: the first call runs a database query on the calling thread. If the query yields
	 * null, the field stays null and every later call queries again.
	 */
	public ArrayList<GroupWall> getTasksList() {
		if(tasksList == null){
			onFetchSubTasks();
    	}
		return tasksList;
	}

	public void setTasksList(ArrayList<GroupWall> tasksList) {
        this.tasksList = tasksList;
	}

	public String getPostId() {
		// The empty-string fallback matters beyond display. getPostId is the bind argument of the
		// sub-task, notes, reminder and event queries, so an unset postId queries for "" rather
		// than passing null.
		return postId == null ? new String() : postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getParentId() {
		return parentId == null ? new String() : parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getRichSummary() {
		return richSummary == null ? new String() : richSummary;
	}

	public void setRichSummary(String richSummary) {
		this.richSummary = richSummary;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getCatId() {
		return catId;
	}

	public String getSummary() {
		return summary == null ? new String() : summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPlainTextSummary() {
		return plainTextSummary;
	}

	public void setPlainTextSummary(String richTextSummary) {
		this.plainTextSummary = richTextSummary;
	}

	public String getTitle() {
		return title == null ? new String() : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isPrivatePost() {
		return privatePost;
	}

	public void setPrivatePost(boolean privatePost) {
		this.privatePost = privatePost;
	}

	public String getLink() {
		return link == null ? new String() : link;
	}

    int threadCount;

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public String getLastMsgID() {
        return lastMsgID;
    }

    public void setLastMsgID(String lastMsgID) {
        this.lastMsgID = lastMsgID;
    }

    public boolean getHasConversation() {
        return hasConversation;
    }

    public void setHasConversation(boolean hasConversation) {
        this.hasConversation = hasConversation;
    }

	/**
	 * The raw value is always stored. Only a non-blank value is parsed, so a blank or null link
	 * leaves the previously built linkItem in place.
	 */
	public void setLink(String link) {
		this.link = link;
		if(link != null && !link.trim().isEmpty()){
			parseLink();
		}
	}

    /**
     * Used to get the
     * bookmark entity
     */
	public String getBookmarkEntity() {
		return bookmarkLink == null ? new String() : bookmarkLink;
	}

	/**
	 * Used to set the
	 * bookmark entity
	 * @param link
	 */
	public void setBookmarkEntity(String link) {
		// The raw JSON is stored even when a Bookmark already exists. In that case parseBookmark
		// does not rebuild it, so the old Bookmark stays.
		this.bookmarkLink = link;
		if(link != null && !link.trim().isEmpty()){
			parseBookmark();
		}
	}

    /**
     * Parses the bookmark
     * JSON into a Bookmark
     * if not parsed yet
     */
	public void parseBookmark(){
		try {
			// The bookmark == null guard keeps only the first successful parse. A later
			// setBookmarkEntity with different JSON updates bookmarkLink but not bookmark.
			if(bookmarkLink != null && !bookmarkLink.trim().isEmpty() && bookmark == null){
				// Text that is not a JSON object throws JSONException, which is caught below.
				// bookmark stays null, so a later call tries the parse again.
				JSONObject json = new JSONObject(bookmarkLink);
				Bookmark link = new Bookmark();
				if(json.has("summary")){
					link.setSummary(json.optString("summary", ""));
				}
				if(json.has("catid")){
					link.setTitle(json.getString("catid"));
				}
				if(json.has("linkFavUrl")){
					link.setLinkFavUrl(json.optString("linkFavUrl", ""));
				}
				if (json.has("linkImg")){
				    // "linkImg" may be either a JSON array of strings, which is joined through
				    // MailUtils.joinWithComma, or a single string. Any other type is ignored.
				    if (json.get("linkImg") instanceof JSONArray)
                    {
                            JSONArray links = (JSONArray) json.get("linkImg");
                            ArrayList<String> linkImgs = new ArrayList<String>();
                            for (int i = 0; i < links.length(); i++) {
                                linkImgs.add(links.getString(i));
                            }
                            link.setLinkImg(MailUtils.joinWithComma(linkImgs));
                    }
                    else if(json.get("linkImg") instanceof String){
				        link.setLinkImg(json.getString("linkImg"));
                    }
                }
				if(json.has("link")){
					link.setLink(json.optString("link", ""));
				}
				if(json.has("title")){
					link.setTitle(json.optString("title", ""));
				}
				if(json.has("linkDesc")){
					link.setLinkDesc(json.optString("linkDesc", ""));
				}

				// The Bookmark is published only after every key has been read. If a read throws
				// partway, no half-filled Bookmark is stored.
				setBookmark(link);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setBookmark(Bookmark bookmark) {
		this.bookmark = bookmark;
	}

	public Bookmark getBookmark() {
		return bookmark;
	}

	public int getCommentsTotal() {
		return commentsTotal;
	}

	public void setCommentsTotal(int commentsTotal) {
		this.commentsTotal = commentsTotal;
	}

	public String getCommentsOrder() {
		return commentsOrder == null ? new String() : commentsOrder;
	}

	public void setCommentsOrder(String commentsOrder) {
		this.commentsOrder = commentsOrder;
	}

	public boolean isShowdelete() {
		return showdelete;
	}

	public void setShowdelete(boolean showdelete) {
		this.showdelete = showdelete;
	}

	public boolean isStarred() {
		return starred;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public boolean isWatching() {
		return watching;
	}

	public void setWatching(boolean watching) {
		this.watching = watching;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public String getLabel() {
		return label == null ? new String() : label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getMention() {
		return mention == null ? new String() : mention;
	}

	public void setMention(String mention) {
		this.mention = mention;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isShowInvite() {
		return showInvite;
	}

	public void setShowInvite(boolean showInvite) {
		this.showInvite = showInvite;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getInvitees() {
		return invitees;
	}

	public void setInvitees(int invitees) {
		this.invitees = invitees;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getTasks() {
		return tasks;
	}

	public void setTasks(int tasks) {
		this.tasks = tasks;
	}

	public String getTasksId() {
		return tasksId == null ? new String() : tasksId;
	}

	public void setTasksId(String tasksId) {
		this.tasksId = tasksId;
	}

	public String getTasksCompletedDate() {
		return tasksCompletedDate == null ? new String() : tasksCompletedDate;
	}

	public void setTasksCompletedDate(String tasksCompletedDate) {
		this.tasksCompletedDate = tasksCompletedDate;
	}

	public String getTasksAttendees() {
		return tasksAttendees == null ? new String() : tasksAttendees;
	}

	public void setTasksAttendees(String tasksAttendees) {
		this.tasksAttendees = tasksAttendees;
		setTasksAttendeesName();
	}

	public String getTasksTitle() {
		return tasksTitle == null ? new String() : tasksTitle;
	}

	public void setTasksTitle(String tasksTitle) {
		this.tasksTitle = tasksTitle;
	}

	public String getTasksCategory() {
		return tasksCategory == null ? new String() : tasksCategory;
	}

	public void setTasksCategory(String tasksCategory) {
		this.tasksCategory = tasksCategory;
	}

	public String getTasksStartDate() {
		return tasksStartDate == null ? new String() : tasksStartDate;
	}

	public void setTasksStartDate(String tasksStartDate) {
		this.tasksStartDate = tasksStartDate;
	}

	public String getTasksEmail() {
		return tasksEmail == null? "" : tasksEmail;
	}

	public void setTasksEmail(String tasksEmail) {
		this.tasksEmail = tasksEmail;
	}

	public String getTasksStatus() {
		return tasksStatus == null ? new String() : tasksStatus;
	}

	public void setTasksStatus(String tasksStatus) {
		this.tasksStatus = tasksStatus;
	}

	public String getTasksPriority() {
		// An unset priority reads as "0" rather than an empty string, so callers that parse it as
		// an integer get 0 instead of a NumberFormatException.
		return tasksPriority == null ? String.valueOf(0) : tasksPriority;
	}

	public void setTasksPriority(String tasksPriority) {
		this.tasksPriority = tasksPriority;
	}

	public String getTasksModifiedDate() {
		return tasksModifiedDate == null ? new String() : tasksModifiedDate;
	}

	public void setTasksModifiedDate(String tasksModifiedDate) {
		this.tasksModifiedDate = tasksModifiedDate;
	}

	public Remainder getTasksRemainder() {
		// Lazy load from the REMINDERS table through the synchronized onFetchReminder. A missing
		// row leaves the field null, so the next call queries again.
		if(tasksRemainder == null){
			onFetchReminder();
		}
		return tasksRemainder;
	}

	public void setTasksRemainder(Remainder tasksRemainder) {
		this.tasksRemainder = tasksRemainder;
	}

	public String getTasksDueDate() {
		return tasksDueDate == null ? new String() : tasksDueDate;
	}

	public void setTasksDueDate(String tasksDueDate) {
		this.tasksDueDate = tasksDueDate;
	}

	public String getDueEdit() {
		return dueEdit;
	}

	public void setDueEdit(String dueEdit) {
		this.dueEdit = dueEdit;
	}

	public String getpTaskId() {
		return pTaskId == null ? new String() : pTaskId;
	}

	public void setpTaskId(String pTaskId) {
		this.pTaskId = pTaskId;
	}

	public String getTaskCategoryId() {
		return taskCategoryId == null ? new String() : taskCategoryId;
	}

	public void setTaskCategoryId(String taskCategoryId) {
		this.taskCategoryId = taskCategoryId;
	}

	public String getId() {
		return id == null ? new String() : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVia() {
		return via == null ? new String() : via;
	}

	public void setVia(String via) {
		this.via = via;
	}

	/**
	 * Capitalizes only the first character and leaves the rest unchanged: "alice smith" is
	 * returned as "Alice smith". A null or empty name gives "".
	 */
	public String getName() {
		return  (name != null && name.length() > 0) ?
				Character.toUpperCase(name.charAt(0)) + name.substring(1) : 
				"";
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOwner() {
		return owner;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public boolean isAllowComments() {
		return allowComments;
	}

	public void setAllowComments(boolean allowComments) {
		this.allowComments = allowComments;
	}

	public String getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public boolean isAllowInvites() {
		return allowInvites;
	}

	public void setAllowInvites(boolean allowInvites) {
		this.allowInvites = allowInvites;
	}

	public String getOn() {
		return on == null ? new String() : on;
	}

	public void setOn(String on) {
		this.on = on;
	}

	public String getBy() {
		return by == null ? new String() : by;
	}

	public void setBy(String by) {
		this.by = by;
	}

	public String getGroupId() {
		return groupId == null ? new String() : groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName == null ? new String() : groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	/**
	 * Same effect as setGroup. Both write the isGroup field.
	 */
	public void setIsGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public String getCdate() {
		return cdate == null ? new String() : cdate;
	}

	public void setCdate(String cdate) {
		// The value stored is the result of MailUtils.normalizeMonthNames, not the raw input, so
		// getCdate does not return what was passed in.
		this.cdate = MailUtils.normalizeMonthNames(cdate);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private String inviteesList;

	public void setInviteesList(final String attendeesList) {
	    // If the group has no member ids, or the loader returns null, attendeesList is ignored and
	    // inviteesList keeps its previous value.
	    ArrayList<String> getGroupMembers = GroupMembersLoader.getGroupMemberIds(groupId);
	    if (getGroupMembers != null && !getGroupMembers.isEmpty()) {

			ArrayList<String> listOfAttendies = MailUtils.splitCsv(attendeesList);
            onGroupMemebersWithInviteesList(getGroupMembers, listOfAttendies);
        }
        else{
            Debug.print(new String());
        }
	}

	private void onGroupMemebersWithInviteesList(ArrayList<String> getGroupMembers, ArrayList<String> listOfAttendies){
		// Null and empty ids are removed from the list object the loader returned, changing it in
		// place, before the attendees are merged in.
		getGroupMembers.removeAll(Collections.singleton(null));
		getGroupMembers.removeAll(Collections.singleton(new String()));

		if(listOfAttendies != null){
			// Attendees are appended after the members, skipping any already present, so order is
			// members first, then new attendees. For example, members [u1, null, u2] with
			// attendees u2,u3 become [u1, u2, u3] before joining.
			for (String onWall: listOfAttendies) {
				if(!getGroupMembers.contains(onWall)) {
					getGroupMembers.add(onWall);
				}
			}
		}

		getGroupMembers.trimToSize();

		inviteesList = MailUtils.joinWithComma(getGroupMembers);
	}

	public String getInviteesList() {
		return inviteesList == null ? new String() : inviteesList;
	}

	String privateCommentOrderByName;

	public String getPrivateCommentOrderByName() {
		return privateCommentOrderByName == null ? new String() : privateCommentOrderByName;
	}

	public void setPrivateCommentOrderByName(String privateCommentOrderByName) {
		this.privateCommentOrderByName = privateCommentOrderByName;
	}

	public String getAccid() {
		return accid == null ? new String() : accid;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public String getMail() {
		return mail == null ? new String() : mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Notes getNotesItem() {
		if(notesItem == null){
			onFetchNotes();
		}
		return notesItem;
	}

	public void setNotesItem(Notes notesItem) {
		this.notesItem = notesItem;
	}

	public String getTasksAttendeesName() {
		return tasksAttendeesName;
	}

	public void setTasksAttendeesName() {
		// Skipped for null, empty or "-1". In those cases tasksAttendeesName keeps whatever value
		// it had before.
		if(tasksAttendees != null && !tasksAttendees.isEmpty() && !tasksAttendees.equals("-1")){
			// The whole tasksAttendees string is used as one ZUID key to read the fullName column
			// of CONTACT_MEMBERS. This runs on every setTasksAttendees call.
			tasksAttendeesName = (String)ContactLoader.getColumnValue("fullName", "CONTACT_MEMBERS", "ZUID", tasksAttendees, Cursor.FIELD_TYPE_STRING);
		}
	}

	/**
	 * Starts empty, but setPrivateCommentList can store null. getPrivateCommentList replaces a
	 * null with a new empty list, so iteration over its result does not fail.
	 */
	public ArrayList<PrivateComment> privateCommentList = new ArrayList<PrivateComment>();

	public ArrayList<PrivateComment> getPrivateCommentList() {
	    if (privateCommentList == null){
            privateCommentList = new ArrayList<PrivateComment>();
        }
		return privateCommentList;
	}

	public void setPrivateCommentList(ArrayList<PrivateComment> privateCommentList) {
		this.privateCommentList = privateCommentList;
	}

	private ArrayList<Attachment> mAttachments = new ArrayList<Attachment>();

	public ArrayList<Attachment> getmAttachments() {
		return mAttachments;
	}

	public void setmAttachments(final ArrayList<Attachment> mAttachments) {
        this.mAttachments = mAttachments;
	}

	public void setTasksAttendeesName(String tasksAttendeesName) {
		this.tasksAttendeesName = tasksAttendeesName;
	}

	/**
	 * Starts as an empty string rather than null. setLikers can still store null.
	 */
	String likers = new String();

	public String getLikers() {
		return likers;
	}

	public void setLikers(String likers) {
		this.likers = likers;
	}

	public String getTData() {
		return tData;
	}

	public void setTData(final String tData) {
		this.tData = tData;
	}

	/**
	 * Used to get the
	 * sub tables for
	 * Notes and tasks
	 * and set them in
	 * related object
	 */
	public void getSubTables(){
		// Only notes and tasks are handled here. Other types, including events, load nothing;
		// events are loaded through getEventsItem or fetchEvent.
		if(type == Constants.ENTITY_TYPE_NOTE){
			onFetchNotes();
		}else if(type == Constants.ENTITY_TYPE_TASK){
			onFetchSubTasks();
		}
	}

	/**
	 * Method for fetch sub task
	 * in DB based on parent post id
	 */
	public void onFetchSubTasks(){
		// The ORDER BY is placed inside the selection string so the rows come back in
		// subTaskOrder. Each child row is matched by its parentId against this entry's postId.
		ArrayList<GroupWall> subTasks = DataBaseManager.getInstance().getTableRows("GROUP_WALL",
				"parentId==? ORDER BY subTaskOrder ASC",
				new String[]{getPostId()});

		setTasksList(subTasks);
	}

	/**
	 * Method to fetch notes
	 */
	public synchronized void onFetchNotes(){
		// Synchronized on this instance, the same lock as onFetchReminder and fetchUserTags, so
		// these loads do not run at the same time on one object. A missing row stores null.
		Notes notes = (Notes) DataBaseManager.getInstance().getRow("NOTES",
				"id==?",
				new String[]{getPostId()});

		setNotesItem(notes);
	}

	/**
	 * Method to fetch reminder details
	 * for tasks
	 */
	public synchronized void onFetchReminder(){
		Remainder remainder = (Remainder) DataBaseManager.getInstance().getRow("REMINDERS",
				"reminderId==?",
				new String[]{getPostId()});

		setTasksRemainder(remainder);
	}

	public void onFetchPrivateComments(){

		// The order string lists comment ids as CSV. Each id picks the private comments that reply
		// to it, and the result follows the order of this list.
		ArrayList<String> ascendingOrder = MailUtils.splitCsv(getPrivateCommentOrderByName());

		if(ascendingOrder != null && ascendingOrder.size() > 0){
            ArrayList<PrivateComment> arrangedPrivateComments = new ArrayList<PrivateComment>();

            for (int i_pvt = 0; i_pvt < ascendingOrder.size(); i_pvt++){

				String eachComment = ascendingOrder.get(i_pvt);

				// Rows are matched on this entry's id (getId), not its postId, together with the
				// reply-to id. Within one reply-to id they come back sorted by comment_index.
				ArrayList<PrivateComment> pvtCmt = DataBaseManager.getInstance().
						getTableRows("PRIVATE_POST",
								"postId= ? AND comment_reply_to= ? ORDER BY comment_index ASC ",
								new String[]{getId(), eachComment});

				if(pvtCmt != null && pvtCmt.size() > 0){
                    arrangedPrivateComments.addAll(pvtCmt);
                }

			}
            // The list is replaced only when the order string had entries. With an empty order the
            // previous privateCommentList is kept.
            setPrivateCommentList(arrangedPrivateComments);

		}
	}

	private void parseLink(){
		try {
			// nextValue accepts either an object or an array at the top level. Only a JSON object
			// produces a Link item. Text that fails to parse is caught below and leaves linkItem
			// unchanged.
			Object json = new JSONTokener(link).nextValue();
			if (json instanceof JSONObject){
				JSONObject linkObj = (JSONObject) json;
				Link link = new Link();
				if(linkObj.has("tags")){
					Debug.print(new String());
				}
				if(linkObj.has("title")){
					link.setTitle(linkObj.getString("title"));	
				}
				if(linkObj.has("linkUrl")){
					link.setLinkUrl(linkObj.getString("linkUrl"));
				}
				if(linkObj.has("desc")){
					link.setDesc(linkObj.getString("desc"));	
				}
				if(linkObj.has("imageUrls")){
					// getJSONArray throws if "imageUrls" is not an array. The catch below then
					// ends the parse before setLinkItem, so no Link is stored.
					JSONArray imageUrls = linkObj.getJSONArray("imageUrls");
					ArrayList<String> imagesList = new ArrayList<String>();
					for (int i = 0; i < imageUrls.length(); i++) {
                        imagesList.add(imageUrls.getString(i));
					}
					link.setImageUrls(MailUtils.joinWithComma(imagesList));
				}
				setLinkItem(link);
			}else if(json instanceof JSONArray){
				JSONArray links = (JSONArray) json;
				for (int i = 0; i < links.length(); i++) {
					JSONObject linkObj = links.getJSONObject(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public Link getLinkItem() {
		return linkItem;
	}

	public void setLinkItem(Link linkItem) {
		this.linkItem = linkItem;
	}

	/**
	 * Synchronized with onFetchNotes and onFetchReminder on this instance. The label ids come from
	 * the CSV in label.
	 */
	public synchronized void fetchUserTags(){
		ArrayList<String> listOfLabelIds = MailUtils.splitCsv(getLabel());
		String[] labelIds = new String[]{};
		String selection = null;
		// The same label IDs are bound twice: once for the IN list and once for the CASE that
		// keeps rows in label order. For labels [a, b] the clause reads "user_tag_id IN ( ?,? )
		// ORDER BY CASE user_tag_id WHEN ? THEN 1 WHEN ? THEN 2 END , user_tag_id", and the
		// arguments must be a, b, a, b. With no labels, no query is run and the tags are left as
		// they are.
		if(listOfLabelIds != null && !listOfLabelIds.isEmpty()){
			selection = "user_tag_id" +" IN ( "+
					MailUtils.placeholders(listOfLabelIds.size()) +" ) "
					+ "ORDER BY CASE "+"user_tag_id";

			if(listOfLabelIds != null && listOfLabelIds.size() > 0){

				for(int i = 0; i < listOfLabelIds.size(); i++){
					selection = selection +" WHEN ?"+" THEN " + (i + 1);
				}

			}
			selection = selection +" END , "+"user_tag_id";

			try {
				labelIds = listOfLabelIds.toArray(new String[listOfLabelIds.size()]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			labelIds = MailUtils.concatArrays(labelIds, labelIds);
		}

		if(selection == null){
			return;
		}
		ArrayList<UserTags> items = DataBaseManager.getInstance().getTableRows("user_tags",
				selection , labelIds);
		// An empty or null result leaves labelUserTags as it was. It stays null until some query
		// returns rows.
		if(items != null && items.size() > 0){
			setLabelUserTags(items);
		}
	}

	private ArrayList<UserTags> labelUserTags;

	private void setLabelUserTags(ArrayList<UserTags> labelUserTags){
		this.labelUserTags = labelUserTags;
	}

	public ArrayList<UserTags> getLabelUserTags(){
		return labelUserTags;
	}

    /**
     * Method to fetch event
     * data
     */
    public void fetchEvent(){
        try {
            // Both the event row and its attendees are keyed by postId. If the first query throws,
            // the catch skips the attendee query, leaving both fields as they were.
            Events events = (Events) DataBaseManager.getInstance().getRow("EVENTS",
                    "id==?",
                    new String[]{getPostId()});
            setEventsItem(events);
            /**
             * Fetch Event Attendees
             */
            ArrayList<EventAttendees> attendees = DataBaseManager.getInstance().getTableRows("EVENT_ATTENTEES",
                    "id ==?",
                    new String[]{getPostId()});
            setEventAttendees(attendees);
        } catch (Exception e) {
        }
    }

    public void setEventAttendees(ArrayList<EventAttendees> mEventAttendees){
        this.mEventAttendees = mEventAttendees;
	}

    public ArrayList<EventAttendees> getEventAttendees() {
        return mEventAttendees;
    }

	public void setGroupMembers(){
		// Loads the member ids of groupId. getGroupmembers returns null until this has been
		// called.
		groupMembers = GroupMembersLoader.getGroupMemberIds(groupId);
	}

    public void setEventsItem(Events eventsItem) {
        this.eventsItem = eventsItem;
    }

    public Events getEventsItem() {
	    // Each call that finds eventsItem null runs fetchEvent again, which also reloads the
	    // attendee list.
	    if(eventsItem == null){
	        fetchEvent();
        }
        return eventsItem;
    }

    private MailContent mailContent;

    private ArrayList<MailContentTdata> mailTData;

    private ArrayList<String> groupMembers;

    public ArrayList<String> getGroupmembers() {
        return groupMembers;
    }

    public void setMailContent(MailContent mailContent) {
        this.mailContent = mailContent;
    }

    public MailContent getMailContent() {
        return mailContent;
    }

    public void setTDataList(ArrayList<MailContentTdata> mailTData) {
        this.mailTData = mailTData;
    }

    public ArrayList<MailContentTdata> getTDataList() {
	    // Parses tData again whenever the cached list is null or empty and tData is non-null. If
	    // tData parses to an empty list, every call parses it again.
	    if(mailTData == null || (mailTData != null && mailTData.isEmpty())){
	        if(getTData() != null) {
                setTDataList(MailLoader.onParseTDataList(getTData()));
            }
        }
	    return mailTData;
    }

    /**
     * Parses tagJson as an array of tag objects. Text that is not a JSON array yields an empty
     * list. Calling this also changes summary and quotedText when a Quote tag is present.
     */
    public ArrayList<Tag> getTags(){
        ArrayList<Tag> tag = new ArrayList<Tag>();

        if(getTagJson() !=null && !getTagJson().trim().isEmpty()){
            try {
                JSONArray tagsArray = new JSONArray(getTagJson());

                for (int i = 0; i < tagsArray.length(); i++) {
                    try {
                        JSONObject tagObj = tagsArray.getJSONObject(i);
                        Tag myTag = new Tag();

                        // getInt and getString throw when a key is missing or of the wrong type.
                        // The inner catch then skips just that tag and goes on with the next.
                        myTag.to = Integer.valueOf(tagObj.getInt("to"));
                        myTag.from = Integer.valueOf(tagObj.getInt("from"));
                        myTag.type = tagObj.getString("type");
                        myTag.text = tagObj.getString("text");
                        // Tags of any type other than Quote, compared ignoring case, are returned.
                        // A Quote tag is never returned; instead it cuts the summary and supplies
                        // quotedText.
                        if(!myTag.type.equalsIgnoreCase("Quote")){
                            tag.add(myTag);
                        }else {
                            // The summary is cut at the quote's start offset. For summary "Hello
                            // world" and from 6, it becomes "Hello ". A from that is negative or
                            // past the summary length leaves it whole. Repeat calls are stable,
                            // since the cut summary's length equals from.
                            if(summary != null && myTag.from >= 0 && myTag.from <= summary.length()) {
                                setSummary(summary.substring(0, myTag.from));
                            }
                            quotedText = myTag.text;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) { }

        }
        return tag;
    }

    /**
     * Nothing is ever added to the returned list, so it is always empty. The method is called for
     * the summary and quotedText it sets.
     */
    public ArrayList<Tag> getQuotedTags(){
        ArrayList<Tag> tag = new ArrayList<Tag>();

        if(getTagJson() !=null && !getTagJson().trim().isEmpty()){
            try {
                JSONArray tagsArray = new JSONArray(getTagJson());

                for (int i = 0; i < tagsArray.length(); i++) {

                    try {

                        JSONObject tagObj = tagsArray.getJSONObject(i);

                        String tagType = tagObj.getString("type");

                        if(tagType.equalsIgnoreCase("Quote")){
                            try {
                                // Unlike getTags, there is no bounds check. A null summary or an
                                // out-of-range from throws, the exception is swallowed, and
                                // summary stays unchanged while quotedText is still set.
                                setSummary(summary.substring(0, Integer.valueOf(tagObj.getInt("from"))));
                            }catch (Exception e) {

                            }
                            quotedText = tagObj.getString("text");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) { }

        }
        return tag;
    }

	public void setAttachJson(String attachJson) {
		this.attachJson = attachJson;
		// isAttach only ever turns on here. Clearing attachJson leaves it true.
		if(!TextUtils2.isEmptyText(attachJson)) {
			this.isAttach = true;
		}

	}

	public String getAttachJson() {
		return attachJson;
	}

	public void parseAttachments(){
		// A null list is replaced by an empty one before it is handed to AttachmentLoader. The
		// loader's result then becomes the stored list.
		if(mAttachments == null){
			mAttachments = new ArrayList<Attachment>();
		}
		Debug.print("Attach json ==> "+getAttachJson());
		mAttachments = AttachmentLoader.parseAttachments(mAttachments, getAttachJson());
		setmAttachments(mAttachments);

	}

	public void parseNotesAttachments(){
		if(mAttachments == null){
			mAttachments = new ArrayList<Attachment>();
		}
		Debug.print("Attach json ==> " + getAttachJson());
		// Notes use the notes-specific parser. Every other type goes through the same parser as
		// parseAttachments.
		if (getType() == Constants.ENTITY_TYPE_NOTE) {
			mAttachments = AttachmentLoader.parseNotesAttachments(mAttachments, getAttachJson());
		} else {
			mAttachments = AttachmentLoader.parseAttachments(mAttachments, getAttachJson());
		}
		setmAttachments(mAttachments);

	}

	private String tagJson;

	public void setTagJson(String tagJson) {
		this.tagJson = tagJson;
	}

    public String getTagJson(){
        return tagJson == null ? new String() : tagJson;
    }

	public ArrayList<String> getPrivateCommenters(){
		// A HashSet removes duplicate authors, so the returned list has no set order and may hold
		// one null if any comment has no author.
		HashSet<String> stringCommenters = new HashSet<>();
		for (PrivateComment eachMember : getPrivateCommentList()) {
			if(!stringCommenters.contains(eachMember.getBy())) {
				stringCommenters.add(eachMember.getBy());
			}
		}
		return new ArrayList<>(stringCommenters);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent(){
        return this.content;
    }

    public void modifyContent(){
        // Writes the current summary, which getTags or getQuotedTags may have cut at a Quote tag,
        // back into the content JSON. Content that is not valid JSON is left unchanged.
        if(content != null) {
            try {
                JSONObject jsonContent = new JSONObject(content);
                jsonContent.put("summary", getSummary());
                this.setContent(jsonContent.toString());
            } catch (JSONException e) {

            }
        }
    }

    public ArrayList<QuotedComment> quotedComments = new ArrayList<>();

    public void parseContent(){
        try {

            if(content != null) {
                Debug.print("Content JSON Object ==> " + content);
                JSONObject info = new JSONObject(content);
                // getString throws when "summary" or "title" is missing. The outer catch then ends
                // the parse, keeping the fields already set and the old quoted lists.
                setSummary(info.getString("summary"));
                setRichSummary(info.optString("richTextSummary"));
                setTitle(info.getString("title"));
                quotedComments = new ArrayList<>();
                quotedCommentList = new ArrayList<String>();
                // Must come after setSummary. getQuotedTags cuts the fresh summary at the Quote
                // tag's offset; running it first would let setSummary restore the full text.
                getQuotedTags();
                if (info.has("quotesorder")) {
                    JSONArray quotedId = info.getJSONArray("quotesorder");

                    for (int i = 0; i < quotedId.length(); i++) {
                        quotedCommentList.add(quotedId.getString(i));
                    }

                    if(!quotedCommentList.isEmpty()){

                        if(info.has("quotedcomments")){

                            try {

                                JSONObject quotedCommentsById = info.getJSONObject("quotedcomments");

                                for (int i = 0; i < quotedCommentList.size(); i++) {


                                    // quotedCommentList was built from quotedId, so index i names
                                    // the same id in both. Ids with no entry in "quotedcomments"
                                    // are skipped.
                                    if(quotedCommentsById.has(quotedId.getString(i))){
                                        QuotedComment comment = new QuotedComment();
                                        JSONObject listOBJ = quotedCommentsById.getJSONObject(quotedCommentList.get(i).toString());

                                        Debug.print("listOBJ ==> "+listOBJ);

                                        if (listOBJ.has("id")) {
                                            comment.setId(listOBJ.getString("id"));
                                        }

                                        if (listOBJ.has("text")) {
                                            comment.setText(listOBJ.getString("text"));
                                        }

                                        if (listOBJ.has("time")) {
                                            comment.setTime(listOBJ.getString("time"));
                                        }

                                        if (listOBJ.has("name")) {
                                            comment.setName(listOBJ.getString("name"));
                                        }

                                        if (listOBJ.has("on")) {
                                            comment.setOn(listOBJ.getString("on"));
                                        }

                                        if (listOBJ.has("by")) {
                                            comment.setBy(listOBJ.getString("by"));
                                        }

                                        // Each quoted comment takes the group id, post id and type
                                        // of this wall entry, since the quoted JSON does not carry
                                        // them.
                                        comment.setGroupID(getGroupId());
                                        comment.setEntityID(getPostId());
                                        comment.setEntityType(getType());

                                        if (listOBJ.has("attachments")) {
                                            JSONArray attachments = listOBJ.getJSONArray("attachments");
                                            comment.setAttachJson(attachments.toString());
                                            comment.parseAttachments();
                                        }

                                        quotedComments.add(comment);
                                    }


                                }

                            } catch (JSONException e) {
                                // A malformed quoted comment ends the loop. Comments already added
                                // stay in quotedComments.
                                e.printStackTrace();
                            }

                        }

                    }

                }

            }else {
                Debug.print("Wall title ==> "+getTitle());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A comment quoted inside a wall entry, built by parseContent. Its attachments are parsed from
     * attachJson through AttachmentLoader.
     */
    public static class QuotedComment implements Parcelable {

        public String id;
        public String text;
        public String time;
        public String name;
        public String on;
        public String by;
        public String groupID;
        public String entityID;
        public int entityType;

        ArrayList<Attachment> attachments;

        private String attachJson;

        public QuotedComment() {
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOn() {
            return on;
        }

        public void setOn(String on) {
            this.on = on;
        }

        public String getBy() {
            return by;
        }

        public void setBy(String by) {
            this.by = by;
        }

        public ArrayList<Attachment> getAttachments() {
            return attachments;
        }

        public void setAttachJson(String attachJson) {
            this.attachJson = attachJson;
        }

        public String getAttachJson(){
            return attachJson == null ? new String() : attachJson;
        }

        public void parseAttachments(){
            // The current list, which is null until the first parse, is handed to
            // AttachmentLoader, and its result replaces it.
            attachments = AttachmentLoader.parseAttachments(attachments, getAttachJson());
        }

        public String getGroupID() {
            return groupID;
        }

        public void setGroupID(String groupID) {
            this.groupID = groupID;
        }

        public String getEntityID() {
            return entityID;
        }

        public void setEntityID(String entityID) {
            this.entityID = entityID;
        }

        public int getEntityType() {
            return entityType;
        }

        public void setEntityType(int entityType) {
            this.entityType = entityType;
        }

        /**
         * Reads the six strings in the order writeToParcel writes them: id, text, time, name, on,
         * by. Changing one method requires the same change in the other. groupID, entityID,
         * entityType and the attachments do not go through the Parcel.
         */
        public QuotedComment(Parcel in) {
            id = in.readString();
            text = in.readString();
            time = in.readString();
            name = in.readString();
            on = in.readString();
            by = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(text);
            dest.writeString(time);
            dest.writeString(name);
            dest.writeString(on);
            dest.writeString(by);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<QuotedComment> CREATOR = new Creator<QuotedComment>() {
            @Override
            public QuotedComment createFromParcel(Parcel in) {
                return new QuotedComment(in);
            }

            @Override
            public QuotedComment[] newArray(int size) {
                return new QuotedComment[size];
            }
        };
    }

    public boolean getQuotedList(){
        // True only after parseContent has found at least one id in "quotesorder". The result is
        // false before any parse.
        if(quotedCommentList != null){
            return !quotedCommentList.isEmpty();
        }else {
            return false;
        }
    }

    public void onParseMailContent(){
    }
}
