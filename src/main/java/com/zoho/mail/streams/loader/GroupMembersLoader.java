/*
 * Reads a group's member list, stored as a JSON string in ZStreamsPref, and turns it into member
 * objects or into a list of member ids. The stored value is a JSON object whose keys each map to
 * one member object. getGroupMembers copies the fields present into ZGroupMembers and orders them
 * with MembersComparator, while getGroupMemberIds collects only each zid. Both return null when
 * nothing or an empty string is stored for the group.
 */
package com.zoho.mail.streams.loader;

import com.zoho.mail.streams.db.model.ZGroupMembers;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembersLoader {

    /**
     * Key names read from inside each member's JSON object.
     */
    public static final String ISMODERATOR = "ismoderator";
    public static final String STATUS = "status";
    public static final String ZID = "zid";
    public static final String NN = "nn";
    public static final String PHOTO = "photo";
    public static final String EID = "eid";
    public static final String FN = "fn";
    public static final String ISOWNER = "isowner";

    /**
     * Each field is set only when its key is present, so absent keys leave ZGroupMembers'
     * defaults. A JSONException, such as a value that isn't an object or a key of the wrong type,
     * ends parsing and returns the members read so far. That list is unsorted if the exception
     * comes before the sort.
     */
    public static ArrayList<ZGroupMembers> getGroupMembers(String groupId) {
        String grpMembers = ZStreamsPref.getInstance().getGroupMembers(groupId);

        ArrayList<ZGroupMembers> participants = new ArrayList<>();
        if(grpMembers == null)
            return null;
        try {
            if(grpMembers != null && grpMembers.isEmpty()) return null;
            JSONObject jsonObject = new JSONObject(grpMembers);
            Iterator<?> iterator = jsonObject.keys();
            Iterator<?> iIds = jsonObject.keys();
            while(iIds.hasNext()) {
                String key = (String) iIds.next();
                if (jsonObject.has(key)) {
                    JSONObject obj = jsonObject.getJSONObject(key);
                    ZGroupMembers groupMembers = new ZGroupMembers();
                    if(obj.has(GroupMembersLoader.ISMODERATOR))
                        groupMembers.setIsmoderator(obj.getBoolean(GroupMembersLoader.ISMODERATOR));
                    if(obj.has(GroupMembersLoader.STATUS))
                        groupMembers.setStatus(obj.getInt(GroupMembersLoader.STATUS));
                    if(obj.has(GroupMembersLoader.ZID))
                        groupMembers.setZid(obj.getInt(GroupMembersLoader.ZID));
                    if(obj.has(GroupMembersLoader.NN))
                        groupMembers.setNn(obj.getString(GroupMembersLoader.NN));
                    if(obj.has(GroupMembersLoader.PHOTO))
                        groupMembers.setPhoto(obj.getString(GroupMembersLoader.PHOTO));
                    if(obj.has(GroupMembersLoader.EID))
                        groupMembers.setEid(obj.getString(GroupMembersLoader.EID));
                    if(obj.has(GroupMembersLoader.FN))
                        groupMembers.setFn(obj.getString(GroupMembersLoader.FN));
                    if(obj.has(GroupMembersLoader.ISOWNER))
                        groupMembers.setOwner(obj.getBoolean(GroupMembersLoader.ISOWNER));

                    participants.add(groupMembers);
                }
            }
            // Sorting ascending puts false before true, and reversing then puts moderators first
            // and, among each group, owners first. Example: plain, owner, moderator and
            // owner-moderator come out as owner-moderator, moderator, owner, plain. Members with
            // equal flags end up in the reverse of key order, since the sort is stable.
            Collections.sort(participants, new MembersComparator());
            Collections.reverse(participants);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return participants;
    }

    /**
     * Ids follow the JSON key order and are not sorted; null or empty stored data gives null.
     */
    public static ArrayList<String> getGroupMemberIds(String groupId) {
        String grpMembers = ZStreamsPref.getInstance().getGroupMembers(groupId);

        ArrayList<String> participants = new ArrayList<>();
        if(grpMembers == null)
            return null;
        try {
            if(grpMembers != null && grpMembers.isEmpty()) return null;
            JSONObject jsonObject = new JSONObject(grpMembers);
            Iterator<?> iterator = jsonObject.keys();
            Iterator<?> iIds = jsonObject.keys();
            while(iIds.hasNext()) {
                String key = (String) iIds.next();
                if (jsonObject.has(key)) {
                    JSONObject obj = jsonObject.getJSONObject(key);
                    // A zid that can't be read as an int falls back to its string form. If the key
                    // is missing, the fallback throws too, which ends the loop and returns the ids
                    // collected so far.
                    try{
                        participants.add(String.valueOf(obj.getInt(ZID)));
                    }catch (Exception e){
                        participants.add(String.valueOf(obj.getString(ZID)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return participants;
    }

    /**
     * Orders by the moderator flag first and the owner flag second, false before true in each.
     */
    public static class MembersComparator implements Comparator<ZGroupMembers> {

        @Override
        public int compare(ZGroupMembers participant, ZGroupMembers participant0) {
            int c = Boolean.compare(participant.ismoderator(), participant0.ismoderator());
            if(c == 0){
                return Boolean.compare(participant.isOwner(), participant0.isOwner());
            }
            return c;
        }
    }
}
