/*
 * Represents a group with an id, title, subtitle, note, color, flags and counts, plus lists of
 * labels, members and entries held in memory only. Groups sort by id through compare, and equals
 * and hashCode use the same nine scalar fields. getMemberIds fills a lazy cache from the
 * StreamDatabaseHelper singleton. That cache is also written to and read from the Parcel, so a
 * parcelled copy keeps whatever ids were loaded before writing.
 */
package app.feed;

import android.os.Parcel;
import android.os.Parcelable;

import app.files.TextUtils2;
import app.store.StreamDatabaseHelper;

import java.util.ArrayList;
import java.util.Comparator;

public class Group2 implements Parcelable, Comparator<Group2> {

    /**
     * Ids that match ignoring case compare as 0. Otherwise case-insensitive String order decides, so
     * "A" sorts before "b" and "b" before "c".
     */
    @Override
    public int compare(Group2 c, Group2 t1) {
        int res = 0;
        // Ids go through getGroupId, which substitutes an empty string whenever
        // TextUtils2.isEmptyText accepts the stored id. An empty id therefore sorts before any
        // non-empty one.
        if (c.getGroupId().equalsIgnoreCase(t1.getGroupId())) {
            res = 0;
        } else {
            res = c.getGroupId().compareToIgnoreCase(t1.getGroupId());
        }

        return res;
    }

    public String getGroupId() {
        // compare, equals and hashCode call methods on the result, so the empty string is returned
        // in place of the raw field when this check succeeds.
        if (TextUtils2.isEmptyText(this.groupId)) {
            return "";
        }
        return groupId;
    }

    // Loads the member ids of this group from the GROUPS table when not cached yet.
    public String getMemberIds() {
        // An empty cache counts as not loaded, so a group whose member column is empty or missing
        // is queried again on every call.
        if (memberIdsCache == null || (memberIdsCache != null && memberIdsCache.isEmpty())) {
            // Looks up the group_members column of the GROUPS table in the row whose groupId
            // matches this group's id, and casts the result to String.
            memberIdsCache = (String) StreamDatabaseHelper.getInstance().queryColumnValue("group_members", "GROUPS", "groupId", String.valueOf(getGroupId()), 3);
            if (memberIdsCache == null) {
                // A null result is stored as an empty string, so the method never returns null.
                memberIdsCache = new String();
            }
        }
        return memberIdsCache;
    }

    public Group2() {
    }


    /**
     * Compares id, list order, title, subtitle, flags, color, unread count, count and note. Labels,
     * members, entries, noteCount, taskCount and the member-id cache take no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Group2 other = (Group2) obj;
        // Ids are compared through getGroupId on both sides, the same value that hashCode hashes.
        if (!this.getGroupId().equals(other.getGroupId())) {
            return false;
        }
        if (this.getListOrder() != other.getListOrder()) {
            return false;
        }
        if ((this.getTitle() == null) ? (other.getTitle() != null) : !this.getTitle().equals(other.getTitle())) {
            return false;
        }
        if ((this.getSubtitle() == null) ? (other.getSubtitle() != null) : !this.getSubtitle().equals(other.getSubtitle())) {
            return false;
        }
        if (this.getFlags() != other.getFlags()) {
            return false;
        }
        if ((this.getColor() == null) ? (other.getColor() != null) : !this.getColor().equals(other.getColor())) {
            return false;
        }
        if (this.getUnreadCount() != other.getUnreadCount()) {
            return false;
        }
        if (this.getCount() != other.getCount()) {
            return false;
        }
        if ((this.getNote() == null) ? (other.getNote() != null) : !this.getNote().equals(other.getNote())) {
            return false;
        }
        return true;
    }

    public String getNote() {
        return note;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, in the same order, so equal groups always
        // share a hash. The id enters through getGroupId for the same reason.
        int hash = 5;
        hash = 47 * hash + this.getGroupId().hashCode();
        hash = 47 * hash + this.listOrder;
        hash = 47 * hash + (this.title != null ? this.title.hashCode() : 0);
        hash = 47 * hash + (this.subtitle != null ? this.subtitle.hashCode() : 0);
        hash = 47 * hash + this.flags;
        hash = 47 * hash + (this.color != null ? this.color.hashCode() : 0);
        hash = 47 * hash + this.unreadCount;
        hash = 47 * hash + this.count;
        hash = 47 * hash + (this.note != null ? this.note.hashCode() : 0);
        return hash;
    }

    public int getCount() {
        return count;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getColor() {
        return color;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getListOrder() {
        return listOrder;
    }

    public ArrayList<NoteBooks> getLabels() {
        return labels;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public int getFlags() {
        return flags;
    }

    public ArrayList<TaskProjects> getMembers() {
        return members;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setLabels(ArrayList<NoteBooks> labels) {
        this.labels = labels;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMembers(ArrayList<TaskProjects> members) {
        this.members = members;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    /**
     * Android uses this field to rebuild Group2 objects from a Parcel, and it delegates to the
     * Parcel constructor.
     */
    public static final Creator<Group2> CREATOR = new Creator<Group2>() {
        @Override
        public Group2 createFromParcel(Parcel in) {
            return new Group2(in);
        }

        @Override
        public Group2[] newArray(int size) {
            return new Group2[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Labels, members, entries, noteCount
     * and taskCount are not carried and come back null or 0.
     */
    protected Group2(Parcel in) {
        this.groupId = in.readString();
        this.listOrder = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.flags = in.readInt();
        this.color = in.readString();
        this.unreadCount = in.readInt();
        this.count = in.readInt();
        this.note = in.readString();
        // The cached member ids travel with the parcel, so a copy made after getMemberIds loaded a
        // non-empty value does not query the database again.
        this.memberIdsCache = in.readString();
    }

    public ArrayList<BookMarkCollection> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<BookMarkCollection> entries) {
        this.entries = entries;
    }

    public void setMemberIdsCache(String memberIdsCache) {
        this.memberIdsCache = memberIdsCache;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten values in the order the Parcel constructor reads them. groupId goes out as the
     * raw field, not through getGroupId, so a null id stays null in the copy.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.groupId);
        parcel.writeInt(this.listOrder);
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeInt(this.flags);
        parcel.writeString(this.color);
        parcel.writeInt(this.unreadCount);
        parcel.writeInt(this.count);
        parcel.writeString(this.note);
        parcel.writeString(this.memberIdsCache);
    }


    /**
     * note defaults to an empty string, unlike the other Strings, which default to null. equals
     * treats an empty note and a null note as different, while hashCode gives both 0.
     */
    String groupId, subtitle, title, note = "", color;
    /**
     * Filled lazily by getMemberIds or directly by setMemberIdsCache.
     */
    private String memberIdsCache;
    int listOrder, flags, unreadCount, count, taskCount, noteCount;
    ArrayList<BookMarkCollection> entries;
    ArrayList<NoteBooks> labels;
    ArrayList<TaskProjects> members;
}
