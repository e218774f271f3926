/*
 * Holds one group's attributes and moves them between Android components through a Parcel. It also
 * defines equality, hashing and id ordering for groups. writeToParcel and the Parcel constructor
 * must handle the same ten values in the same order. The task project, bookmark collection and
 * notebook lists and the task and note unread counts are not part of the parcel. getGroupMembers
 * fills the members string on demand from the GROUPS table through DataBaseManager and caches it
 * in the instance.
 */
package com.zoho.mail.streams.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.files.TextUtils2;
import com.zoho.mail.streams.db.DataBaseManager;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Implements Comparator on the model itself: compare uses only its two arguments and never the
 * receiver, so any instance can serve as the comparator when sorting groups by id.
 */
public class Groups implements Parcelable, Comparator<Groups> {

    /**
     * writeToParcel skips these three lists and the task and note unread counts, so a copy rebuilt
     * from a Parcel has null lists and zero counts.
     */
    ArrayList<TaskProjects> taskProjects;
    ArrayList<BookMarkCollection> bookMarkCollections;
    ArrayList<NoteBooks> noteBooks;
    int groupListOrder, groupUsers, groupUnreadCount, showList;
    /**
     * Only groupMembersId starts as an empty string; the other four strings start null, and the
     * Parcel constructor can still set groupMembersId to null if null was written.
     */
    String groupId, groupName, groupOwner, groupLadt, groupMembersId = "";
    int taskUnreadCount;
    int noteUnreadCount;
    /**
     * Cached members string, left out of equals and hashCode and filled on demand by
     * getGroupMembers.
     */
    private String groupMembers;

    public int getTaskUnreadCount() {
        return taskUnreadCount;
    }

    public void setTaskUnreadCount(int tasksUnreadCount) {
        this.taskUnreadCount = tasksUnreadCount;
    }

    public int getNoteUnreadCount() {
        return noteUnreadCount;
    }

    public void setNoteUnreadCount(int noteUnreadCount) {
        this.noteUnreadCount = noteUnreadCount;
    }

    public Groups() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field or type.
     */
    protected Groups(Parcel in) {
        groupId = in.readString();
        groupListOrder = in.readInt();
        groupName = in.readString();
        groupOwner = in.readString();
        groupUsers = in.readInt();
        groupLadt = in.readString();
        groupUnreadCount = in.readInt();
        showList = in.readInt();
        groupMembersId = in.readString();
        groupMembers = in.readString();

    }

    public static final Creator<Groups> CREATOR = new Creator<Groups>() {
        @Override
        public Groups createFromParcel(Parcel in) {
            return new Groups(in);
        }

        @Override
        public Groups[] newArray(int size) {
            return new Groups[size];
        }
    };

    /**
     * Whenever TextUtils2.isEmptyText judges groupId empty this returns an empty string. Because
     * equals, hashCode and compare all read the id through this method, such an id is handled as
     * an empty string in each.
     */
    public String getGroupId() {
        return TextUtils2.isEmptyText(groupId) ? "" : groupId;
    }


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupListOrder() {
        return groupListOrder;
    }

