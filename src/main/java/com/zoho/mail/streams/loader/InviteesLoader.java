/*
 * Fetches, reads and changes the invitees of a post or entity. Network calls go through
 * ZStreamsAPI, and the local invitee table is read through DataBaseManager and written through the
 * content provider. getInviteesList reads the local table only after the fetch succeeds, and
 * insertInvitees replaces an entity's rows by deleting them before inserting. Results and errors
 * go back through IInviteesListener.
 */
package com.zoho.mail.streams.loader;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.Invitee;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.util.ArrayList;

public class InviteesLoader {

    /**
     * groupId and listener must be non-null. The mode is "viewSelfData" when groupId matches the
     * user's zuid, ignoring case, and "viewGroupEntity" otherwise.
     */
    public static void getInviteesList(final String groupId, final int entityType, final String entityId, final IInviteesListener listener) {

        String mode;
        if (groupId.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid())) {
            mode = "viewSelfData";
        } else {
            mode = "viewGroupEntity";
        }

        ZStreamsAPI.getInstance().getInvitees(mode, groupId, entityType, entityId, new StreamsCallBack<Boolean>() {
            @Override
            public void onComplete(Boolean response) {
                // The Boolean result is not checked. On success the invitee ids are read from the
                // local INIVITEES table by entityId.
                ArrayList<Invitee> inviteeArr = DataBaseManager.getInstance().<Invitee>getTableRows("INIVITEES", "entityId" + " = ?", new String[]{String.valueOf(entityId)});
                ArrayList<String> inviteeList = new ArrayList<>();
                for (Invitee invite : inviteeArr) {
                    inviteeList.add(invite.getInvitee());
                }
                listener.onFetchInvitees(inviteeList);
            }

            @Override
            public void onVolleyException(VolleyError result) {
                listener.onFetchError();
            }

            @Override
            public void onException(ApiException error) {
                listener.onFetchError();
            }

        });

    }

    /**
     * Reads the stored invitee ids for an entity from the local table, with no network call.
     */
    public static ArrayList<String> getInvitees(String postId) {

        ArrayList<Invitee> inviteeArr = DataBaseManager.getInstance().<Invitee>getTableRows("INIVITEES", "entityId" + " = ?", new String[]{String.valueOf(postId)});
        ArrayList<String> inviteeList = new ArrayList<>();
        for (Invitee invite : inviteeArr) {
            inviteeList.add(invite.getInvitee());
        }
        return inviteeList;

    }

    public static ArrayList<String> getInviteeMembers(String postId) {
        return getInvitees(postId);
    }

    /**
     * Adds or removes an invitee on a post. The group id, type and gnrl_on value are looked up
     * from the post's GROUP_WALL row, and the three trailing strings are chosen by the same
     * unInvite flag.
     */
    public static void addRemoveInviteeItem(String id, String inviteeId, boolean unInvite, final IInviteesListener iInviteesListener) {
        String mode = unInvite ? "unInvite" : "addInvitee";
        String postId = id;
        String groupId = (String) DataBaseManager.getInstance().getColumnValue("gnrl_group_id", "GROUP_WALL", "postId", id, DataBaseManager.FIELD_TYPE_STRING);
        // Unboxing the Integer needs the post row to exist, or a null value throws
        // NullPointerException.
        int type = (Integer) DataBaseManager.getInstance().getColumnValue("gnrl_type", "GROUP_WALL", "postId", id, DataBaseManager.FIELD_TYPE_INTEGER);
        boolean isTask = false;
        String invitingGroupId = (String) DataBaseManager.getInstance().getColumnValue("gnrl_on", "GROUP_WALL", "postId", postId, DataBaseManager.FIELD_TYPE_STRING);

        // isTask is always false here. Every callback is forwarded unchanged to iInviteesListener,
        // which must be non-null.
        ZStreamsAPI.getInstance().addRemoveInvitee(mode, groupId, type, postId, isTask, inviteeId, invitingGroupId, new StreamsCallBack<Boolean>() {
            @Override
            public void onComplete(Boolean response) {
                iInviteesListener.onComplete(response);
            }

            @Override
            public void onVolleyException(VolleyError result) {
                iInviteesListener.onVolleyException(result);
            }

            @Override
            public void onException(final ApiException error) {
                iInviteesListener.onException(error);
            }

        }, unInvite ? "DELETE INVITEE" : "ADD_INVITEE", "INVITEES GROUP", unInvite ? "Invitee Deleted" : "Invitee Added");

    }

    /**
     * Reads the contact's fullName from CONTACT_MEMBERS by zuid, or returns whatever
     * getColumnValue gives when no row matches.
     */
    public static String getInviteeName(String zuid) {
        return (String) ContactLoader.getColumnValue("fullName", "CONTACT_MEMBERS", "ZUID", zuid, Cursor.FIELD_TYPE_STRING);
    }

    //-------------INSERTING NEW INVITES---------------
    public static void insertInvitees(ArrayList<ContentValues> contentValues, String entityId) {
        // Deletes the entity's existing rows first, so the inserted set replaces the old one
        // instead of adding duplicates.
        removeInvitees(entityId);
        StreamsApplication.getInstance().getContentResolver().bulkInsert(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/invitees"), contentValues.toArray(new ContentValues[contentValues.size()]));


    }

    /**
     * Deletes every invitee row whose entityId equals post. Failures are logged, not thrown.
     */
    public static void removeInvitees(String post) {

        try {
            StreamsApplication.getInstance().getContentResolver().delete(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/invitees"), String.format(" %s = ?", "entityId"), new String[]{post});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fetch path uses onFetchInvitees and onFetchError. The add and remove path uses the other
     * three callbacks.
     */
    public interface IInviteesListener {
        public void onFetchInvitees(ArrayList<String> invitees);

        public void onFetchError();

        public void onComplete(Boolean response);

        public void onVolleyException(VolleyError result);

        public void onException(ApiException error);

    }

}
