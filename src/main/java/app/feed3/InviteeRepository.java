/*
 * Adds invitees to a post or removes them through the API, reads invitee emails from the local
 * INIVITEES table, and replaces the invitee rows stored for an entity. Before calling the API,
 * updateInvitee reads the post's group id, type and gnrl_on value from GROUP_WALL.
 * fetchInviteeList reads the local table only after the fetch succeeds. Both report their results
 * through InviteeCallback.
 */
package app.feed3;

import android.content.ContentValues;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.StreamsApplication;

import java.util.ArrayList;

import app.feed.Contact2;
import app.files.SSOManager;
import app.response.ApiCallback;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.store.StreamDatabaseHelper;

public class InviteeRepository {

    /**
     * isRemoval selects the API mode (unInvite or addInvitee) and the three label strings passed
     * as the last arguments. The gnrl_type value is cast to Integer and unboxed into int, so a
     * null value throws a NullPointerException before any request is sent.
     */
    public static void updateInvitee(String postId, String inviteeId, final boolean isRemoval, InviteeCallback callback) {
        String mode = isRemoval ? "unInvite" : "addInvitee";

        String groupId;
        int type;
        String gnrlOn;

        groupId = (String) StreamDatabaseHelper.getInstance().queryColumnValue("gnrl_group_id", "GROUP_WALL", "postId", postId, 3);
        type = (Integer) StreamDatabaseHelper.getInstance().queryColumnValue("gnrl_type", "GROUP_WALL", "postId", postId, 1);
        gnrlOn = (String) StreamDatabaseHelper.getInstance().queryColumnValue("gnrl_on", "GROUP_WALL", "postId", postId, 3);

        StreamsApi2.getInstance().inviteToGroup(mode, groupId, type, postId, false, inviteeId, gnrlOn, new ApiCallback<Boolean>() {
            @Override
            public void onFailure(StreamsException streamsException) {
                callback.onSuccess(streamsException);
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onError(volleyError);
            }

            @Override
            public void onSuccess(Boolean result) {
                callback.onResult(result);
            }
        }, isRemoval ? "DELETE INVITEE" : "ADD_INVITEE", "INVITEES GROUP", isRemoval ? "Invitee Deleted" : "Invitee Added");
    }

    /**
     * Reads fullName from the CONTACT_MEMBERS row whose ZUID equals id, through ContactStore.
     */
    public static String getFullName(String id) {
        return (String) ContactStore.queryColumnValue("fullName", "CONTACT_MEMBERS", "ZUID", id, 3);
    }


    /**
     * Returns the email of each invitee stored for entityId, in the order queryList gives them. A
     * null entityId is queried as the text "null".
     */
    public static ArrayList<String> getInviteeNames(String entityId){
        ArrayList<Contact2> invitees = StreamDatabaseHelper.getInstance().queryList("INIVITEES","entityId = ?",new String[]{String.valueOf(entityId)});

        ArrayList<String> names = new ArrayList<>();

        for(Contact2 contact : invitees){
            names.add(contact.getEmail());
        }

        return names;
    }

    public static void fetchInviteeList(String groupId, int personalArticle, String entityId, InviteeCallback callback){

        String mode;

        // If groupId equals the current user's zuid, ignoring case, the mode is viewSelfData; any
        // other id uses viewGroupEntity. groupId must not be null.
        if(groupId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())){
            mode = "viewSelfData";
        }else{
            mode = "viewGroupEntity";
        }

        StreamsApi2.getInstance().fetchInvitees(mode, groupId, personalArticle, entityId, new ApiCallback<Boolean>() {
            @Override
            public void onFailure(StreamsException streamsException) {
                    callback.onComplete();
            }

            @Override
            public void onError(VolleyError volleyError) {
                callback.onComplete();
            }

            @Override
            public void onSuccess(Boolean result) {

                // Names come from the local table rather than from the response. Failure and error
                // paths call only onComplete and pass no names.
                ArrayList<Contact2> invitees = StreamDatabaseHelper.getInstance().queryList("INIVITEES","entityId = ?",new String[]{String.valueOf(entityId)});

                ArrayList<String> names = new ArrayList<>();

                for(Contact2 contact : invitees){
                    names.add(contact.getEmail());
                }

                callback.onNames(names);

            }
        });

    }

    /**
     * Deleting the entity's rows first makes the bulk insert replace them instead of adding to
     * them. If the delete fails, the error is printed and the insert still runs.
     */
    public static void saveInvitees(final ArrayList<ContentValues> invitees, String entityId) {

        deleteInvitees(entityId);
        StreamsApplication.getInstance().getContentResolver().bulkInsert(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/invitees"), invitees.toArray(new ContentValues[invitees.size()]));

    }

    public static void deleteInvitees(String entityId) {
     try{
        StreamsApplication.getInstance().getContentResolver().delete(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/invitees"), String.format(" %s = ?", "entityId"), new String[]{entityId});
    } catch (Exception e) {
        e.printStackTrace();
    }
    }


    /**
     * updateInvitee uses onSuccess, onError and onResult; fetchInviteeList uses onNames and
     * onComplete.
     */
    public interface InviteeCallback {
        public void onSuccess(StreamsException streamsException);

        public void onError(VolleyError volleyError);

        public void onResult(Boolean result);

        public void onNames(ArrayList<String> names);

        public void onComplete();

    }

}
