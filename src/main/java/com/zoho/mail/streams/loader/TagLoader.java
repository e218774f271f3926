/*
 * Handles tags (labels) on group-wall posts: fetching the user's tags and popular tags from the
 * server, showing the tag dialog, and adding or removing a tag on a post. The fetch methods wrap
 * ZStreamsAPI calls and pass the results to one of the listener interfaces, which differ in how
 * errors arrive. onAddLabel and onDeleteLabel send the change through ApiCall. Once the response
 * carries a state marker, they rewrite the post's label column in GROUP_WALL so the local copy
 * matches. insertTags stores fetched tags in bulk through the content provider.
 */
package com.zoho.mail.streams.loader;

import com.zoho.mail.jambav.util.Constants;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.ApiCall;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.VolleyErrorHelper;
import com.zoho.mail.streams.api.ZStreamsAPI;
import com.zoho.mail.streams.common.dialog.BaseDialog;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import com.zoho.mail.streams.common.dialog.view.TagsView;
import app.files.MailUtils;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.UserTags;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagLoader {


    private static final String ARG_ENTITY_ID = "entity_id";
    private static final String ARG_GROUP_ID = "group_id";
    private static final String ARG_CDATE = "cdate";
    private static final String ARG_ENTITY_TYPE = "entity_type";
    private static final String ARG_LABEL_LIST = "cdate";


    /**
     * Receives errors as a string ready to show to the user.
     */
    public interface onTagLoaderListener {
        public void onLabelAPIResponse(ArrayList<UserTags> userTagsArrayList);

        public void onLabelAPIError(String error);

    }

    public interface onPopularTagLoaderListener {
        public void onLabelAPIResponse(ArrayList<String> userTagsArrayList);

        public void onLabelAPIError(String error);

    }


    /**
     * Keeps the raw VolleyError apart from API exception messages, so callers can inspect network
     * failures themselves.
     */
    public interface onLabelLoaderListener {
        public void onLabelAPIResponse(ArrayList<UserTags> userTagsArrayList);

        public void onLabelAPIError(VolleyError error);

        public void onLabelAPIException(String error);

    }

    /**
     * Holds the TagsView of the most recent dialog. The button listeners read this field when
     * clicked, so opening another dialog makes an earlier dialog's listeners act on the new view.
     */
    static TagsView listView;




    /**
     * Passes results straight to redirect; with a null listener the outcome is dropped. API
     * exceptions arrive as getMessage(), which may be null.
     */
    public static void doTagApiCall(final onLabelLoaderListener redirect) {


        ZStreamsAPI.getInstance().onTagAPI(new StreamsCallBack<ArrayList<UserTags>>() {
                                               @Override
                                               public void onComplete(ArrayList<UserTags> response) {
                                                   if (redirect != null) {
                                                       redirect.onLabelAPIResponse(response);
                                                   }
                                               }

                                               @Override
                                               public void onVolleyException(VolleyError volleyError) {
                                                   if (redirect != null) {
                                                       redirect.onLabelAPIError(volleyError);
                                                   }
                                               }

                                               @Override
                                               public void onException(ApiException exception) {

                                                   String m = exception.getMessage();
                                                   if (redirect != null) {
                                                       redirect.onLabelAPIException(exception.getMessage());
                                                   }
                                               }
                                           }
                , "TAGS FETCH",  null);

    }


    /**
     * Builds the tag dialog around a TagsView seeded with the post's id, group id, type and getOn
     * value. The context must be an AppCompatActivity, because its fragment manager shows the
     * dialog. If it isn't, or anything else throws, the exception is printed and no dialog
     * appears.
     */
    public static void onLabelShow(final Activity context, GroupWall groupPost, String tagData) {
        try {


            listView = new TagsView(context);
            listView.passArguments(groupPost.getId(), groupPost.getGroupId(), groupPost.getType(), groupPost.getOn());
            final BaseDialogFragment.Builder builderSingle = new BaseDialogFragment.Builder(context);
            listView.setBuilder(builderSingle);

            builderSingle.setTitle(context.getResources().getString(R.string.tag_title))
                    .setContentView(listView, new BaseDialog.IDialogListener() {
                        @Override
                        public void onPositive(AlertDialog baseDialog) {
                            // Both buttons hide the soft keyboard tied to the add-item field, when
                            // that field exists, so the keyboard does not stay open after the
                            // dialog closes.
                            if (listView.mAddItemText != null) {

                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(listView.mAddItemText.getWindowToken(), 0);
                            }
                        }

                        @Override
                        public void onNegative(AlertDialog baseDialog) {
                            if (listView.mAddItemText != null) {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(listView.mAddItemText.getWindowToken(), 0);
                            }
                        }
                    }).setIsTouchOutside(true).setNegative(context.getResources().getString(R.string.cancel), false)
                    .build(new Bundle()).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }


    /**
     * Sends an addLabel request for tagID on the post and, on success, appends tagID to the stored
     * labels. streamsCallBack must not be null, because every outcome calls it. An exception while
     * creating the call is swallowed, and then no callback is made.
     */
    public static void onAddLabel(final String groupID, final String postID, String entityType, String labelListData, final String tagID, final StreamsCallBack<String> streamsCallBack) {

        // Fixed parameters are mode "tag", streamsView true and unread false; entityType goes
        // through String.valueOf, so a null becomes the text "null".
        final ArrayList<Pair<String, String>> arrPairs = new ArrayList<>();
        arrPairs.add(new Pair<String, String>("groupId", groupID));
        arrPairs.add(new Pair<String, String>("entityId", postID));
        arrPairs.add(new Pair<String, String>("mode", "tag"));
        arrPairs.add(new Pair<String, String>("entityType", String.valueOf(entityType)));
        arrPairs.add(new Pair<String, String>("actionType", "addLabel"));
        arrPairs.add(new Pair<String, String>("labelId", tagID));
        arrPairs.add(new Pair<String, String>("streamsView", "true"));
        arrPairs.add(new Pair<String, String>("unread", "false"));


        try {


            ApiCall.createApiCall(Constants.USER_TAG_ADD_DELETE, new ZStreamsAPI.StreamsApiCallBack() {
                @Override
                public void onResponseSuccessHandler(Object output) {
                    try {
                        JSONArray jsonArray = (JSONArray) output;
                        // Success depends only on whether element 1 of the response array has an
                        // "st" key; its value is not checked. A response with fewer than two
                        // elements throws JSONException and is reported as a failure.
                        JSONObject stateObject = jsonArray.getJSONObject(1);
                        if (stateObject.has("st")) {

                            // Reads the post's current labels, splits them, splits tagID (so it
                            // may hold several ids), appends those, and writes the joined list
                            // back. Example: stored [a, b] with tagID c gives [a, b, c]. Ids that
                            // are already stored are appended again.
                            String s = (String) DataBaseManager.getInstance().getColumnValue("label", "GROUP_WALL", "postId", postID, DataBaseManager.FIELD_TYPE_STRING);
                            ArrayList<String> arrTag = MailUtils.splitCsv(s);
                            arrTag.addAll(MailUtils.splitCsv(tagID));
                            DataBaseManager.getInstance().updateQuery("GROUP_WALL", "label", String.valueOf(MailUtils.joinWithComma(arrTag).trim()), "postId", postID);
                            streamsCallBack.onComplete(tagID);

                        } else {
                            // Each failure is reported through onException with tagID passed into
                            // the ApiException.
                            streamsCallBack.onException(new ApiException(tagID, new String(), new String()));
                        }

                    } catch (JSONException e) {
                        streamsCallBack.onException(new ApiException(tagID, new String(), new String()));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError error) {
                    // A network error fires two callbacks in order, onVolleyException then
                    // onException, so a caller handling both will see both.
                    streamsCallBack.onVolleyException(error);
                    streamsCallBack.onException(new ApiException(tagID, new String(), new String()));
                }
            }, arrPairs, "UPDATE ENTITY TAGS", "DETAIL_PAGE_MORE_GROUP", "TAGS_USED");
        } catch (Exception ignored) {

        }

    }

    /**
     * Mirrors onAddLabel with actionType deleteLabel. On success it removes every id listed in
     * tagID from the stored labels of the post.
     */
    public static void onDeleteLabel(final String groupID, final String postID, String entityType, String labelListData, final String tagID, final StreamsCallBack<String> streamsCallBack) {

        final ArrayList<Pair<String, String>> arrPairs = new ArrayList<>();
        arrPairs.add(new Pair<String, String>("groupId", groupID));
        arrPairs.add(new Pair<String, String>("entityId", postID));
        arrPairs.add(new Pair<String, String>("mode", "tag"));
        arrPairs.add(new Pair<String, String>("entityType", String.valueOf(entityType)));
        arrPairs.add(new Pair<String, String>("actionType", "deleteLabel"));
        arrPairs.add(new Pair<String, String>("labelId", tagID));
        arrPairs.add(new Pair<String, String>("streamsView", "true"));
        arrPairs.add(new Pair<String, String>("unread", "false"));

        try {

            ApiCall.createApiCall(Constants.USER_TAG_ADD_DELETE, new ZStreamsAPI.StreamsApiCallBack() {
                @Override
                public void onResponseSuccessHandler(Object output) {
                    try {
                        JSONArray jsonArray = (JSONArray) output;
                        JSONObject stateObject = jsonArray.getJSONObject(1);
                        if (stateObject.has("st")) {
                            ArrayList<String> arrDeleteTags = MailUtils.splitCsv(tagID);
                            String existingTags = (String) DataBaseManager.getInstance().getColumnValue("label", "GROUP_WALL", "postId", postID, DataBaseManager.FIELD_TYPE_STRING);
                            ArrayList<String> arrexistingTags = MailUtils.splitCsv(existingTags);
                            // A removal shifts later items left, so index steps back to check the
                            // item that now sits at that spot. Example: [a, b, b, c] minus [b]:
                            // index 1 is removed and index goes back to 0. The next pass finds the
                            // second b at index 1 and removes it too, leaving [a, c]. Without the
                            // step back, the second b would be skipped.
                            for (int index = 0; index < arrexistingTags.size(); index++) {
                                if (arrDeleteTags.contains(arrexistingTags.get(index))) {
                                    arrexistingTags.remove(index);
                                    index--;
                                }
                            }
                            // The column is rewritten even when nothing matched, then with the
                            // same list.
                            DataBaseManager.getInstance().updateQuery("GROUP_WALL", "label", String.valueOf(MailUtils.joinWithComma(arrexistingTags).trim()), "postId", postID);
                            streamsCallBack.onComplete(tagID);
                        } else {
                            streamsCallBack.onException(new ApiException(tagID, new String(), new String()));
                        }
                    } catch (JSONException e) {
                        streamsCallBack.onException(new ApiException(tagID, new String(), new String()));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError error) {
                    // As in onAddLabel, a network error reaches the caller twice, first as the
                    // VolleyError and then as an ApiException.
                    streamsCallBack.onVolleyException(error);
                    streamsCallBack.onException(new ApiException(tagID, new String(), new String()));
                }
            }, arrPairs, "UPDATE ENTITY TAGS", "DETAIL_PAGE_MORE_GROUP", "TAGS_USED");
        } catch (Exception ignored) {

        }
    }


    /**
     * Inserts every row in one bulkInsert call; the list is copied into an array of exactly its
     * size, so an empty list sends an empty array.
     */
    public static void insertTags(ArrayList<ContentValues> allValues) {

        StreamsApplication.getInstance().getContentResolver().bulkInsert(Uri.parse("content://com.zoho.streams.ContentProvider/jambav/userTags"), allValues.toArray(new ContentValues[allValues.size()]));

    }

    /**
     * Results go to an onTagLoaderListener. A null response is dropped without calling the
     * listener, so the caller hears nothing in that case.
     */
    public static void doPopularTagApiCall(String type, final onTagLoaderListener redirect) {

        ZStreamsAPI.getInstance().onTagAPIList(new StreamsCallBack<ArrayList<UserTags>>() {
                                                   @Override
                                                   public void onComplete(ArrayList<UserTags> response) {

                                                       if (response != null) {
                                                           if (redirect != null) {
                                                               redirect.onLabelAPIResponse(response);
                                                           }
                                                       }
                                                   }

                                                   @Override
                                                   public void onVolleyException(VolleyError volleyError) {

                                                       // Volley errors become text through
                                                       // VolleyErrorHelper. API exceptions always yield the
                                                       // generic server-down string instead of the
                                                       // exception's own message.
                                                       String msg = VolleyErrorHelper.getMessageInfo(volleyError, StreamsApplication.getInstance());

                                                       if (redirect != null) {
                                                           redirect.onLabelAPIError(msg);
                                                       }

                                                   }

                                                   @Override
                                                   public void onException(ApiException exception) {
                                                       if (redirect != null) {
                                                           redirect.onLabelAPIError(StreamsApplication.getInstance().getString(R.string.generic_server_down_info));
                                                       }
                                                   }
                                               },
                "POPULAR TAGS FETCH" , "TIMELINE_GROUP" );

    }


}