    public void setGroupListOrder(int groupListOrder) {
        this.groupListOrder = groupListOrder;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(int groupUsers) {
        this.groupUsers = groupUsers;
    }

    public String getGroupLadt() {
        return groupLadt;
    }

    public void setGroupLadt(String groupLadt) {
        this.groupLadt = groupLadt;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    public int getGroupUnreadCount() {
        return groupUnreadCount;
    }

    public void setGroupUnreadCount(int groupUnreadCount) {
        this.groupUnreadCount = groupUnreadCount;
    }

    public int getShowList() {
        return showList;
    }

    public void setShowList(int showList) {
        this.showList = showList;
    }

    public String getGroupMembersId() {
        return groupMembersId;
    }

    public void setGroupMembersId(String groupMembersId) {
        this.groupMembersId = groupMembersId;
    }

    public ArrayList<TaskProjects> getTaskProjects() {
        return taskProjects;
    }

    public void setTaskProjects(ArrayList<TaskProjects> taskProjects) {
        this.taskProjects = taskProjects;
    }

    public ArrayList<BookMarkCollection> getBookMarkCollections() {
        return bookMarkCollections;
    }

    public void setBookMarkCollections(ArrayList<BookMarkCollection> bookMarkCollections) {
        this.bookMarkCollections = bookMarkCollections;
    }

    public ArrayList<NoteBooks> getNoteBooks() {
        return noteBooks;
    }

    public void setNoteBooks(ArrayList<NoteBooks> noteBooks) {
        this.noteBooks = noteBooks;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeInt(this.groupListOrder);
        dest.writeString(this.groupName);
        dest.writeString(this.groupOwner);
        dest.writeInt(this.groupUsers);
        dest.writeString(this.groupLadt);
        dest.writeInt(this.groupUnreadCount);
        dest.writeInt(this.showList);
        dest.writeString(this.groupMembersId);
        dest.writeString(this.groupMembers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rejects null and any object whose runtime class differs, so a subclass instance never equals
     * a Groups. It then compares id, list order, name, owner, user count, groupLadt, unread count,
     * showList and members id, treating two null strings as equal. groupMembers, the lists and the
     * task and note counts take no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Groups other = (Groups) obj;
        if (!this.getGroupId().equals(other.getGroupId())) {
            return false;
        }
        if (this.getGroupListOrder() != other.getGroupListOrder()) {
            return false;
        }

        if ((this.getGroupName() == null) ? (other.getGroupName() != null) : !this.getGroupName().equals(other.getGroupName())) {
            return false;
        }

        if ((this.getGroupOwner() == null) ? (other.getGroupOwner() != null) : !this.getGroupOwner().equals(other.getGroupOwner())) {
            return false;
        }
        if (this.getGroupUsers() != other.getGroupUsers()) {
            return false;
        }

        if ((this.getGroupLadt() == null) ? (other.getGroupLadt() != null) : !this.getGroupLadt().equals(other.getGroupLadt())) {
            return false;
        }

        if (this.getGroupUnreadCount() != other.getGroupUnreadCount()) {
            return false;
        }

        if (this.getShowList() != other.getShowList()) {
            return false;
        }

        if ((this.getGroupMembersId() == null) ? (other.getGroupMembersId() != null) : !this.getGroupMembersId().equals(other.getGroupMembersId())) {
            return false;
        }

        return true;
    }

    public void setGroupMembers(String groupMembers) {
        this.groupMembers = groupMembers;

    }

    /**
     * Returns the cached members string. When the cache is null or empty, it first looks up the
     * group_members column of the GROUPS row whose groupId matches and caches that value. A
     * missing value is stored as an empty string, so each later call queries the database again
     * until a non-empty value comes back.
     */
    public String getGroupMembers() {

        // Fall back to the stored members list when none is cached
        if (groupMembers == null || (groupMembers != null && groupMembers.isEmpty())) {


            String groupMembers = (String) DataBaseManager.getInstance().getColumnValue("group_members", "GROUPS", "groupId", String.valueOf(this.getGroupId()), DataBaseManager.FIELD_TYPE_STRING);
            this.groupMembers = groupMembers;
            if (this.groupMembers == null) {
                this.groupMembers = new String();
            }

        }


        return this.groupMembers;
    }

    /**
     * Mixes the same nine values that equals compares, starting from 5 and multiplying by 47
     * before adding each one, so objects equal under equals get equal hashes; null strings add 0.
     */
    @Override
    public int hashCode() {

        int hash = 5;

        hash = 47 * hash + this.getGroupId().hashCode();
        hash = 47 * hash + this.groupListOrder;
        hash = 47 * hash + (this.groupName != null ? this.groupName.hashCode() : 0);
        hash = 47 * hash + (this.groupOwner != null ? this.groupOwner.hashCode() : 0);
        hash = 47 * hash + this.groupUsers;
        hash = 47 * hash + (this.groupLadt != null ? this.groupLadt.hashCode() : 0);
        hash = 47 * hash + this.groupUnreadCount;
        hash = 47 * hash + this.showList;
        hash = 47 * hash + (this.groupMembersId != null ? this.groupMembersId.hashCode() : 0);

        return hash;
    }


    /**
     * Returns 0 when the ids match ignoring case, otherwise their case-sensitive String order. For
     * "ab" and "AB" it returns 0, but for "ab" and "AC" the first chars 'a' (97) and 'A' (65)
     * differ and give 32, a positive result.
     */
    @Override
    public int compare(Groups lhs, Groups rhs) {
        if (lhs.getGroupId().equalsIgnoreCase(rhs.getGroupId())) {
            return 0;
        }
        if (lhs == null) return -1;
        if (rhs == null) return 1;
        return lhs.getGroupId().compareTo(rhs.getGroupId());
    }
}
