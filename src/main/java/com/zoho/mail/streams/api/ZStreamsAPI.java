/*
 * Builds and sends the app's server requests: each public method turns its arguments into an
 * ordered list of name/value pairs, picks an endpoint tag from Constants and passes both to
 * ApiCall with a StreamsApiCallBack. Replies reach that callback as a JSONArray, JSONObject or
 * String. Most go to JsonParser; some are parsed inline and stored through DataBaseManager before
 * the caller's StreamsCallBack hears of them. Failures pass through StreamsApiCallBack, which logs
 * the call's end and informs ExceptionLoader before the method's own error handler runs. init must
 * run first: it creates the shared instance and initialises JsonParser.
 */
package com.zoho.mail.streams.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaderFactory;
import com.bumptech.glide.load.model.LazyHeaders;
import com.zoho.zennonix.analytics.NetworkCallLogger;
import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.mail.jambav.retrofit.RetrofitCallBuilder;
import com.zoho.mail.jambav.util.SZennonix;
import com.zoho.mail.jambav.util.Constants;
import android.widget.Toast;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.jmodel.EventEntity;
import com.zoho.mail.streams.api.jmodel.FeedsResponse;
import com.zoho.mail.streams.api.jmodel.TimeEvent;
import app.files.TextUtils2;
import app.files.MailUtils;
import com.zoho.mail.streams.compose.Link;
import com.zoho.mail.streams.compose.bookmark.BookMarkExtensionUtil;
import com.zoho.mail.streams.db.DataBaseManager;
import com.zoho.mail.streams.db.model.CommentEntity;
import com.zoho.mail.streams.db.model.ContactMembers;
import com.zoho.mail.streams.db.model.EventAttendees;
import com.zoho.mail.streams.db.model.GroupWall;
import com.zoho.mail.streams.db.model.MailContent;
import com.zoho.mail.streams.db.model.PrivateComment;
import com.zoho.mail.streams.db.model.StreamsEntity;
import com.zoho.mail.streams.db.model.Task;
import com.zoho.mail.streams.db.model.TimelineEntity;
import com.zoho.mail.streams.db.model.UserTags;
import app.feed3.SyncStateChecker;
import com.zoho.mail.streams.loader.ContactLoader;
import com.zoho.mail.streams.loader.EventsLoader;
import com.zoho.mail.streams.loader.ExceptionLoader;
import com.zoho.mail.streams.loader.MailLoader;
import com.zoho.mail.streams.preference.FCMPref;
import com.zoho.mail.streams.preference.ZStreamsPref;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Response;

public class ZStreamsAPI
{
    /**
     * The one shared instance. It stays null until init runs and is replaced by a new object each
     * time init is called again.
     */
    private static ZStreamsAPI mInstance = null;
    /**
     * Context handed to init. The attendee-status toast in updateEventAttStatus and the app-group
     * string resource in onRegisterDeviceNameValuePair both read from it.
     */
    Context mContext;

    /**
     * JsonParser.init runs here with the same context, before any request on this instance can
     * reach a success handler that calls JsonParser.getInstance().
     */
    protected ZStreamsAPI(final Context context)
    {
        mContext = context;
        JsonParser.init(context);
    }

    /**
     * Returns null until init has run, so every caller depends on init having been called first.
     */
    public static ZStreamsAPI getInstance()
    {
        return mInstance;
    }

    /**
     * Each call builds a fresh instance with the given context and drops the previous one, which
     * also re-runs JsonParser.init.
     */
    public static void init(Context context)
    {
        mInstance = new ZStreamsAPI(context);
    }

    /**
     * The caller's type is used directly as the ApiCall endpoint tag. No parameters are added, so
     * the pair list goes out empty. The JSONArray reply goes to parseDeviceRegister together with
     * the same type. If an exception is raised while the request is being issued, it is caught and
     * the callback receives nothing.
     */
    public void onRegisterDeregister(final int type, final StreamsCallBack<Boolean> callback)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        try
        {
            // Success replies are cast to JSONArray here, as they are in most of the methods
            // below.
            ApiCall.createApiCall(type, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseDeviceRegister((JSONArray) result, type, callback);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    callback.onVolleyException(result);
                }
            }, params, "REG DEVICE", null, null);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Requests the notification endpoint in mode getinsid and hands the JSONArray reply, with the
     * String callback, to parseNotificationId. As in most methods here, an exception raised while
     * issuing the request is caught and produces no callback.
     */
    public void getPushNotificationID(final StreamsCallBack<String> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "getinsid"));
        try
        {
            ApiCall.createApiCall(Constants.NOTIFICATION, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseNotificationId((JSONArray) result, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, "INS ID", null, null);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Fetches the organisation contact list, whose reply is a JSONObject rather than an array.
     * Unlike most methods here, an exception raised while issuing the request is reported as
     * onComplete(false), so the caller always hears back from this path.
     */
    public void getOrgContacts(final StreamsCallBack<Boolean> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        try
        {
            ApiCall.createApiCall(Constants.ORG_CONTACT, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    Debug.print("org response ord ==> " + result);
                    // parseOrgContacts receives the callback, but it can also return an
                    // ApiException. When it does, this handler forwards that exception through
                    // onException. Any other return value is ignored.
                    Object obj = JsonParser.getInstance().parseOrgContacts((JSONObject) result, streamsCallBack);
                    if (obj instanceof ApiException)
                    {
                        streamsCallBack.onException((ApiException) obj);
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, "CONTACTS FETCH", null, null);
        }
        catch (Exception e)
        {
            streamsCallBack.onComplete(false);
        }
    }

    /**
     * Reads CONTACT_MEMBERS from the local database with a null selection and null arguments. No
     * network request is made, so the result reflects only what is currently stored locally.
     */
    public ArrayList<ContactMembers> getContacts()
    {
        return ContactLoader.getTableRows("CONTACT_MEMBERS", null, null);
    }

    /**
     * Requests the group list in mode groups. isSettingsPage changes only the tracking names. When
     * true they are SYNC_GROUP and "Groups Synced from Settings"; when false the request name is
     * null and the response name is MAIN_GROUPS_SYNC. GROUP FETCH is passed either way.
     */
    public void getListGroups(final StreamsCallBack<ArrayList<String>> streamsCallBack, final boolean isSettingsPage)
    {
        final ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "groups"));
        try
        {
            ApiCall.createApiCall(Constants.STREAM, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseListGroups((JSONArray) result, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, "GROUP FETCH", isSettingsPage ? "SYNC_GROUP" : null, isSettingsPage ? "Groups Synced from Settings" : "MAIN_GROUPS_SYNC");
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * The group id is sent under the key gid. It is also given to parseGroupMembers alongside the
     * JSONObject reply.
     */
    public void getGroupMembers(final String groupId, final StreamsCallBack<ArrayList<String>> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("gid", groupId));
        try
        {
            ApiCall.createApiCall(Constants.GET_GROUP_MEMBER, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseGroupMembers(groupId, (JSONObject) result, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, "GROUP MEMBERS FETCH", null, null);
        }
        catch (Exception ignored)
        {
        }
    }


    /**
     * Marks every post in the group as read. The reply is parsed inline rather than by JsonParser,
     * using the status-code layout shown below.
     */
    public void onMarkAllRead(String groupId, final StreamsCallBack<Boolean> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "markallread"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("actionType", "markallAsRead"));
        params.add(new Pair("groupId", groupId));
        try
        {
            ApiCall.createApiCall(Constants.STATUS, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    try
                    {
                        // Element 0 of the reply is a status code. With 1, element 1 holds a
                        // boolean st that becomes the result. With 2, element 1 is an error object
                        // carrying status and msg. Any other code gets no callback. A missing key
                        // throws JSONException, which the catch below absorbs, so that case also
                        // leaves the callback without a call.
                        int resType = ((JSONArray) result).getInt(0);
                        if (resType == 1)
                        {
                            JSONObject responseObject = ((JSONArray) result).getJSONObject(1);
                            boolean success = responseObject.getBoolean("st");
                            streamsCallBack.onComplete(success);
                        }
                        else if (resType == 2)
                        {
                            JSONObject responseObject = ((JSONArray) result).getJSONObject(1);
                            String errorCode = responseObject.getString("status");
                            String errorMsg = responseObject.getString("msg");
                            // The error path calls onException first and then onComplete(false),
                            // so a listener sees two calls for one request. For an object whose
                            // msg is denied and whose status is E1, the ApiException receives, in
                            // order, the object's full JSON text, denied and E1.
                            streamsCallBack.onException(new ApiException(responseObject.toString(), errorMsg, errorCode));
                            streamsCallBack.onComplete(false);
                        }
                    }
                    catch (JSONException e)
                    {

                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, "MARK ALL READ", null, "MARK ALL READ USED");
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Likes or unlikes a post or, when commentId is set, one of its comments. likesCount is never
     * sent. It goes to parseLikePost with entityId, action, commentId and the JSONArray reply. The
     * three trailing names are passed through to ApiCall unchanged.
     */
    public void likePost(final String action, String groupId, int entityType, final String entityId, boolean like, boolean unread, String authorZuid, String Cdate, final int likesCount, final String commentId, final StreamsCallBack<Boolean> streamsCallBack, String apiName, String reqEventName, String responseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "like"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("actionType", action));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("entityId", String.valueOf(entityId)));
        params.add(new Pair("like", String.valueOf(like)));
        params.add(new Pair("unread", String.valueOf(unread)));
        // String.valueOf turns a null authorZuid or Cdate into the four-letter text null rather
        // than leaving the pair out.
        params.add(new Pair("authorZuid", String.valueOf(authorZuid)));
        params.add(new Pair("cdate", String.valueOf(Cdate)));
        // commentId is added only when it has text, but the endpoint choice below tests only for
        // null. An empty, non-null commentId therefore selects the COMMENT tag without any
        // commentId pair. A null commentId selects STATUS.
        if (!TextUtils2.isEmptyText(commentId))
        {
            params.add(new Pair("commentId", commentId));
        }
        // A non-null commentId targets the comment endpoint; otherwise the status endpoint handles
        // the post itself.
        int apiTag = (commentId != null) ? Constants.COMMENT : Constants.STATUS;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseLikePost((JSONArray) result, streamsCallBack, entityId, action, likesCount, commentId);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, reqEventName, responseEventName);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Lists who liked a post or a comment. Unlike likePost, commentId is sent whenever it is
     * non-null, even if empty, and the same null test selects COMMENT or STATUS. groupId, entityId
     * and commentId are handed to parseLikes together with the reply.
     */
    public void getListOfLikes(String action, final String groupId, int entityType, final String entityId, final String commentId, final StreamsCallBack<ArrayList<Object>> streamsCallBack, String apiName, String reqEventName, String responseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "like"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("actionType", action));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("entityId", String.valueOf(entityId)));
        if (commentId != null)
        {
            params.add(new Pair("commentId", String.valueOf(commentId)));
        }
        int apiTag = (commentId != null) ? Constants.COMMENT : Constants.STATUS;
        try
        {
            // Start time for the timing log in the success handler. endTime minus currentTime is
            // in milliseconds; for example, it is 1700 when the reply arrives 1.7 seconds after
            // the request was issued.
            final long currentTime = Calendar.getInstance().getTimeInMillis();
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    long endTime = Calendar.getInstance().getTimeInMillis();
                    Log.v("getHomeDataZip", "getListOfLikes Request Start Time>>>>>>endTime-startTime(" + endTime + "-" + currentTime +
                            ") = " + (endTime - currentTime) + "mins");
                    JsonParser.getInstance().parseLikes((JSONArray) result, groupId, entityId, commentId, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, reqEventName, responseEventName);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Sends a tag-mode action for one entity to the STATUS endpoint. The action string is sent as
     * actionType, and the unread flag is sent as text. entityId and action are handed to
     * parseFavoriteTagPost with the JSONArray reply.
     */
    public void favoriteTagPost(final String action, String groupId, int entityType, final String entityId, boolean unread, String cdate, final StreamsCallBack<Boolean> streamsCallBack, String apiName, String reqEventName, String responseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "tag"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("actionType", action));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("entityId", String.valueOf(entityId)));
        params.add(new Pair("unread", String.valueOf(unread)));
        try
        {
            ApiCall.createApiCall(Constants.STATUS, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseFavoriteTagPost((JSONArray) result, streamsCallBack, entityId, action);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, reqEventName, responseEventName);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Same request shape as favoriteTagPost, plus a labelId pair that is added only when labelId
     * is non-null. No tracking names are given to ApiCall. Only entityId accompanies the reply
     * into parseLabelTagPost.
     */
    public void labelTagPost(String action, String groupId, int entityType, final String entityId, boolean unread, String cdate, String labelId, final StreamsCallBack<Boolean> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "tag"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("actionType", action));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("entityId", String.valueOf(entityId)));
        params.add(new Pair("unread", String.valueOf(unread)));
        if (labelId != null)
        {
            params.add(new Pair("labelId", String.valueOf(labelId)));
        }

        try
        {
            ApiCall.createApiCall(Constants.STATUS, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseLabelTagPost((JSONArray) result, streamsCallBack, entityId);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, null, null, null);
        }
        catch (Exception ignored)
        {
        }
    }


    /**
     * Deletes an entity. Unlike the other methods here, it builds the complete URL first and sends
     * it through ApiCall.deleteFeed, whose success handler receives the reply as raw text. An
     * analytics event for the entity type is recorded before the request goes out.
     */
    public void deletePost(String groupId, int entityType, final String entityId, final StreamsCallBack<Boolean> streamsCallBack, String apiName, String responseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("actionType", "delEntity"));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("entityId", String.valueOf(entityId)));
        String apiUrl = null;
        // NOTES is the default tag and is kept only for note entities. Tasks switch to TASK and
        // every other type switches to STATUS.
        int apiTag = Constants.NOTES;
        try
        {
            // Notes (2) and tasks (3) use their own endpoints; everything else goes through the common one
            switch (entityType)
            {
                case Constants.ENTITY_TYPE_NOTE:
                    params.add(new Pair("streamsView", "Notes"));
                    params.add(new Pair("mode", "delNote"));
                    apiUrl = ApiCall.getApiFullurl(Constants.NOTES, params);
                    break;
                case Constants.ENTITY_TYPE_TASK:
                    apiTag = Constants.TASK;
                    params.add(new Pair("streamsView", "true"));
                    params.add(new Pair("taction", "deleteTask"));
                    apiUrl = ApiCall.getApiFullurl(apiTag, params);
                    break;
                default:
                    params.add(new Pair("mode", "del"));
                    params.add(new Pair("streamsView", "true"));
                    apiTag = Constants.STATUS;
                    apiUrl = ApiCall.getApiFullurl(apiTag, params);
                    break;
            }

            // This second switch records one analytics event per entity type. ENTITY_TYPE_DEFAULT
            // records nothing, and any unlisted type records Deleted_a_post. It runs before
            // deleteFeed, so the event is counted even if the request later fails.
            switch (entityType)
            {
                case Constants.ENTITY_TYPE_DEFAULT:
                    break;

                case Constants.ENTITY_TYPE_STATUS:
                    SZennonix.INSTANCE.addEvent(ZAEvents.Detail_Page_More.Deleted_a_message);
                    break;

                case Constants.ENTITY_TYPE_LINK_BOOKMARK:
                    SZennonix.INSTANCE.addEvent(ZAEvents.Detail_Page_More.Deleted_a_bookmark);
                    break;

                case Constants.ENTITY_TYPE_MAIL:
                    SZennonix.INSTANCE.addEvent(ZAEvents.Detail_Page_More.Deleted_a_mail);
                    break;

                case Constants.ENTITY_TYPE_NOTE:
                    SZennonix.INSTANCE.addEvent(ZAEvents.Detail_Page_More.Deleted_a_note);
                    break;

                case Constants.ENTITY_TYPE_TASK:
                    SZennonix.INSTANCE.addEvent(ZAEvents.Detail_Page_More.Deleted_a_task);
                    break;

                case Constants.ENTITY_TYPE_EVENT:
                    SZennonix.INSTANCE.addEvent(ZAEvents.Detail_Page_More.Deleted_an_event);
                    break;

                default:
                    SZennonix.INSTANCE.addEvent(ZAEvents.Detail_Page_More.Deleted_a_post);
                    break;
            }
            ApiCall.deleteFeed(apiUrl, apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    String str = (String) result;
                    try
                    {
                        // The reply text may hold a JSON array or a JSON object, and JSONTokener
                        // reads whichever it is. An array goes to parseDeletePostEntity. An object
                        // is checked for error first, then for response. An object with neither
                        // key, or a bare value such as a plain string, reaches no callback.
                        Object json = new JSONTokener(str).nextValue();
                        if (json instanceof JSONArray)
                        {
                            JsonParser.getInstance().parseDeletePostEntity((JSONArray) json, streamsCallBack, entityId);
                        }
                        else if (json instanceof JSONObject)
                        {
                            if (((JSONObject) json).has("error"))
                            {
                                String errorMsg = null;
                                try
                                {
                                    errorMsg = ((JSONObject) json).getString("error");
                                    // This path calls onComplete(false) before onException, the
                                    // reverse of the order in onMarkAllRead. The ApiException
                                    // carries only the error text, with empty second and third
                                    // fields.
                                    streamsCallBack.onComplete(false);
                                    streamsCallBack.onException(new ApiException(errorMsg, "", ""));
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else if (((JSONObject) json).has("response"))
                            {
                                try
                                {
                                    String success = ((JSONObject) json).getString("response");
                                    // Only a response value equal to success, ignoring case,
                                    // counts as true. {"response":"SUCCESS"} yields true and
                                    // {"response":"failed"} yields false.
                                    streamsCallBack.onComplete(success.equalsIgnoreCase("success"));
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Network errors are passed to the callback. ExceptionLoader also sees them through
                // StreamsApiCallBack.
                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, apiName, responseEventName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns watching of an entity on or off. watch is sent as the text true or false. entityId and
     * action go to parseWatchPostEntity with the JSONArray reply.
     */
    public void watchPostEntity(final String action, String groupId, int entityType, final String entityId, boolean watch, final StreamsCallBack<Boolean> streamsCallBack, String apiName, String reqEventName, String responseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "watch"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("actionType", action));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("watch", String.valueOf(watch)));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("entityId", String.valueOf(entityId)));
        int apiTag = Constants.STATUS;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseWatchPostEntity((JSONArray) result, streamsCallBack, entityId, action);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, reqEventName, responseEventName);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Marks an entity read or unread. isUnread is not part of the request, which carries the
     * action and cdate. isUnread is passed to parseMarkPostEntity together with the reply.
     */
    public void onMarkPostEntity(final String action, String groupId, int entityType, final String entityId, final
    boolean isUnread, String cdate, final StreamsCallBack<Boolean> streamsCallBack, String apiName, String reqEventName
            , String responseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "markasread"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("actionType", action));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("entityId", String.valueOf(entityId)));
        params.add(new Pair("cdate", String.valueOf(cdate)));
        int apiTag = Constants.STATUS;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseMarkPostEntity((JSONArray) result, streamsCallBack, entityId, isUnread);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, reqEventName, responseEventName);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Adds or removes one invitee, identified by fZuid, on an entity. fZuid is both sent and
     * handed to parseAddRemoveInvitee, along with entityId and action. An exception raised while
     * issuing the request is printed, and the callback still receives nothing in that case.
     */
    public void addRemoveInvitee(final String action, String groupId, int entityType, final String entityId, boolean unread
            , final String fZuid, String cdate, final StreamsCallBack<Boolean> streamsCallBack, String apiName
            , String apiReqEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "invite"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("actionType", action));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("entityId", String.valueOf(entityId)));
        params.add(new Pair("unread", String.valueOf(unread)));
        params.add(new Pair("fZuid", String.valueOf(fZuid)));
        params.add(new Pair("cdate", String.valueOf(cdate)));
        int apiTag = Constants.STATUS;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseAddRemoveInvitee((JSONArray) result, streamsCallBack, entityId, action,
                            fZuid);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, apiReqEventName, apiResponseEventName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the invitee list. groupId and entityId go to parseInvitees with the reply. The
     * tracking names are fixed as INVITEE LIST FETCH and INVITEES GROUP, with no response name.
     */
    public void getInvitees(String action, final String groupId, int entityType, final String entityId, final StreamsCallBack<Boolean> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "invite"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("actionType", action));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("entityId", String.valueOf(entityId)));
        int apiTag = Constants.STATUS;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseInvitees((JSONArray) result, groupId, entityId, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, "INVITEE LIST FETCH", "INVITEES GROUP", null);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Publishes a new post built from a StreamsEntity. The offset and mention strings must be
     * non-null, because their length is read directly. attachname may be null, and attachstore is
     * read only when attachname has text.
     */
    public void addStatusEntity(final StreamsEntity streamsEntity, final StreamsCallBack<String> streamsCallBack,
                                String apiName, String requestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", streamsEntity.getMode()));
        params.add(new Pair("groupId", streamsEntity.getGroupId()));
        params.add(new Pair("title", streamsEntity.getTitle()));
        params.add(new Pair("summary", streamsEntity.getSummary()));
        params.add(new Pair("entityType", String.valueOf(streamsEntity.getEntityType())));
        params.add(new Pair("invitees", streamsEntity.getInvitees()));
        // mentions is sent once, whole, here. It is sent again below, split into offsettexts pairs
        // with one pair per element.
        params.add(new Pair("mentions", streamsEntity.getMentions()));

        // Each list field is split with MailUtils.splitCsv and sent as one repeated key per
        // element, in list order. The n-th offsetstarts, offsetends and offsettexts values are
        // therefore sent at the same position.
        if (streamsEntity.getOffsetStarts().length() > 0)
        {
            ArrayList<String> stringToList = MailUtils.splitCsv(streamsEntity.getOffsetStarts());
            for (String s : stringToList)
            {
                params.add(new Pair("offsetstarts", s));
            }
        }
        if (streamsEntity.getOffsetEnds().length() > 0)
        {
            ArrayList<String> stringToList = MailUtils.splitCsv(streamsEntity.getOffsetEnds());
            for (String s : stringToList)
            {
                params.add(new Pair("offsetends", s));
            }
        }
        if (streamsEntity.getMentions().length() > 0)
        {
            ArrayList<String> stringToList = MailUtils.splitCsv(streamsEntity.getMentions());
            for (String s : stringToList)
            {
                params.add(new Pair("offsettexts", s));
            }
        }
        params.add(new Pair("actionType", streamsEntity.getActionType()));
        // Every attachname pair is added before any attachstore pair. Two files give attachname,
        // attachname, attachstore, attachstore, so the n-th name and the n-th store match only by
        // their position within their own key.
        if (streamsEntity.getAttachname() != null && streamsEntity.getAttachname().length() > 0)
        {
            ArrayList<String> attachNameList = MailUtils.splitCsv(streamsEntity.getAttachname());
            ArrayList<String> attachStoreList = MailUtils.splitCsv(streamsEntity.getAttachstore());
            for (String s : attachNameList)
            {
                params.add(new Pair("attachname", s));
            }
            for (String s : attachStoreList)
            {
                params.add(new Pair("attachstore", s));
            }
        }
        params.add(new Pair("linktitle", streamsEntity.getLinktitle()));
        // Apostrophes in the link description become the HTML entity &#39;, so it's is sent as
        // it&#39;s. The title and the other fields are sent unchanged.
        params.add(new Pair("linkdesc", streamsEntity.getLinkdesc().replace("'", "&#39;")));
        params.add(new Pair("linkurl", streamsEntity.getLinkurl()));
        params.add(new Pair("imageurls", streamsEntity.getImageurl()));
        params.add(new Pair("videourl", streamsEntity.getVideourl()));
        // streamsView is taken from the entity here, while most other methods send a fixed true.
        params.add(new Pair("streamsView", String.valueOf(streamsEntity.isStreamsView())));
        try
        {
            // The JSONArray reply goes to parseAddEntity, which receives the String callback.
            ApiCall.createApiCall(Constants.STATUS, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseAddEntity((JSONArray) result, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, requestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Creates a calendar event. The start and end are sent as separate day, month, year, hour and
     * minute fields, each exactly as the EventEntity holds it. attachIds is added only when it has
     * text. The reply is a JSONObject, which is passed to parseAddEventEntity together with the
     * location.
     */
    public void sendEvent(final EventEntity eventEntity, final StreamsCallBack<String> streamsCallBack,
                          String apiEventName, String requestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("zgid", eventEntity.getZgid()));
        params.add(new Pair("sum", eventEntity.getSum()));
        params.add(new Pair("sday", eventEntity.getSday()));
        params.add(new Pair("smonth", eventEntity.getSmonth()));
        params.add(new Pair("syear", eventEntity.getSyear()));
        params.add(new Pair("shour", eventEntity.getShour()));
        params.add(new Pair("smin", eventEntity.getSmin()));
        params.add(new Pair("eday", eventEntity.getEday()));
        params.add(new Pair("emonth", eventEntity.getEmonth()));
        params.add(new Pair("eyear", eventEntity.getEyear()));
        params.add(new Pair("ehour", eventEntity.getEhour()));
        params.add(new Pair("emin", eventEntity.getEmin()));
        params.add(new Pair("loc", eventEntity.getLoc()));
        params.add(new Pair("att", eventEntity.getAtt()));
        if (eventEntity.getAttachIds() != null && eventEntity.getAttachIds().length() > 0)
        {
            params.add(new Pair("attachIds", eventEntity.getAttachIds()));
        }
        int apiTag = Constants.EVENT_ADD;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);

                }

                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseAddEventEntity((JSONObject) result, eventEntity.getLoc(), streamsCallBack);
                }


            }, params, apiEventName, requestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {

        }

    }

    /**
     * Issues an EVENT_ADD request with an empty parameter list. Only the error path reports to
     * streamsCallBack.
     */
    public void sendBookMark(final StreamsCallBack<String> streamsCallBack,
                             String apiEventName, String requestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();

        int apiTag = Constants.EVENT_ADD;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);

                }

                @Override
                public void onResponseSuccessHandler(Object result)
                {

                }


            }, params, apiEventName, requestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {

        }

    }

    /**
     * Loads the attendees of an event and rebuilds the local EVENT_ATTENTEES rows for entityId.
     * MailUtils.splitCsv splits evStr into the list of invited zuids. Any invitee the server does
     * not list is stored as Pending. The callback then receives every stored row for that entity.
     */
    public void getAllEventAttendees(String ckey, String ekey, final String entityId, final String evStr, final StreamsCallBack<ArrayList<EventAttendees>> streamsCallBack,
                                     String apiEventName, String requestEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("ckey", String.valueOf(ckey)));
        params.add(new Pair("ekey", String.valueOf(ekey)));

        int apiTag = Constants.EVENT_GET_ALL_ATTENDEES;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);

                }

                @Override
                public void onResponseSuccessHandler(Object result)
                {

                    try
                    {
                        JSONObject jsonObject = (JSONObject) result;
                        // The attendee array sits at response.result.response. If response.result
                        // exists but holds no inner response, nothing is cleared or inserted, and
                        // the callback still receives the current rows. If response or result is
                        // missing, no callback is made.
                        if (jsonObject.has("response"))
                        {
                            if (jsonObject.getJSONObject("response").has("result"))
                            {
                                if (jsonObject.getJSONObject("response").getJSONObject("result").has("response"))
                                {
                                    JSONArray resArr = jsonObject.getJSONObject("response").getJSONObject("result").getJSONArray("response");
                                    // Invitee zuids are de-duplicated and stripped of null and
                                    // empty entries before matching. Suppose the split list is u1,
                                    // u2, u2, u3 and only u1 answered. Then u1 is stored with its
                                    // server status, and u2 and u3 are each stored once as
                                    // Pending.
                                    ArrayList<String> evStrList = MailUtils.splitCsv(evStr);
                                    evStrList = MailUtils.removeDuplicates(evStrList);
                                    evStrList.removeAll(Collections.singleton(null));
                                    evStrList.removeAll(Collections.singleton(""));
                                    DataBaseManager.getInstance();
                                    // Existing attendee rows for this entity are removed first, so
                                    // rows from an earlier load do not remain next to the ones
                                    // inserted below.
                                    DataBaseManager.onRemoveEventAttentees(entityId);
                                    if (resArr.length() > 0)
                                    {
                                        for (int i = 0; i < resArr.length(); i++)
                                        {
                                            JSONObject jsonObject1 = resArr.getJSONObject(i);
                                            ContentValues insertVal = new ContentValues();
                                            insertVal.put("id", entityId);
                                            insertVal.put("STS", jsonObject1.getString("STS"));
                                            insertVal.put("AID", jsonObject1.getString("AID"));
                                            insertVal.put("ATT_ZUID", jsonObject1.getString("ATT_ZUID"));
                                            // Attendees that answered are no longer pending
                                            evStrList.remove(jsonObject1.getString("ATT_ZUID").trim().toString());

                                            // The display name comes from CONTACT_MEMBERS by zuid,
                                            // using the untrimmed ATT_ZUID. The removal from the
                                            // pending list above uses the trimmed value.
                                            String contactName = (String) ContactLoader.getColumnValue("DISPLAY_NAME", "CONTACT_MEMBERS", "ZUID", jsonObject1.getString("ATT_ZUID"), Cursor.FIELD_TYPE_STRING);

                                            insertVal.put("ANAME", contactName);
                                            DataBaseManager.getInstance().insertEventAttendes(insertVal);
                                        }


                                    }

                                    if (evStrList.size() > 0)
                                    {
                                        for (String eachValue : evStrList)
                                        {
                                            ContentValues insertVal = new ContentValues();
                                            insertVal.put("id", entityId);
                                            insertVal.put("STS", "Pending");

                                            // Pending rows have no server data, so AID is filled
                                            // with the contact's EMAIL_ID and ANAME with
                                            // ContactLoader.getFullName for that zuid.
                                            String contactMailId = (String) ContactLoader.getColumnValue("EMAIL_ID", "CONTACT_MEMBERS", "ZUID", eachValue, Cursor.FIELD_TYPE_STRING);

                                            insertVal.put("AID", contactMailId);
                                            insertVal.put("ATT_ZUID", eachValue);

                                            insertVal.put("ANAME", ContactLoader.getFullName
                                                    (eachValue));
                                            DataBaseManager.getInstance().insertEventAttendes(insertVal);
                                        }

                                    }
                                }
                                // Reads back every row whose id equals entityId. The list
                                // therefore includes both the answered attendees and the pending
                                // ones inserted above.
                                streamsCallBack.onComplete(DataBaseManager.getInstance().getTableRows("EVENT_ATTENTEES", "id ==? ", new String[]{entityId}));
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // A JSON error reports onException with a null exception. Any rows already
                        // written during this pass stay in the table.
                        streamsCallBack.onException(null);

                    }
                }


            }, params, apiEventName, requestEventName, null);
        }
        catch (Exception ignored)
        {

        }

    }

    /**
     * Sends an attendance status for the event identified by ckey and ekey, with action sent as
     * status. On success, the local EVENTS row may be updated, and any server message is shown as
     * a toast through mContext.
     */
    public void updateEventAttStatus(String ckey, String ekey, int action, final String entityId, final StreamsCallBack<String> streamsCallBack,
                                     String apiEventName, String requestEventName, String responseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("ckey", String.valueOf(ckey)));
        params.add(new Pair("ekey", String.valueOf(ekey)));
        params.add(new Pair("status", String.valueOf(action)));

        int apiTag = Constants.EVENT_UPDATE_ATTENDESS_STATUS;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);

                }

                @Override
                public void onResponseSuccessHandler(Object result)
                {

                    try
                    {
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.has("response"))
                        {
                            if (jsonObject.getJSONObject("response").has("result"))
                            {
                                jsonObject = jsonObject.getJSONObject("response").getJSONObject("result");
                                if (jsonObject.has("status"))
                                {
                                    // Only status 1 with an eventstatus value updates the status
                                    // column of the EVENTS row whose id is entityId. The message
                                    // toast and the empty-string onComplete below run for any
                                    // status once response.result exists, so the callback value
                                    // does not tell success from failure.
                                    if (jsonObject.getString("status").equalsIgnoreCase("1"))
                                    {
                                        if (jsonObject.has("eventstatus"))
                                        {
                                            DataBaseManager.getInstance().updateQuery("EVENTS", "status", jsonObject.getString("eventstatus"), "id", entityId);
                                        }
                                    }
                                    if (jsonObject.has("message"))
                                    {
                                        String msg = jsonObject.getString("message");
                                        // The literal 1 is the value of Toast.LENGTH_LONG.
                                        Toast.makeText(mContext, msg, 1).show();
                                    }
                                }

                                streamsCallBack.onComplete("");
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }


            }, params, apiEventName, requestEventName, responseEventName);
        }
        catch (Exception ignored)
        {

        }

    }

    /**
     * The callback receives true on a parsed success and on a body that fails to parse, and false
     * on a network error. A true result does not confirm that the event was removed.
     */
    public void deleteEvent(String ckey, String ekey, final StreamsCallBack<Boolean> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("ckey", String.valueOf(ckey)));
        params.add(new Pair("ekey", String.valueOf(ekey)));
        int apiTag = Constants.EVENT_DELETE;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    // A network error is reported as onComplete(false) rather than
                    // onVolleyException. ExceptionLoader still receives it through
                    // StreamsApiCallBack.
                    streamsCallBack.onComplete(false);

                }

                @Override
                public void onResponseSuccessHandler(Object result)
                {

                    try
                    {
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.has("response"))
                        {
                            if (jsonObject.getJSONObject("response").has("result"))
                            {
                                jsonObject = jsonObject.getJSONObject("response").getJSONObject("result");
                                jsonObject.getString("ekey");
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    streamsCallBack.onComplete(true);
                }


            }, params, null, null, null);
        }
        catch (Exception ignored)
        {

        }

    }

    /**
     * Fetches the events between two dates, each given as separate day, month and year integers
     * and sent as decimal text.
     */
    public void getEvents(int sDay, int sMonth, int sYear, int eDay, int eMonth, int eYear, String accZuid, final
    StreamsCallBack<ArrayList<TimeEvent>> streamsCallBack, String apiName, String
                                  apiRequestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("sday", String.valueOf(sDay)));
        params.add(new Pair("smonth", String.valueOf(sMonth)));
        params.add(new Pair("syear", String.valueOf(sYear)));
        params.add(new Pair("eday", String.valueOf(eDay)));
        params.add(new Pair("emonth", String.valueOf(eMonth)));
        params.add(new Pair("eyear", String.valueOf(eYear)));
        // calId is always the zuid stored in ZStreamsPref, read when the request is built.
        params.add(new Pair("calId", String.valueOf(ZStreamsPref.getInstance().getZuid())));
        int apiTag = Constants.EVENT_RANGE;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                // Network errors are passed to the callback; ExceptionLoader also sees them.
                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }

                @Override
                public void onResponseSuccessHandler(Object result)
                {

                    try
                    {
                        // Expected layout: response.result.events.event is an array. Each element
                        // maps date keys to arrays of objects, and each of those maps event keys
                        // to event objects. Every event object is passed to
                        // EventsLoader.onParseEvents together with the shared timeEvents list, and
                        // the callback receives that list after all dates are walked.
                        JSONObject jsonObject = (JSONObject) result;
                        if (jsonObject.has("response"))
                        {
                            if (jsonObject.getJSONObject("response").has("result"))
                            {
                                jsonObject = jsonObject.getJSONObject("response").getJSONObject("result");
                                JSONObject eventjsonObject = jsonObject.getJSONObject("events");
                                JSONArray eventsJsonArray = eventjsonObject.getJSONArray("event");
                                ArrayList<TimeEvent> timeEvents = new ArrayList<>();
                                for (int i = 0; i < eventsJsonArray.length(); i++)
                                {
                                    JSONObject eventObject = (JSONObject) eventsJsonArray.get(i);
                                    Iterator<String> dateIterator = eventObject.keys();
                                    while (dateIterator.hasNext())
                                    {
                                        String key = dateIterator.next();
                                        JSONArray valuesArray = eventObject.getJSONArray(key);
                                        for (int j = 0; j < valuesArray.length(); j++)
                                        {
                                            JSONObject valueObject = (JSONObject) valuesArray.get(j);
                                            Iterator<String> keysIterator = valueObject.keys();
                                            while (keysIterator.hasNext())
                                            {
                                                String eventKey = keysIterator.next();
                                                JSONObject eventValueObject = valueObject.getJSONObject(eventKey);
                                                EventsLoader.onParseEvents(eventKey, eventValueObject, timeEvents);
                                            }
                                        }

                                    }
                                }
                                streamsCallBack.onComplete(timeEvents);
                            }
                        }
                        else
                        {
                            // Without a response key, nothing is reported to the callback. A
                            // missing result also ends without a callback. A missing events or
                            // event key throws, is printed by the catch below, and likewise
                            // reports nothing.
                            Debug.print("");
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }


            }, params, apiName, apiRequestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {

        }

    }

    /**
     * Loads the comments for an entity, with streamsView and count supplied by the caller.
     * parseCommentsList receives null as its comment id, whereas getComments passes its paging id
     * there.
     */
    public void getAllComments(String action, boolean streamsView, String group_id, final String entity_Id,
                               int entity_Type, int count, final StreamsCallBack<ArrayList<String>> streamsCallBack)
    {
        final ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "list"));
        params.add(new Pair("groupId", group_id));
        params.add(new Pair("entityId", entity_Id));
        params.add(new Pair("entityType", String.valueOf(entity_Type)));
        params.add(new Pair("count", String.valueOf(count)));
        params.add(new Pair("actionType", action));
        params.add(new Pair("streamsView", String.valueOf(streamsView)));

        try
        {
            // Start of the timing log. The logged difference is in milliseconds.
            final long currentTime = Calendar.getInstance().getTimeInMillis();
            ApiCall.createApiCall(Constants.COMMENT, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    long endTime = Calendar.getInstance().getTimeInMillis();
                    Log.v("getHomeDataZip", "Comments Request Start Time>>>>>>endTime-startTime(" + endTime + "-" + currentTime +
                            ") = " + (endTime - currentTime) + "mins");
                    JsonParser.getInstance().parseCommentsList((JSONArray) result, null, entity_Id, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, "GET ALLCOMMENTS", "COMMENTS_GROUP", null);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Loads comments with streamsView fixed at true. When commentId is non-null, it is sent as
     * start and also passed to parseCommentsList with the reply, so a later page can be tied to
     * the comment it started from.
     */
    public void getComments(String action, String group_id, final String entity_id, int entity_Type, int count, final String commentId, final StreamsCallBack<ArrayList<String>> streamsCallBack, String apiName, String requestApiName, String responseAPIName)
    {
        final ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "list"));
        params.add(new Pair("groupId", group_id));
        params.add(new Pair("entityId", entity_id));
        params.add(new Pair("entityType", String.valueOf(entity_Type)));
        params.add(new Pair("count", String.valueOf(count)));
        params.add(new Pair("actionType", action));
        params.add(new Pair("streamsView", String.valueOf(true)));
        if (commentId != null)
        {
            params.add(new Pair("start", String.valueOf(commentId)));
        }
        try
        {
            final long currentTime = Calendar.getInstance().getTimeInMillis();
            ApiCall.createApiCall(Constants.COMMENT, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    long endTime = Calendar.getInstance().getTimeInMillis();
                    Log.v("getHomeDataZip", "Comments loader for  Request Start Time>>>>>>endTime-startTime(" + endTime + "-" + currentTime +
                            ") = " + (endTime - currentTime) + "mins");
                    JsonParser.getInstance().parseCommentsList((JSONArray) result, commentId, entity_id, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, requestApiName, null);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Posts a comment built from a CommentEntity, using the same offset, mention and attachment
     * layout as addStatusEntity. getMentions, getOffsetstarts and getOffsetends must be non-null,
     * because their length is read. replyTo is added only when non-null.
     */
    public void sendComment(final CommentEntity commentEntity, final StreamsCallBack<String> streamsCallBack, String apiName, String apiRequestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", commentEntity.getMode()));
        params.add(new Pair("streamsView", String.valueOf(commentEntity.isStreamsView())));
        params.add(new Pair("actionType", commentEntity.getActionType()));
        params.add(new Pair("groupId", commentEntity.getGroupId()));
        params.add(new Pair("entityId", commentEntity.getEntityId()));
        params.add(new Pair("entityType", String.valueOf(commentEntity.getEntityType())));
        // mentions goes out whole here. It goes out again below as one offsettexts pair per split
        // element.
        params.add(new Pair("mentions", String.valueOf(commentEntity.getMentions())));
        params.add(new Pair("comments", String.valueOf(commentEntity.getComments())));
        if (commentEntity.getReplyTo() != null)
        {
            params.add(new Pair("replyTo", String.valueOf(commentEntity.getReplyTo())));
        }


        if (commentEntity.getOffsetstarts().length() > 0)
        {
            ArrayList<String> stringToList = MailUtils.splitCsv(commentEntity.getOffsetstarts());
            for (String s : stringToList)
            {
                params.add(new Pair("offsetstarts", s));
            }
        }
        if (commentEntity.getOffsetends().length() > 0)
        {
            ArrayList<String> stringToList = MailUtils.splitCsv(commentEntity.getOffsetends());
            for (String s : stringToList)
            {
                params.add(new Pair("offsetends", s));
            }
        }
        if (commentEntity.getMentions().length() > 0)
        {
            ArrayList<String> stringToList = MailUtils.splitCsv(commentEntity.getMentions());
            for (String s : stringToList)
            {
                params.add(new Pair("offsettexts", s));
            }
        }

        if (commentEntity.getAttachname() != null && commentEntity.getAttachname().length() > 0)
        {
            ArrayList<String> attachNameList = MailUtils.splitCsv(commentEntity.getAttachname());
            ArrayList<String> attachStoreList = MailUtils.splitCsv(commentEntity.getAttachstore());
            for (String s : attachNameList)
            {
                params.add(new Pair("attachname", s));
            }
            for (String s : attachStoreList)
            {
                params.add(new Pair("attachstore", s));
            }
        }

        // The link fields are sent as given. No apostrophe replacement is applied to linkdesc
        // here, unlike in addStatusEntity.
        params.add(new Pair("linktitle", commentEntity.getLinktitle()));
        params.add(new Pair("linkdesc", commentEntity.getLinkdesc()));
        params.add(new Pair("linkurl", commentEntity.getLinkurl()));
        params.add(new Pair("imageurls", commentEntity.getImageurl()));
        params.add(new Pair("videourl", commentEntity.getVideourl()));
        try
        {
            ApiCall.createApiCall(Constants.COMMENT, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    // The CommentEntity's entity id accompanies the reply into parseSendComment.
                    JsonParser.getInstance().parseSendComment((JSONArray) result, commentEntity.getEntityId(), streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, apiRequestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Adds a private comment addressed to zuid, which is sent as privateZuid. referenceId must be
     * non-null, since equalsIgnoreCase is called on it. commentBody is sent under the key
     * comments.
     */
    public void addPrivateComment(final String group_id, final String entity_id, int entity_Type, final String zuid, final String referenceId, String commentBody, String cdate, boolean commentFromParentPost, final boolean fromComments, final StreamsCallBack<PrivateComment> streamsCallBack, String apiName, String requestApiName, String responseAPIName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "add"));
        params.add(new Pair("streamsView", String.valueOf(true)));
        params.add(new Pair("actionType", "addComment"));
        params.add(new Pair("groupId", group_id));
        params.add(new Pair("entityId", entity_id));
        params.add(new Pair("entityType", String.valueOf(entity_Type)));
        params.add(new Pair("privateZuid", zuid));
        // When referenceId equals entity_id, ignoring case, the comment belongs to the post
        // itself: parentId is empty and isPrivateToPost is true. Otherwise referenceId becomes
        // parentId. For entity E1, a reference of e1 takes the first branch and a reference of C7
        // takes the second.
        params.add(new Pair("parentId", (referenceId.equalsIgnoreCase(entity_id)) ? "" : referenceId));
        if (referenceId.equalsIgnoreCase(entity_id))
        {
            params.add(new Pair("isPrivateToPost", String.valueOf(true)));
        }
        params.add(new Pair("comments", commentBody));
        int apiTag = Constants.COMMENT;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    // fromComments picks which id the parser receives: referenceId when true,
                    // entity_id otherwise. zuid goes along in both cases.
                    JsonParser.getInstance().parsePrivateComment((JSONArray) result, (fromComments) ? referenceId : entity_id, zuid, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, requestApiName, responseAPIName);
        }
        catch (Exception ignored)
        {
        }
    }


    /**
     * Deletes one comment by commentId. postId, parentCommentId and fromComments are not sent.
     * They go to parseDeletComment together with entity_Id, comment_id and the reply.
     */
    public void deleteComment(final String group_id, final String entity_Id, int entity_Type, final String comment_id, final String postId, final String parentCommentId, final boolean fromComments, final StreamsCallBack<Boolean> streamsCallBack, String apiName, String apiRequestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "del"));
        params.add(new Pair("streamsView", String.valueOf(true)));
        params.add(new Pair("actionType", "deleteComment"));
        params.add(new Pair("groupId", group_id));
        params.add(new Pair("entityId", entity_Id));
        params.add(new Pair("entityType", String.valueOf(entity_Type)));
        params.add(new Pair("commentId", comment_id));
        int apiTag = Constants.COMMENT;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseDeletComment((JSONArray) result, entity_Id, comment_id, postId, parentCommentId, fromComments, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, apiRequestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Sends attachment upload details to POST_ATTACHMENT. Every value goes through String.valueOf,
     * so a null becomes the text null. Only the error path reports to streamsCallBack.
     */
    public void onAttachUpload(final String filename, final int entityType, String method, String attach, final StreamsCallBack<Boolean> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("filename", String.valueOf(filename)));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("method", String.valueOf(method)));
        params.add(new Pair("attach", String.valueOf(attach)));
        try
        {
            ApiCall.createApiCall(Constants.POST_ATTACHMENT, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, null, null, null);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Builds and returns a download URL without sending anything. filepath is sent under the key
     * filename. Every value goes through String.valueOf, so a null argument appears as the text
     * null.
     */
    public String onDownloadAttach(final String action, final String attachmentId, final String filepath, final String entityId, String groupId, int entityType)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("streamsView", String.valueOf(true)));
        params.add(new Pair("actionType", String.valueOf(action)));
        params.add(new Pair("attachId", String.valueOf(attachmentId)));
        params.add(new Pair("filename", String.valueOf(filepath)));
        params.add(new Pair("entityId", String.valueOf(entityId)));
        params.add(new Pair("groupId", String.valueOf(groupId)));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("method", "downloadAttachment"));
        int apiTag = Constants.POST_ATTACHMENT;
        return ApiCall.getApiFullurl(apiTag, params);
    }

    /**
     * Creates a task with optional subtasks. entityType is fixed at 3 and the task action is
     * addTaskSubtask. Optional fields are added only when they have content, so an empty
     * attachment, assignee or due date leaves its key out entirely.
     */
    public void onPostTask(Task task, JSONArray json, final StreamsCallBack<String> streamsCallBack, String apiName, String apiRequestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("entityType", String.valueOf(3)));
        params.add(new Pair("groupId", task.getGroupId()));
        params.add(new Pair("summary", task.getSummary()));
        params.add(new Pair("title", task.getTitle()));
        if (!TextUtils2.isEmptyText(task.getAttachstore()))
        {
            // Here the attachstore pairs come before the attachname pairs, the reverse of the
            // order in addStatusEntity.
            ArrayList<String> attachStoreList = MailUtils.splitCsv(task.getAttachstore());
            for (String s : attachStoreList)
            {
                params.add(new Pair("attachstore", s));
            }
        }
        if (!TextUtils2.isEmptyText(task.getAttachname()))
        {
            ArrayList<String> attachNameList = MailUtils.splitCsv(task.getAttachname());
            for (String s : attachNameList)
            {
                params.add(new Pair("attachname", s));
            }
        }
        // A priority of -1 or lower is not sent. Zero and above are sent as decimal text.
        if (task.getPriority() > -1)
        {
            params.add(new Pair("priority", String.valueOf(task.getPriority())));
        }
        if (!TextUtils2.isEmptyText(task.getOffsettext()))
        {
            // The same offset text is sent twice, once as assignee and once as invitees.
            params.add(new Pair("assignee", task.getOffsettext()));
            params.add(new Pair("invitees", task.getOffsettext()));
        }
        if (!TextUtils2.isEmptyText(task.getDueDate()))
        {
            params.add(new Pair("dueDate", task.getDueDate()));
            // defaultformat true accompanies every due date that is sent.
            params.add(new Pair("defaultformat", String.valueOf(true)));

        }
        if (json != null && !TextUtils2.isEmptyText(json.toString()))
        {
            // Subtasks travel as the JSONArray's text form in a single subtask pair. A null array,
            // or one whose text is empty, sends no pair.
            params.add(new Pair("subtask", json.toString()));
        }

        params.add(new Pair("taction", "addTaskSubtask"));
        params.add(new Pair("actionType", "addEntity"));
        int apiTag = Constants.TASK;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseTaskPost((JSONArray) result, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, apiRequestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {
        }
    }

    // Puts a backslash before every '/' that is not already escaped
    private String createEscapedString(String unescaped)
    {
        StringBuilder escaped = new StringBuilder();
        int length = 0;
        int end = unescaped.indexOf('/');
        int previousEnd;
        while (end >= 0)
        {
            previousEnd = end - 1;
            // A '/' whose previous character is not a backslash gets one inserted. For a/b, end is
            // 1 and the previous character a is not a backslash, so a and a backslash are
            // appended. The tail copy then gives a\/b.
            if (previousEnd >= 0 && !unescaped.substring(end - 1, end).equals("\\"))
            {
                escaped = escaped.append(unescaped.substring(length, end)).append("\\");
            }
            else if (end == 0)
            {
                // A '/' at index 0 has no previous character, so it also gets a backslash: /x
                // becomes \/x.
                escaped = escaped.append(unescaped.substring(length, end)).append("\\");
            }
            else
            {
                // The '/' is already escaped, so the text is copied without adding another
                // backslash, and a\/b stays a\/b.
                escaped.append(unescaped.substring(length, end));
            }

            // length moves to the '/' itself, so the next append copies that '/' at the start of
            // the following piece.
            length = end;
            end = unescaped.indexOf('/', end + 1);
        }

        // Copies the text from the last '/' to the end. With no '/' at all, length is still 0 and
        // the whole input is returned unchanged.
        escaped.append(unescaped.substring(length, unescaped.length()));
        return escaped.toString();
    }

    /**
     * Returns value as a double-quoted JSON string literal. Null or empty input gives just two
     * quote characters. Backslash, double quote and forward slash each get a preceding backslash,
     * and common control characters use their short escapes, so a"b becomes "a\"b".
     */
    public static String quote(String value)
    {
        if (value == null || value.length() == 0)
        {
            return "\"\"";
        }

        char c = 0;
        int i;
        int len = value.length();
        // The capacity hint of length plus four covers the two quotes and a little escaping. The
        // builder grows if more space is needed.
        StringBuilder sb = new StringBuilder(len + 4);
        String t;

        sb.append('"');
        for (i = 0; i < len; i += 1)
        {
            c = value.charAt(i);
            switch (c)
            {
                case '\\':
                case '"':
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '/':
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ')
                    {
                        t = "000" + Integer.toHexString(c);
                        sb.append("\\u" + t.substring(t.length() - 4));
                    }
                    else
                    {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * Changes a task's status. status goes through String.valueOf, so null is sent as the text
     * null. The reply goes to parseChangeTaskStatus.
     */
    public void onTaskComplete(String groupId, String entityId, String status, final StreamsCallBack<Boolean> streamsCallBack, String apiName, String reqEvent, String resEvent)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("entityType", String.valueOf(3)));
        params.add(new Pair("taction", "changeStatus"));
        params.add(new Pair("actionType", "changeEntity"));
        params.add(new Pair("entityId", entityId));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("status", String.valueOf(status)));
        int apiTag = Constants.TASK;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseChangeTaskStatus((JSONArray) result, streamsCallBack);

                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);

                }
            }, params, apiName, reqEvent, resEvent);
        }
        catch (Exception ignored)
        {
        }
    }


    /**
     * Fetches one post with its details. An entityType of 9 switches the endpoint from STREAM to
     * MAIL; every other type uses STREAM. getAllComments is sent as allComments and is also handed
     * to parsePostDetails with the reply.
     */
    public void getSinglePost(String action, String groupId, String entityId, int entityType, final boolean getAllComments, final StreamsCallBack<String> streamsCallBack, String apiName, String apiRequestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "singlePost"));
        params.add(new Pair("actionType", action));
        params.add(new Pair("streamsView", String.valueOf(true)));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("entityId", entityId));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("allComments", String.valueOf(getAllComments)));
        int apiTag = Constants.STREAM;
        if (entityType == 9)
        {
            apiTag = Constants.MAIL;
        }
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parsePostDetails((JSONArray) result, getAllComments, streamsCallBack);

                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);

                }
            }, params, apiName, apiRequestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Fetches a page of grouped notifications. startIndex is sent only when start is above 0, so
     * the first page omits it. isPrev, start and newNotify go to parseNotifications with the
     * reply.
     */
    public void getPushNotification(int entityType, final boolean isPrev, final int start, final boolean newNotify, final StreamsCallBack<FeedsResponse> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "groupedlist"));
        // range fixes the page size at 20 items per request.
        params.add(new Pair("range", String.valueOf(20)));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        if (start > 0)
        {
            params.add(new Pair("startIndex", String.valueOf(start)));
        }

        try
        {
            ApiCall.createApiCall(Constants.NOTIFICATION, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseNotifications((JSONArray) result, streamsCallBack, isPrev, start, newNotify);

                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);

                }
            }, params, "NOTIFICATION FEED FETCH", "NOTIFICATION GROUP", null);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * mode comes from the caller. The reply goes to parseCountRestNotify. The same name,
     * NOTIFICATION COUNT, fills both the request-name and the response-name slots.
     */
    public void getNotificationCount(String mode, final StreamsCallBack<Object> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", mode));

        try
        {
            ApiCall.createApiCall(Constants.NOTIFICATION, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseCountRestNotify((JSONArray) result, streamsCallBack);

                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);

                }
            }, params, "NOTIFICATION COUNT", null, "NOTIFICATION COUNT");
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Asks the server for preview details of url and hands the JSONArray reply to parseLink.
     */
    public void getLinkPreviewDetails(String url, final StreamsCallBack<Link> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "link"));
        params.add(new Pair("actionType", "getLinkDetails"));
        params.add(new Pair("link", url));

        try
        {
            ApiCall.createApiCall(Constants.LINK, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseLink(((JSONArray) result), streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);

                }
            }, params, "FETCH_LINK", null, null);
        }
        catch (Exception ignored)
        {
        }
    }


    // Builds an authenticated Glide URL for a group or user icon
    public GlideUrl getGroupOrUserIconUrl(boolean isGroup, String id)
    {
        // Icon URL parameters: t is group or user, fs is thumb, and ID is the group or user id.
        ArrayList<Pair<String, String>> urlParams = new ArrayList<>();
        urlParams.add(new Pair("t", isGroup ? "group" : "user"));
        urlParams.add(new Pair("fs", "thumb"));
        urlParams.add(new Pair("ID", id));

        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        // The User-Agent value is computed once, when this URL is built.
        builder.addHeader("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getAppContext()));
        // The Authorization header is a LazyHeaderFactory. Glide calls buildHeader when it fetches
        // the headers, so the OAuth token is read at that moment rather than when this method ran.
        builder.addHeader("Authorization", new LazyHeaderFactory()
        {
            @Override
            public String buildHeader()
            {
                return "Zoho-oauthtoken " + ZStreamsPref.getInstance().getOAuthToken();
            }
        });

        // The timing log covers only building the URL, in milliseconds, not the image download.
        long startTime = Calendar.getInstance().getTimeInMillis();

        String apiUrl = ApiCall.getApiFullurl(Constants.GET_USER_IMAGE, urlParams);

        long endTime = Calendar.getInstance().getTimeInMillis();
        Log.v("getHomeDataZip", "getGroupOrUserIconUrl Request Start Time>>>>>>endTime-startTime(" + endTime + "-" + startTime +
                ") = " + (endTime - startTime) + "mins");
        return new GlideUrl(apiUrl, builder.build());
    }


    /**
     * Returns the POST_ATTACHMENT URL for entityType and method. Nothing is sent.
     */
    public String getAttachUploadUrl(final int entityType, String method)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("method", String.valueOf(method)));
        ApiCall.getApiFullurl(Constants.POST_ATTACHMENT, params);
        return ApiCall.getApiFullurl(Constants.POST_ATTACHMENT, params);
    }

    /**
     * Uploads an inline attachment with mode addAttach, entityType fixed at 2 and the
     * NOTES_ATTACHMENT tag. The untyped StreamsCallBack receives each returned file id as a
     * String.
     */
    public void getUploadImg(String entityId, String groupId, String str_attachstore, String str_attachname, String filepath, final StreamsCallBack listener,
                             String apiName, String apiRequestName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("entityType", "2"));
        params.add(new Pair("attType", "inline"));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("mode", "addAttach"));
        params.add(new Pair("actionType", "addEntity"));
        params.add(new Pair("entityId", String.valueOf(entityId)));
        params.add(new Pair("attachstore", str_attachstore));
        params.add(new Pair("attachname", str_attachname));


        int apiTag = Constants.NOTES_ATTACHMENT;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {

                    System.out.println("filePath  response ::::: ::::::: " + result);

                    try
                    {
                        // Expected layout: element 1 is an array whose first object holds an
                        // inline array, and the first inline object maps keys to objects that each
                        // have an Id. For inline [{"k1":{"Id":"f9"}}], the listener gets
                        // onComplete("f9"). With several keys, onComplete runs once per key.
                        JSONArray jsonarray2 = ((JSONArray) result).getJSONArray(1);

                        System.out.println("filePath :::::::m11111 " + jsonarray2.getJSONObject(0).getJSONArray("inline"));
                        System.out.println("filePath :::::::m11111 " + jsonarray2.getJSONObject(0).getJSONArray("inline").getJSONObject(0));
                        JSONObject obj1 = jsonarray2.getJSONObject(0).getJSONArray("inline").getJSONObject(0);
                        {
                            Iterator<String> keys = obj1.keys();
                            while (keys.hasNext())
                            {
                                String key = keys.next();
                                System.out.println("filePath ky ::: " + obj1.getJSONObject(key).getString("Id"));
                                String fileIds = obj1.getJSONObject(key).getString("Id");
                                listener.onComplete(fileIds);
                            }
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    System.out.println("error ::::::: " + result.getMessage());
                    // The error message is printed before the VolleyError is forwarded.
                    listener.onVolleyException(result);
                }
            }, params, apiName, apiRequestName, apiResponseEventName);
        }
        catch (Exception e)
        {

        }

    }

    /**
     * Deletes a temporary attachment, identified by store name sName and path fPath, through
     * POST_ATTACHMENT. The reply goes to parseDeleteAttach.
     */
    public void onAttachDelete(final String str_attachstore, final String filepath, final StreamsCallBack<Boolean> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("sName", String.valueOf(str_attachstore)));
        params.add(new Pair("fPath", String.valueOf(filepath)));
        params.add(new Pair("method", "deleteAttachmentTemp"));

        try
        {
            ApiCall.createApiCall(Constants.POST_ATTACHMENT, new StreamsApiCallBack()
            {

                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseDeleteAttach((JSONArray) result, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, "DELETE ATTACHMENT", null, "DELETE ATTACHMENT COMPOSE");
        }
        catch (Exception ignored)
        {
        }
    }


    /**
     * Gets the general note category id for a group.
     */
    public void getNotesCatgorieId(String groupId, final StreamsCallBack<String> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "getGeneralCat"));
        params.add(new Pair("groupId", String.valueOf(groupId)));
        params.add(new Pair("streamsView", "Notes"));
        params.add(new Pair("actionType", "appView"));

        try
        {
            ApiCall.createApiCall(Constants.NOTES, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {

                    try
                    {

                        // Status 1 reads catId from the first object of the array at element 1.
                        // That object must also contain category, because reading it throws
                        // otherwise. Status 2 reports an ApiException with empty fields. Any other
                        // code, or a JSON error, reports nothing.
                        int i = ((JSONArray) result).getInt(0);
                        switch (i)
                        {
                            case 1:
                                JSONObject jsonObject2 = ((JSONArray) result).getJSONArray(1).getJSONObject(0);
                                jsonObject2.getString("category");
                                String settingId = jsonObject2.getString("catId");
                                streamsCallBack.onComplete(settingId);
                                break;
                            case 2:
                                ((JSONArray) result).getJSONObject(1);
                                streamsCallBack.onException(new ApiException("", "", ""));
                                break;
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, "GET NOTE CATEGORY", null, null);
        }
        catch (Exception ignored)
        {
        }
    }


    /**
     * Creates a note. The pairs are not sent through ApiCall. They go to
     * BookMarkExtensionUtil.onEditNotes, the same path onEditNotes uses, with mode addNote instead
     * of editNote. color is always sent as 0; the actual colour travels in colorHex.
     */
    public void onPostNotes(JSONArray array, int type, String groupId, String title, String des, String catId, final int color, String colorhex, final StreamsCallBack<String> streamsCallBack,
                            String apiName, String apiRequestEventName, String apiResponseEventNae)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "addNote"));
        params.add(new Pair("groupId", String.valueOf(groupId)));
        params.add(new Pair("streamsView", "Notes"));
        params.add(new Pair("actionType", "addEntity"));
        params.add(new Pair("entityType", String.valueOf(type)));
        params.add(new Pair("title", title));
        params.add(new Pair("richTextSummary", des));
        params.add(new Pair("catId", String.valueOf(catId)));
        params.add(new Pair("colorHex", String.valueOf(colorhex)));
        params.add(new Pair("color", String.valueOf("0")));
        System.out.println(array + "onPostNotes :::::::::::: ");
        BookMarkExtensionUtil.onEditNotes(params, streamsCallBack);
    }


    /**
     * Appends the device registration pairs to the given list and returns that same list, so the
     * caller's list is changed in place. Calling it twice on one list adds every key twice.
     */
    public ArrayList<Pair<String, String>> onRegisterDeviceNameValuePair(
            ArrayList<Pair<String, String>> nameValuePair)
    {
        nameValuePair.add(new Pair("scope", "zmstreamsapi"));
        nameValuePair.add(new Pair("oscode", "AND"));
        nameValuePair.add(new Pair("appid", "com.zoho.mail.streams"));
        nameValuePair.add(new Pair("nfid", FCMPref.getInstance().getGoogleRegistrationID()));
        nameValuePair.add(new Pair("nfchannel", "CNS"));
        nameValuePair.add(new Pair("apnsmode", "PRD"));

        // The ins id file is Streams/ins.txt under the external storage directory.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Streams" + "/" + "ins.txt";
        File insIdFile = new File(filePath);
        String insID = FCMPref.getInstance().getPushNotificationINSID();
        // An ins id stored on external storage takes precedence over the saved one
        if (insIdFile.exists())
        {
            // try-with-resources closes the reader whether the read succeeds or throws. A failure
            // is printed and leaves insID holding the stored value.
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(insIdFile)))
            {
                // Only the first line counts. An empty first line, or an empty file, falls back to
                // the stored ins id. Any other text is used exactly as read, including surrounding
                // spaces.
                String inlistStr = bufferedReader.readLine();
                if (inlistStr == null || inlistStr.isEmpty())
                {
                    insID = FCMPref.getInstance().getPushNotificationINSID();
                }
                else
                {
                    insID = inlistStr;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            insID = FCMPref.getInstance().getPushNotificationINSID();
        }
        nameValuePair.add(new Pair("insid", insID));
        // sinfo is Android OS followed by Build.VERSION.RELEASE.
        nameValuePair.add(new Pair("sinfo", "Android OS " + Build.VERSION.RELEASE));
        nameValuePair.add(new Pair("dinfo", FCMPref.getInstance().getDeviceDetails()));
        // The app group name comes from a string resource through mContext, so init must have been
        // given a context that can reach the app's resources.
        nameValuePair.add(new Pair("appgroup", mContext.getResources().getString(R.string.pushnotification_streams_name)));
        return nameValuePair;
    }


    /**
     * Opens a mail entry from a group wall. accId is the entry's own account id when non-null;
     * otherwise accountId is used. The entry id is sent three times, as entityId, msgId and thId.
     */
    public void onMailAPI(final GroupWall getListContents, String accountId, final String checkConversation, final StreamsCallBack<JSONArray> streamsCallBack, String apiName, String apiRequestEventName, String apiResponseEventName){
        ArrayList<Pair<String, String>> params = new ArrayList<>();

        params.add(new Pair("accId", getListContents.getAccid() != null ? getListContents.getAccid() : accountId));
        params.add(new Pair("actionType", "viewGroupMailEntity"));
        params.add(new Pair("entityId", getListContents.getId()));
        params.add(new Pair("entityType", String.valueOf(getListContents.getType())));
        params.add(new Pair("groupId", getListContents.getGroupId()));
        // markread is the entry's unread flag, so an unread entry is sent with markread true.
        params.add(new Pair("markread", String.valueOf(getListContents.isUnread())));
        params.add(new Pair("msgId", getListContents.getId()));
        params.add(new Pair("split", "false"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("summary", "true"));
        params.add(new Pair("thId", getListContents.getId()));
        params.add(new Pair("vfc", "false"));
        int apiTag = Constants.MAIL;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    try
                    {
                        // Status 1 passes the whole reply array, status included, to the callback.
                        // Any other status reports an ApiException with empty fields.
                        if (((JSONArray) result).getInt(0) == 1)
                        {
                            streamsCallBack.onComplete((JSONArray) result);
                        }
                        else
                        {
                            streamsCallBack.onException(new ApiException("", "", ""));
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, apiRequestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Reposts an existing entity into another group. entityId and groupId identify the original,
     * and toGroupId is the StreamsEntity's group. Offsets, mentions and attachments follow the
     * same layout and non-null rules as addStatusEntity, and the three include flags are sent as
     * text.
     */
    public void onStatusPostAsNew(StreamsEntity streamsEntity,String entityId,int entityType,String groupId, final StreamsCallBack<String> streamsCallBack,String apiName,String requestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("entityId", String.valueOf(entityId)));
        params.add(new Pair("entityType", String.valueOf(entityType)));
        params.add(new Pair("toGroupId", String.valueOf(streamsEntity.getGroupId())));
        params.add(new Pair("groupId", String.valueOf(groupId)));
        params.add(new Pair("summary", streamsEntity.getSummary()));
        params.add(new Pair("mentions", streamsEntity.getMentions()));

        if (streamsEntity.getOffsetStarts().length() > 0)
        {
            ArrayList<String> stringToList = MailUtils.splitCsv(streamsEntity.getOffsetStarts());
            for (String s : stringToList)
            {
                params.add(new Pair("offsetstarts", s));
            }
        }
        if (streamsEntity.getOffsetEnds().length() > 0)
        {
            ArrayList<String> stringToList = MailUtils.splitCsv(streamsEntity.getOffsetEnds());
            for (String s : stringToList)
            {
                params.add(new Pair("offsetends", s));
            }
        }
        if (streamsEntity.getMentions().length() > 0)
        {
            ArrayList<String> stringToList = MailUtils.splitCsv(streamsEntity.getMentions());
            for (String s : stringToList)
            {
                params.add(new Pair("offsettexts", s));
            }
        }
        params.add(new Pair("actionType", "postAsNew"));
        params.add(new Pair("mode", "postAsNew"));
        if (streamsEntity.getAttachname() != null && streamsEntity.getAttachname().length() > 0)
        {
            ArrayList<String> attachNameList = MailUtils.splitCsv(streamsEntity.getAttachname());
            ArrayList<String> attachStoreList = MailUtils.splitCsv(streamsEntity.getAttachstore());
            for (String s : attachNameList)
            {
                params.add(new Pair("attachname", s));
            }
            for (String s : attachStoreList)
            {
                params.add(new Pair("attachstore", s));
            }
        }
        params.add(new Pair("streamsView", String.valueOf(streamsEntity.isStreamsView())));
        params.add(new Pair("includecomments", String.valueOf(streamsEntity.getIncludeComment())));
        params.add(new Pair("includefollowers", String.valueOf(streamsEntity.getIncludeFollowers())));
        params.add(new Pair("includeattachments", String.valueOf(streamsEntity.getIncludeAttachments())));
        try
        {
            ApiCall.createApiCall(Constants.POST_AS_NEW, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseStatusPAN((JSONArray) result, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, requestEventName, apiResponseEventName);
        }
        catch (Exception e)
        {

            // Unlike most methods here, an exception raised while issuing the request is printed.
            // The callback still gets no call.
            e.printStackTrace();
        }
    }

    /**
     * Adds label_id to a wall entry, with unread fixed at false. The GroupWall and the label id go
     * to parseAddUserTag with the reply. No tracking names are given to ApiCall.
     */
    public void onAddUserTag(final GroupWall getListContents, final String label_id, final
    StreamsCallBack<Boolean> streamsCallBack){
        ArrayList<Pair<String,String>> params = new ArrayList<>();
        params.add(new Pair("groupId",getListContents.getGroupId()));
        params.add(new Pair("entityId",getListContents.getId()));
        params.add(new Pair("mode","tag"));
        params.add(new Pair("entityType",String.valueOf(getListContents.getType())));
        params.add(new Pair("actionType","addLabel"));
        params.add(new Pair("labelId",label_id));
        params.add(new Pair("streamsView","true"));
        params.add(new Pair("unread","false"));
        try
        {
            ApiCall.createApiCall(Constants.USER_TAG_ADD_DELETE, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                JsonParser.getInstance().parseAddUserTag((JSONArray) result, getListContents, label_id, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                streamsCallBack.onVolleyException(result);
                }
            }, params, null, null, null);
        } catch (Exception ignored){

        }
    }

    /**
     * Sends the same pairs as onAddUserTag but with actionType deleteLabel. The reply goes to
     * parseDeleteUserTag.
     */
    public void onDeleteUserTag(final  GroupWall getListContents, final String labelId,final StreamsCallBack<Boolean> streamsCallBack) {

        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("groupId",getListContents.getGroupId()));
        params.add(new Pair("entityId",getListContents.getId()));
        params.add(new Pair("mode","tag"));
        params.add(new Pair("entityType",String.valueOf(getListContents.getType())));
        params.add(new Pair("actionType","deleteLabel"));
        params.add(new Pair("labelId",labelId));
        params.add(new Pair("streamsView","true"));
        params.add(new Pair("unread","false"));
        try
        {
            ApiCall.createApiCall(Constants.USER_TAG_ADD_DELETE, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseDeleteUserTag((JSONArray) result, getListContents, labelId, streamsCallBack);
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, null, null, null);
        } catch (Exception ignored){

        }
    }

    /**
     * Sends the same request as onMailAPI, but from explicit values. accID is used as given, id
     * serves as both entityId and thId, and msgID is sent separately. readStatus goes through
     * String.valueOf, so null becomes the text null. The reply goes to MailLoader.parseMailContent
     * together with msgID.
     */
    public void onSinglePostMailAPI( final String accID, final String id, final String type, final String groupID, final String readStatus, final String msgID, final int threadCount, final boolean hasConversation, final StreamsCallBack<MailContent> streamsCallBack,
                                    String apiName, String apiRequestEventName, String apiResponseEventName){
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("accId", accID));
        params.add(new Pair("actionType", "viewGroupMailEntity"));
        params.add(new Pair("entityId", id));
        params.add(new Pair("entityType", String.valueOf(type)));
        params.add(new Pair("groupId", groupID));
        params.add(new Pair("markread", String.valueOf(readStatus)));
        params.add(new Pair("msgId", msgID));
        params.add(new Pair("split", "false"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("summary", "true"));
        params.add(new Pair("thId", id));
        params.add(new Pair("vfc", "false"));
        int apiTag = Constants.MAIL;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                MailLoader.parseMailContent((JSONArray) result, msgID, streamsCallBack);

                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, apiRequestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {
        }
    }


    /**
     * Sends the same request as onSinglePostMailAPI. The raw JSONArray reply is handed straight to
     * the callback with no status check, and no response tracking name is given.
     */
    public void onSinglePostMailAPIStoreDB( final String accID, final String id, final String type, final String groupID, final String readStatus, final String msgID, final int threadCount, final boolean hasConversation, final StreamsCallBack<JSONArray> streamsCallBack,
                                    String apiName, String apiRequestEventName){
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("accId", accID));
        params.add(new Pair("actionType", "viewGroupMailEntity"));
        params.add(new Pair("entityId", id));
        params.add(new Pair("entityType", String.valueOf(type)));
        params.add(new Pair("groupId", groupID));
        params.add(new Pair("markread", String.valueOf(readStatus)));
        params.add(new Pair("msgId", msgID));
        params.add(new Pair("split", "false"));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("summary", "true"));
        params.add(new Pair("thId", id));
        params.add(new Pair("vfc", "false"));
        int apiTag = Constants.MAIL;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {

                streamsCallBack.onComplete((JSONArray)result);


                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, apiRequestEventName, null);
        }
        catch (Exception ignored)
        {
        }
    }


    /**
     * Fetches label details for the stored account id. A JSONArray reply goes to parsePopularTags,
     * a String reply yields an empty list, and any other type gets no callback. Any exception from
     * the parser is caught and printed here.
     */
    public void onTagAPIList(final StreamsCallBack<ArrayList<UserTags>> streamsCallBack, String apiName, String apiRequestEventName) {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("action", "getLabelDetails"));
        params.add(new Pair("accId", ZStreamsPref.getInstance().getAccountId()));
        try
        {
            ApiCall.createApiCall(Constants.USER_TAG, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    try {
                        if (result instanceof JSONArray) {
                            JsonParser.getInstance().parsePopularTags((JSONArray) result, streamsCallBack);
                        } else {
                            if (result instanceof String) {
                                streamsCallBack.onComplete(new ArrayList<>());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, apiRequestEventName, null);
        } catch (Exception ignored){

        }
    }

    /**
     * Sends the same request as onTagAPIList, but a JSONArray reply goes to parseUserTags, and
     * only JSONException is caught here. The account id is also written to the debug log.
     */
    public void onTagAPI(final StreamsCallBack<ArrayList<UserTags>> streamsCallBack, String apiName, String
            apiRequestEventName) {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("action", "getLabelDetails"));
        params.add(new Pair("accId",ZStreamsPref.getInstance().getAccountId()));
        Log.d("TagApi",ZStreamsPref.getInstance().getAccountId());
        try
        {
            ApiCall.createApiCall(Constants.USER_TAG, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    try {
                        if (result instanceof JSONArray) {
                            JsonParser.getInstance().parseUserTags((JSONArray) result, streamsCallBack);
                        } else {
                            if (result instanceof String) {
                                streamsCallBack.onComplete(new ArrayList<>());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, apiRequestEventName, null);
        } catch (Exception ignored){

        }
    }
    /**
     * Fetches the ten trending hashtags for a group.
     */
    public void onPopularTagAPI(String groupId, final StreamsCallBack<ArrayList<String>> streamsCallBack, String apiName, String apiRequestEventName, String apiResponseEventName){
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "hashTags"));
        params.add(new Pair("actionType", "trendingtags"));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("count", String.valueOf(10)));
        try {
            ApiCall.createApiCall(Constants.STREAM, new StreamsApiCallBack() {
                @Override
                public void onResponseSuccessHandler(Object result) {
                    try {
                        // Status 1 with a hashTags array reports every tag that reads
                        // successfully; an element that throws is printed and skipped. Status 1
                        // without hashTags reports nothing. Status 2 or 0, or a JSON error,
                        // reports onException(null). Any other code reports nothing.
                        int i = ((JSONArray) result).getInt(0);
                        ArrayList<String> strArl = new ArrayList<String>();
                        switch (i) {
                            case 1:
                                JSONObject jsonObject21 = ((JSONArray) result).getJSONObject(1);
                                ArrayList<String> strArl1 = new ArrayList<String>();
                                if (jsonObject21.has("hashTags")) {
                                    JSONArray tagsarray = jsonObject21.getJSONArray("hashTags");
                                    for (int idx = 0; idx < tagsarray.length(); idx++) {
                                        try {
                                            strArl1.add(tagsarray.getString(idx));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    streamsCallBack.onComplete(strArl1);
                                }
                                break;
                            case 2:
                                streamsCallBack.onException(null);
                                break;
                            case 0:
                                streamsCallBack.onException(null);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        streamsCallBack.onException(null);
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result) {

                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, apiRequestEventName, apiResponseEventName);
        }
        catch (Exception ignored) {

        }
    }


    /**
     * Loads a note's details, stores them through DataBaseManager.insertNotes, and passes the note
     * object to the callback. The callback may be null, and both handlers check for that.
     */
    public void getNotesContent(final String entityId, String groupId, final StreamsCallBack<JSONObject> streamsCallBack, String apiName, String apiRequestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "getNoteDetails"));
        params.add(new Pair("entityId", entityId));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("streamsView", "Notes"));
        params.add(new Pair("actionType", "viewEntity"));
        params.add(new Pair("entityType", String.valueOf(2)));

        try
        {
            ApiCall.createApiCall(Constants.NOTES, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {

                    JSONArray jsonArray = (JSONArray) result;
                    try
                    {
                        if (jsonArray.getInt(0) == 1)
                        {
                            // The note is the first object in the array at element 1. desc is
                            // stored only when the reply has sum, and email is stored empty. color
                            // arrives as text, and Integer.valueOf turns it into a number, so it
                            // must be decimal digits.
                            JSONObject jsonObject2 = jsonArray.getJSONArray(1).getJSONObject(0);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("id", jsonObject2.getString("id"));
                            contentValues.put("title", jsonObject2.getString("title"));
                            if (jsonObject2.has("sum"))
                            {
                                contentValues.put("desc", jsonObject2.getString("sum"));
                            }
                            contentValues.put("email", "");
                            contentValues.put("color", Integer.valueOf(jsonObject2.getString("color")));
                            DataBaseManager.getInstance().insertNotes(contentValues);

                            if (streamsCallBack != null)
                            {
                                streamsCallBack.onComplete(jsonObject2);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    if (streamsCallBack != null)
                    {
                        streamsCallBack.onVolleyException(result);
                    }

                }
            }, params, apiName, apiRequestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {
        }
    }


    /**
     * Sends the same request as getNotesContent, but nothing is stored. The callback, if non-null,
     * receives only the note's desc text. A reply without desc throws, is printed, and reports
     * nothing.
     */
    public void getToNotesContent(final String entityId, String groupId, final StreamsCallBack<String> streamsCallBack, String apiName, String
            apiRequestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "getNoteDetails"));
        params.add(new Pair("entityId", entityId));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("streamsView", "Notes"));
        params.add(new Pair("actionType", "viewEntity"));
        params.add(new Pair("entityType", String.valueOf(2)));

        try
        {
            ApiCall.createApiCall(Constants.NOTES, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {

                    JSONArray jsonArray = (JSONArray) result;
                    try
                    {
                        if (jsonArray.getInt(0) == 1)
                        {
                            JSONObject jsonObject2 = jsonArray.getJSONArray(1).getJSONObject(0);
                            jsonObject2.getString("desc");
                            if (streamsCallBack != null)
                            {
                                streamsCallBack.onComplete(jsonObject2.getString("desc"));
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    if (streamsCallBack != null)
                    {
                        streamsCallBack.onVolleyException(result);
                    }

                }
            }, params, apiName, apiRequestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {
        }
    }


    /**
     * Toggles invite locking. isInviteesLocked is the current state, so invitesLock is the
     * requested one. An unlocked entry (false) sends lockInvites, and a locked one sends
     * unlockInvites. The response tracking name follows the requested state.
     */
    public void updateAllowInvites(final String entityId, final String groupId, int entityType, final boolean isInviteesLocked, final StreamsCallBack<Boolean> streamsCallBack)
    {

        final boolean invitesLock = !isInviteesLocked;

        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "lockinvites"));
        params.add(new Pair("entityId", entityId));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("streamsView", String.valueOf(true)));
        params.add(new Pair("actionType", String.valueOf(invitesLock ? "lockInvites" : "unlockInvites")));
        params.add(new Pair("entityType", String.valueOf(entityType)));

        try
        {
            ApiCall.createApiCall(Constants.STATUS, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    Debug.print("Response:" + result);
                    JSONArray jsonArray = (JSONArray) result;
                    try
                    {
                        int i = jsonArray.getInt(0);
                        switch (i)
                        {
                            case 1:
                                JSONObject responseObject = jsonArray.getJSONObject(1);
                                if (responseObject.has("st"))
                                {
                                    // The local row is written only when the server answers
                                    // st true.
                                    boolean st = responseObject.getBoolean("st");
                                    if (st)
                                    {
                                        // allowInvites is stored as the pre-toggle locked flag.
                                        // Locking an unlocked entry stores false, and unlocking a
                                        // locked one stores true, which matches allowing invites
                                        // exactly when the entry is no longer locked.
                                        DataBaseManager.getInstance().updateQuery("GROUP_WALL", "allowInvites",
                                                String.valueOf(isInviteesLocked), "postId",
                                                entityId);
                                    }
                                    streamsCallBack.onComplete(st);
                                }
                                else
                                {
                                    streamsCallBack.onComplete(false);
                                }
                                break;
                            // Status 2 reads element 1 and reports nothing. Status 0 reports an
                            // ApiException carrying the server's msg with the fixed code 0.
                            case 2:
                                jsonArray.getJSONObject(1);
                                break;
                            case 0:
                                JSONObject jsonObjectexp = (JSONObject) jsonArray.get(1);
                                String msg = jsonObjectexp.getString("msg");
                                streamsCallBack.onException(new ApiException("msg", msg, "0"));
                                break;
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, "LOCK OR UNLOCK", "DETAIL_PAGE_MORE_GROUP", invitesLock ? "INVITEES_LOCKED" : "INVITEES_UNLOCKED");
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Enables or disables comments on an entity. isAllowed true sends enableComments and selects
     * the COMMENTS_ENABLED response tracking name.
     */
    public void updateAllowComments(final String entityId, final String groupId, int entityType, final boolean isAllowed, final StreamsCallBack<Boolean> streamsCallBack)
    {

        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "comments"));
        params.add(new Pair("entityId", entityId));
        params.add(new Pair("groupId", groupId));
        params.add(new Pair("streamsView", String.valueOf(true)));
        params.add(new Pair("actionType", String.valueOf(isAllowed ? "enableComments" : "disableComments")));
        params.add(new Pair("entityType", String.valueOf(entityType)));

        try
        {
            ApiCall.createApiCall(Constants.STATUS, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JSONArray jsonArray = (JSONArray) result;
                    try
                    {
                        int i = jsonArray.getInt(0);
                        switch (i)
                        {
                            case 1:
                                JSONObject responseObject = jsonArray.getJSONObject(1);
                                if (responseObject.has("st"))
                                {
                                    // Written only when the server answers st true.
                                    boolean st = responseObject.getBoolean("st");
                                    if (st)
                                    {
                                        // allowComments is stored as isAllowed itself, on the
                                        // GROUP_WALL row whose postId is entityId. allowInvites,
                                        // by contrast, stores the pre-toggle lock flag.
                                        DataBaseManager.getInstance().updateQuery("GROUP_WALL", "allowComments",
                                                String.valueOf(isAllowed), "postId",
                                                entityId);
                                    }
                                    streamsCallBack.onComplete(st);
                                }
                                else
                                {
                                    streamsCallBack.onComplete(false);
                                }
                                break;
                            // Status 2 reads element 1 and reports nothing. Other codes, including
                            // 0, fall through the switch and report nothing.
                            case 2:
                                jsonArray.getJSONObject(1);
                                break;
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, "ENABLE OR DISABLE_COMMENT", "DETAIL_PAGE_MORE_GROUP", isAllowed ? "COMMENTS_ENABLED" : "COMMENTS_DISABLED");
        }
        catch (Exception ignored)
        {
        }
    }


    /**
     * Accepts a shared-folder invitation using the key, the owner zuid and the share id.
     */
    public void getShareAccept(String key, String ownerzuid, String getShareID, final StreamsCallBack<Boolean> streamsCallBack)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("key", key));
        params.add(new Pair("ownerZuid", ownerzuid));
        params.add(new Pair("shId", getShareID));
        try
        {
            ApiCall.createApiCall(Constants.ACCEPT_SHARE_FOLDER, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {

                    JSONArray jsonArray = (JSONArray) result;
                    try
                    {
                        int i = jsonArray.getInt(0);
                        switch (i)
                        {
                            case 1:
                                try
                                {
                                    // Element 1 is read as a boolean for the result. If that
                                    // fails, onComplete(false) is reported instead of an
                                    // exception.
                                    boolean responseObject = jsonArray.getBoolean(1);
                                    streamsCallBack.onComplete(responseObject);
                                }
                                catch (Exception e)
                                {
                                    streamsCallBack.onComplete(false);
                                }


                                break;
                            case 2:
                                jsonArray.getJSONObject(1);
                                break;
                            // Status 0 reports false only when element 1 has msg. Status 2 reads
                            // element 1 and reports nothing.
                            case 0:

                                JSONObject jsonObjectexp = jsonArray.getJSONObject(1);
                                if (jsonObjectexp.has("msg"))
                                {
                                    streamsCallBack.onComplete(false);
                                }

                                break;
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseErrorHandler(VolleyError result)
                {

                streamsCallBack.onVolleyException(result);
                }


            }, params, "ACCEPT_SHARE_FOLDER_ACCESS", null, null);
        }
        catch (Exception ignored)
        {

        }


    }

    /**
     * Fetches the activity timeline for one entity described by a TimelineEntity. The reply goes
     * to parseTimelineResponse.
     */
    public void getTimeline(final TimelineEntity timeline, final StreamsCallBack<String> streamsCallBack, String
            apiName, String apiRequestEventName, String apiResponseEventName)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "activity"));
        params.add(new Pair("streamsView", String.valueOf(true)));
        params.add(new Pair("actionType", timeline.getActionType()));
        params.add(new Pair("groupId", timeline.getGroupID()));
        params.add(new Pair("entityId", timeline.getEntityID()));
        params.add(new Pair("entityType", String.valueOf(timeline.getEntityType())));
        int apiTag = Constants.TIMELINE;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {
                    JsonParser.getInstance().parseTimelineResponse((JSONArray) result, streamsCallBack);
                }


                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onVolleyException(result);
                }
            }, params, apiName, apiRequestEventName, apiResponseEventName);
        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Asks whether deep linking is supported, sending no parameters. A network error counts as
     * unsupported.
     */
    public void onDeepLinkEnable(final StreamsCallBack<Boolean> streamsCallBack)
    {
        int apiTag = Constants.DEEP_LINK;
        try
        {
            ApiCall.createApiCall(apiTag, new StreamsApiCallBack()
            {
                @Override
                public void onResponseSuccessHandler(Object result)
                {

                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.has("info"))
                    {
                        try
                        {
                            // Only an isSupported value of no, in any letter case, gives false;
                            // any other value gives true. A reply without info, or an info object
                            // without isSupported, reports nothing.
                            if (jsonObject.getJSONObject("info").getString("isSupported").toLowerCase().equalsIgnoreCase
                                    ("no"))
                            {
                                streamsCallBack.onComplete(false);
                            }
                            else
                            {
                                streamsCallBack.onComplete(true);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }


                @Override
                public void onResponseErrorHandler(VolleyError result)
                {
                    streamsCallBack.onComplete(false);

                }
            }, new ArrayList<>(), "DEEP_LINKING_ACCESS", null, null);
        }
        catch (Exception ignored)
        {
        }
    }

    public String getBookmarkAPI(String currentGroup)
    {
        ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        // When currentGroup matches the stored zuid, ignoring case, tag 500 is used and no group
        // is passed. Any other group uses tag 501 and is passed on. currentGroup must be non-null,
        // and the parameter list stays empty.
        int apiTag = currentGroup.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) ? 500 : 501;
        return ApiCall.postBookmarkAPIUrl(apiTag, currentGroup.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) ? null : currentGroup, params);
    }

    public String getBookmarkCollectionAPI(int type, String current)
    {
        // Delegates directly to ApiCall.postBookmarkViaExtension.
        return ApiCall.postBookmarkViaExtension(type, current);
    }


    /**
     * Builds the note-categories URL for the user's own group, identified by the stored zuid, and
     * returns the Observable from RetrofitCallBuilder. Nothing here subscribes to it.
     */
    public Observable<Response<String>> getBooksForNotes() {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "getGrpCategories"));
        params.add(new Pair("groupId", ZStreamsPref.getInstance().getZuid()));
        params.add(new Pair("streamsView", "Notes"));
        params.add(new Pair("actionType", "appView"));
        String notesBooks = ApiCall.getApiFullurl(Constants.BOOKS_FOR_NOTES, params);
        return RetrofitCallBuilder.INSTANCE.getResponse(notesBooks);
    }

    /**
     * Builds the account-details URL and returns the Retrofit Observable for it. The full URL is
     * written to the debug log.
     */
    public Observable<Response<String>> getAccountId() {
        ArrayList<Pair<String, String>> urlParams = new ArrayList<>();
        urlParams.add(new Pair("action", "getAccountDetails"));
        Log.d("androlog", "133");
        String accountId = ApiCall.getApiFullurl(Constants.USER_ACCOUNTSAPI, urlParams);
        Log.i("androlog", "checking........");
        Log.i("androlog", "acc url : " + accountId);
        return RetrofitCallBuilder.INSTANCE.getResponse(accountId);
    }

    public Observable<Response<String>> getBookMarkCollections() {
        // The host is built from the stored DCL body value. ApiCall.transformUrl then produces the
        // URL actually requested through getResponseByGet, and both forms are logged.
        String insCOllectionApi = "https://mail." + ZStreamsPref.getInstance().getDclBody() + "/api/links/groups/collections?";
        Log.v("API URL", insCOllectionApi);
        String collectionAPI = ApiCall.transformUrl(insCOllectionApi);
        Log.v("API URL", collectionAPI + " >>>>>> OAUTH");
        return RetrofitCallBuilder.INSTANCE.getResponseByGet(collectionAPI);
    }

    /**
     * Requests all projects for the user's own group with taction getAllProjects and entityType 3,
     * and returns the Retrofit Observable.
     */
    public Observable<Response<String>> getProjectsForTasks() {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("taction", "getAllProjects"));
        params.add(new Pair("groupId", ZStreamsPref.getInstance().getZuid()));
        params.add(new Pair("streamsView", "true"));
        params.add(new Pair("actionType", "appView"));
        params.add(new Pair("entityType", "3"));
        String projectsApi = ApiCall.getApiFullurl(Constants.PROJECTS_FOR_TASKS, params);
        Log.i("androlog", "projectOftasks url : " + projectsApi);
        return RetrofitCallBuilder.INSTANCE.getResponse(projectsApi);
    }

    /**
     * Edits a note. catId is sent only when it is non-null and non-empty. Sending goes through
     * BookMarkExtensionUtil.onEditNotes rather than ApiCall, and the arguments are logged first.
     */
    public void onEditNotes(String entityId, int type, String groupId, String catId, String title, String desc, final int color, String colorhex,
                            final StreamsCallBack<String> streamsCallBack, String apiName, String reqEventName, String responseEventName) {
        Log.v("", "entityType: " + type + " entityType: " + groupId + " title:" + title + " desc : " + desc + " color: " + color + " ::::::::::::");
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair("mode", "editNote"));
        params.add(new Pair("groupId", String.valueOf(groupId)));
        params.add(new Pair("actionType", "changeEntity"));
        params.add(new Pair("entityType", String.valueOf(type)));
        params.add(new Pair("title", title));
        params.add(new Pair("desc", desc));
        params.add(new Pair("entityId", entityId));
        params.add(new Pair("colorHex", String.valueOf(colorhex)));
        params.add(new Pair("color", String.valueOf(color)));
        if (catId != null && !catId.equals("")) {
            params.add(new Pair("catId", catId));
        }

        BookMarkExtensionUtil.onEditNotes(params, streamsCallBack);
    }

    public void sendFeedback() {

    }

    /**
     * Base for every request callback here. It builds the Volley listeners for a request, logs
     * each call's end with NetworkCallLogger, and hands the outcome to the subclass's two
     * handlers. startTime must be decimal integer text; null or empty is logged as 0.
     */
    public abstract static class StreamsApiCallBack implements ApiCallBack {
        @Override
        public com.android.volley.Response.Listener<JSONObject> responseJSONObjectSuccessListener(final String startTime, final String eventName,
                                                                   final String trackGroup) {
            return new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Successes are logged with status 200 whatever the actual HTTP code was. A
                    // start time of 12345 is logged as 12345, and a null one as 0.
                    NetworkCallLogger.INSTANCE.logNetworkCallEnded(startTime!=null && !startTime.isEmpty()?
                            Integer.parseInt(startTime):0, 200);
                    // Both success listeners call the same handler, so each subclass casts the
                    // Object to whichever type its endpoint returns. deletePost's handler receives
                    // a String from deleteFeed.
                    onResponseSuccessHandler(response);
                }
            };
        }

        @Override
        public com.android.volley.Response.Listener<JSONArray> responseJSONArraySuccessListener(final String startTime, final String eventName,
                                                                  final String trackGroup) {
            return new com.android.volley.Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    NetworkCallLogger.INSTANCE.logNetworkCallEnded(startTime!=null && !startTime.isEmpty()?
                            Integer.parseInt(startTime):0, 200);
                    onResponseSuccessHandler(response);
                }
            };
        }

        @Override
        public com.android.volley.Response.ErrorListener responseErrorListener(final String startTime, final String eventName, final
        String trackGroup) {
            return new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError result) {
                    try {
                        // networkResponse is null when no HTTP response arrived, as on a Volley
                        // timeout. The resulting exception skips only the logging, and the lines
                        // below still run.
                        int errorCode = result.networkResponse.statusCode;
                        NetworkCallLogger.INSTANCE.logNetworkCallEnded(startTime!=null && !startTime.isEmpty()?
                                Integer.parseInt(startTime):0, result.networkResponse.statusCode);
                    }
                    catch (Exception e) {

                    }
                    // ExceptionLoader is told first and the subclass's handler second, for every
                    // error, whether or not the logging above succeeded.
                    ExceptionLoader.onVolleyException(result, startTime);
                    onResponseErrorHandler(result);
                }
            };
        }

        /**
         * Receives a JSONObject, a JSONArray or a String, depending on the request path.
         */
        public abstract void onResponseSuccessHandler(Object result);

        /**
         * Receives the raw VolleyError after ExceptionLoader has seen it.
         */
        public abstract void onResponseErrorHandler(VolleyError result);
    }
}
