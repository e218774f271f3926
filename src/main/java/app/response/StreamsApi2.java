/*
 * Sends the app's server operations and routes each reply back to the caller. Most methods build
 * an ordered list of name/value pairs, pass it with a numeric request code to StreamsRequests, and
 * get the reply through an anonymous RequestCallback. The reply then goes to ResponseParser,
 * MailParser, a local database write, or straight to the caller's ApiCallback. Some methods only
 * build a URL, an Observable or a GlideUrl and send nothing themselves. init(Context) must run
 * before getInstance() and before any method that reads the context field. RequestCallback adapts
 * Volley's listeners to its two abstract methods, logs when each call ends and logs the user out
 * on a 401.
 */
package app.response;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Pair;
import android.widget.Toast;

import app.bookmark.StreamsBookmarks;
import app.compose.SelectableItem;
import app.feed.CommentRequest;
import app.feed.Contact;
import app.feed.Credentials;
import app.feed.EntityRequest;
import app.feed.Folder;
import app.feed.Keyword;
import app.feed.Message2;
import app.feed.Note;
import app.feed.TaskItem;
import app.feed.TimelineEntity;
import app.feed3.ContactStore;
import app.feed3.EventTimes;
import app.feed3.MailParser;
import app.feed3.SyncStateChecker;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import app.files.TextUtils2;
import api.ApiClient;
import com.bumptech.glide.load.model.LazyHeaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import app.model.DateRange;
import app.model.ItemHolder;
import app.model.Post;
import retrofit2.Response;
import app.store.StreamDatabaseHelper;
import io.reactivex.Observable;
import app.ui.AnalyticsTracker;
import app.ui.ToastHelper;
import streams.preference.EncryptedPrefs;
import streams.preference.IamTokenHelper;
import streams.preference.PushRegistry;

import com.android.volley.VolleyError;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.zennonix.analytics.DetailPageMoreEvents;
import com.zoho.zennonix.analytics.NetworkCallLogger;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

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

public class StreamsApi2 {
  /**
   * Set once per init. addPushParams reads a string resource through it and updateEventStatus
   * shows toasts with it, so both need init to have run.
   */
  Context context;
  /**
   * Stays null until init runs. Each later init replaces it, so callers that cached the old
   * instance keep the old context.
   */
  private static StreamsApi2 instance;

  /**
   * Initializes ResponseParser with the same context. Every callback below that calls
   * ResponseParser.getInstance() depends on this having run first.
   */
  protected StreamsApi2(Context context) {
    this.context = context;
    ResponseParser.initialize(context);
  }

  /**
   * Builds a new instance on every call and does not check for an existing one.
   */
  public static void init(Context context)
  {
    instance = new StreamsApi2(context);
  }

  /**
   * Returns null if init has not run yet. There is no lazy creation.
   */
  public static StreamsApi2 getInstance() {
    return instance;
  }

  /**
   * Sends request 111 with no extra parameters and passes the JSONObject reply, with the callback,
   * to parseUsers.
   */
  public void fetchContacts(final ApiCallback<Boolean> callback) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    try {
      StreamsRequests.sendRequest(111, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          // parseUsers returns an Object. Only a StreamsException return is turned into onFailure
          // here. Any other result is left to parseUsers, which also holds the callback.
          Object res = ResponseParser.getInstance().parseUsers((JSONObject) response,callback);
          if(res instanceof StreamsException) callback.onFailure((StreamsException) res);
        }
      }, extraParams, "CONTACTS FETCH", null, null);
    } catch (Exception e) {
      // A throw while queuing the request is reported as a plain false success, not as an error.
      callback.onSuccess(false);
    }
  }

  /**
   * Sends nothing itself. It builds the URL for code 314 with the two preferred-category pairs and
   * returns the Observable that ApiClient.fetchResponseSimple gives for that URL.
   */
  public Observable<Response<String>> fetchPreferredCategories() {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("action", "getCategoryForLHS"));
    extraParams.add(new Pair<String, String>("isPrefCat", "true"));
    String url = StreamsRequests.buildUrl(314, extraParams);
    return ApiClient.INSTANCE.fetchResponseSimple(url);
  }

  /**
   * Pages the grouped notification list. index goes out as entityType, and the page size is fixed
   * at 20 per request.
   */
  public void fetchNotificationFeed(final int index, final boolean isFirst, final int startIndex, final boolean isSwipe, final ApiCallback<ItemHolder> callback) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "groupedlist"));
    extraParams.add(new Pair<String, String>("range", String.valueOf(20)));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(index)));
    // startIndex is sent only when it is above 0, so 0 or a negative value asks for the first
    // page.
    if (startIndex > 0) extraParams.add(new Pair<String, String>("startIndex",String.valueOf(startIndex)));
    try {
      StreamsRequests.sendRequest(112, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
            // isFirst, startIndex and isSwipe are not all sent to the server. The parser uses them
            // to decide how the page merges with what is already shown.
            ResponseParser.getInstance().parseNotifications((JSONArray) response,callback,isFirst,startIndex,isSwipe);
        }
      }, extraParams, "NOTIFICATION FEED FETCH", "NOTIFICATION GROUP",null);
    } catch (Exception e) {}
  }

  /**
   * Uses the same request code 112 as the notification feed, with mode getinsid. saveInstanceId
   * receives the JSONArray reply and the callback.
   */
  public void fetchInsId(final ApiCallback<String> callback) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "getinsid"));
    try {
      StreamsRequests.sendRequest(112, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().saveInstanceId((JSONArray) response,callback);
        }
      }, extraParams, "INS ID", null, null);
    } catch (Exception e) {}
  }

  /**
   * Sends key, ownerZuid and shId to request 129, then reads a status integer from index 0 of the
   * reply array.
   */
  public void acceptShareFolderAccess(String key, String ownerZuid, String shareId, final ApiCallback<Boolean> callback) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("key", key));
    extraParams.add(new Pair<String, String>("ownerZuid", ownerZuid));
    extraParams.add(new Pair<String, String>("shId", shareId));
    try {
      StreamsRequests.sendRequest(129, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
            JSONArray responseArray = (JSONArray) response;
            try {
              // Status 0 with a "msg" field reports false. Status 0 without "msg", status 2, any
              // other status and any JSONException reach no callback.
              switch (responseArray.getInt(0)) {
                case 0: {
                  JSONObject jsonObject = responseArray.getJSONObject(1);
                    if(jsonObject.has("msg"))
                    {
                      callback.onSuccess(false);
                    }
                  break;
                }
                case 1: {
                  try{
                      // For status 1, index 1 must be a boolean or the text true/false in any
                      // case. Anything else is caught and reported as false.
                      boolean res = responseArray.getBoolean(1);
                      callback.onSuccess(res);
                    }
                    catch (Exception e)
                    {
                      callback.onSuccess(false);
                    }
                  break;
                }
                case 2: {
                  JSONObject jsonObject = responseArray.getJSONObject(1);
                  break;
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
      }, extraParams, "ACCEPT_SHARE_FOLDER_ACCESS", null, null);
    } catch (Exception e) {}
  }

  /**
   * Fetches one post together with its comments. allComments is both sent and handed to
   * parseCommentAdd. tag, errorTag and successTag go to StreamsRequests unchanged.
   */
  public void fetchSinglePost(String actionType, String groupId, String entityId, int entityType, final boolean allComments, final ApiCallback<String> callback,String tag,String errorTag,String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "singlePost"));
    extraParams.add(new Pair<String, String>("actionType", actionType));
    extraParams.add(new Pair<String, String>("streamsView", String.valueOf(true)));
    extraParams.add(new Pair<String, String>("groupId", groupId));
    extraParams.add(new Pair<String, String>("entityId", entityId));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("allComments",String.valueOf(allComments)));
    int url;
    // entityType 9 uses request code 106. Every other entity type uses 100, and the parameter list
    // is the same for both.
    if(entityType==9)
    {
      url = 106;
    }
    else
    {
      url = 100;
    }
    try {
      StreamsRequests.sendRequest(url, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseCommentAdd((JSONArray) response,allComments,callback);
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {}
  }

  /**
   * All six parameters except mode and streamsView come from the TimelineEntity getters, so entity
   * must be non-null. The reply array goes to parseTimeline.
   */
  public void fetchActivity(TimelineEntity entity,final ApiCallback<String> callback,String tag,String errorTag,String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "activity"));
    extraParams.add(new Pair<String, String>("streamsView", String.valueOf(true)));
    extraParams.add(new Pair<String, String>("actionType", entity.getActionType()));
    extraParams.add(new Pair<String, String>("groupId", entity.getGroupID()));
    extraParams.add(new Pair<String, String>("entityId", entity.getEntityID()));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entity.getEntityType())));
    try {
      StreamsRequests.sendRequest(131, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseTimeline((JSONArray) response,callback);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {}
  }

  /**
   * Registers an already-uploaded file as an inline attachment on entityType 2. filePath goes out
   * as attachstore and cId as attachname.
   */
  public void addInlineAttachment(String poId, String groupId, String filePath, String cId, String displayName, final ApiCallback callback, String tag,String errorTag,String successTag)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("entityType","2"));
    extraParams.add(new Pair<String, String>("attType","inline"));
    extraParams.add(new Pair<String, String>("groupId",groupId));
    extraParams.add(new Pair<String, String>("mode","addAttach"));
    extraParams.add(new Pair<String, String>("actionType","addEntity"));
    extraParams.add(new Pair<String, String>("entityId",String.valueOf(poId)));
    extraParams.add(new Pair<String, String>("attachstore",filePath));
    extraParams.add(new Pair<String, String>("attachname",cId));
    try {
      StreamsRequests.sendRequest(442, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          JSONArray responseArray = (JSONArray) response;
          try {
            // The Id is found by walking reply[1][0].inline[0]. A missing level throws
            // JSONException, which is only printed, so no callback runs.
            JSONObject jsonObject = responseArray.getJSONArray(1).getJSONObject(0);
            JSONObject jsonObj = jsonObject.getJSONArray("inline").getJSONObject(0);
            Iterator iterator = jsonObj.keys();
            // onSuccess is called once for each key of the inline object, with that entry's "Id".
            // An empty object means no callback, and several keys mean several calls.
            while(iterator.hasNext()){
              String key = (String) iterator.next();
              JSONObject json = jsonObj.getJSONObject(key);
              callback.onSuccess(json.getString("Id"));
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {}
  }

  /**
   * Likes or unlikes a post or a comment. isFirst goes out as "unread", and position is kept only
   * for the parser.
   */
  public void likeEntity(String actionType, String groupId, int entityType, String entityId, final boolean like, final boolean isFirst, final String authorZuid, String cDate, final int position,final String commentId,final ApiCallback<Boolean> callback,String tag,String errorTag,String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "like"));
    extraParams.add(new Pair<String, String>("streamsView", "true"));
    extraParams.add(new Pair<String, String>("actionType", actionType));
    extraParams.add(new Pair<String, String>("groupId", groupId));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("entityId",String.valueOf(entityId)));
    extraParams.add(new Pair<String, String>("like",String.valueOf(like)));
    extraParams.add(new Pair<String, String>("unread",String.valueOf(isFirst)));
    extraParams.add(new Pair<String, String>("authorZuid",String.valueOf(authorZuid)));
    extraParams.add(new Pair<String, String>("cdate",String.valueOf(cDate)));
    // The commentId pair is added only for non-empty text. The request code below tests only for
    // null, so an empty string gives code 107 with no commentId pair.
    if(!TextUtils2.isEmptyText(commentId)) {
      extraParams.add(new Pair<String, String>("commentId", commentId));
    }
    int url;
    if(commentId!=null)
    {
      url = 107;
    }
    else
    {
      url = 101;
    }
    try {
      StreamsRequests.sendRequest(url, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
            // parseLike receives entityId, actionType, position and commentId, which it needs to
            // find the item the reply refers to.
            ResponseParser.getInstance().parseLike((JSONArray) response,callback,entityId,actionType,position,commentId);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {}
  }

  /**
   * Sends request 109 with method deleteAttachmentTemp. The reply goes through parseSimpleResult.
   */
  public void deleteTempAttachment(String fileName, String deletePath, final ApiCallback<Boolean> callback) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    // String.valueOf turns a null name or path into the four-letter text "null", which is what the
    // server would then receive.
    extraParams.add(new Pair<String, String>("sName",String.valueOf(fileName)));
    extraParams.add(new Pair<String, String>("fPath",String.valueOf(deletePath)));
    extraParams.add(new Pair<String, String>("method", "deleteAttachmentTemp"));
    try {
      StreamsRequests.sendRequest(109, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
            ResponseParser.getInstance().parseSimpleResult((JSONArray) response,callback);
        }
      }, extraParams, "DELETE ATTACHMENT", null, "DELETE ATTACHMENT COMPOSE");
    }
    catch (Exception e){}
  }

  /**
   * Checks whether deep links are supported. No parameters are sent to request 130.
   */
  public void checkDeepLinkingAccess(final ApiCallback<Boolean> callback)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    try {
      StreamsRequests.sendRequest(130, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          // A network error is reported as a false success, so callers never receive onError from
          // this method.
          callback.onSuccess(false);
        }

        @Override
        public void onSuccess(Object response) {
          JSONObject jsonObject = (JSONObject) response;
            // A reply without "info" reaches no callback. A missing "isSupported" inside "info" is
            // printed as a JSONException and also reaches no callback.
            if(jsonObject.has("info"))
            {
              JSONObject infoObj;
              try {
                infoObj = jsonObject.getJSONObject("info");
                // Only a case-insensitive "no" reports false. Any other value, such as "yes" or
                // "", reports true.
                if(infoObj.getString("isSupported").toLowerCase().equalsIgnoreCase("no"))
                {
                  callback.onSuccess(false);
                }
                else
                {
                  callback.onSuccess(true);
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
        }
      }, extraParams, "DEEP_LINKING_ACCESS", null, null);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Goes through StreamsBookmarks.postForm instead of StreamsRequests, and passes only the
   * parameter list and the callback.
   */
  public void editNote(String noteId, int entityType, String groupId, String category, String notesTitle, String notesDescription, int colorVal, String colorHex, final ApiCallback<String> callback, String tag, String errorTag, String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "editNote"));
    extraParams.add(new Pair<String, String>("groupId",String.valueOf(groupId)));
    extraParams.add(new Pair<String, String>("actionType", "changeEntity"));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("title",notesTitle));
    extraParams.add(new Pair<String, String>("desc",notesDescription));
    extraParams.add(new Pair<String, String>("entityId",noteId));
    extraParams.add(new Pair<String, String>("colorHex",String.valueOf(colorHex)));
    extraParams.add(new Pair<String, String>("color",String.valueOf(colorVal)));
    // catId is omitted for a null or empty category. addNote, by contrast, always sends it.
    if(category!=null && !category.equals("")) {
      extraParams.add(new Pair<String, String>("catId", category));
    }
    StreamsBookmarks.postForm(extraParams, callback);
  }

  /**
   * Loads a mail entity for a Note. The note's title text serves as entityId, msgId and thId.
   */
  public void fetchMailEntity(Note note, String accountId, String status, final ApiCallback<JSONArray> callback, String tag, String errorTag, String successTag)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    // The note's own account id takes precedence. The accountId argument is used only when the
    // note has none.
    extraParams.add(new Pair<String, String>("accId", note.getAccountId()!=null?note.getAccountId():accountId));
    extraParams.add(new Pair<String, String>("actionType", "viewGroupMailEntity"));
    extraParams.add(new Pair<String, String>("entityId", note.getTitleText() ));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(note.getTypeInt())));
    extraParams.add(new Pair<String, String>("groupId",note.getGroupId()));
    extraParams.add(new Pair<String, String>("markread",String.valueOf(note.isUnread())));
    extraParams.add(new Pair<String, String>("msgId",note.getTitleText()));
    extraParams.add(new Pair<String, String>("split","false"));
    extraParams.add(new Pair<String, String>("streamsView","true"));
    extraParams.add(new Pair<String, String>("summary","true"));
    extraParams.add(new Pair<String, String>("thId",note.getTitleText()));
    extraParams.add(new Pair<String, String>("vfc","false"));
    try {
      StreamsRequests.sendRequest(106, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          JSONArray responseArray = (JSONArray) response;
         try{
           switch (responseArray.getInt(0)) {
             case 1: {
               callback.onSuccess(responseArray);
               break;
             }
             // Any status other than 1 reports a StreamsException with three empty strings.
             default:
               callback.onFailure(new StreamsException("","",""));
           }
         } catch (JSONException e) {
           e.printStackTrace();
         }
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {}
  }

  /**
   * Uses request code 101 with fixed tags. A status other than 1 or 2 reaches no callback.
   */
  public void markAllRead(final String groupId, final ApiCallback<Boolean> callback) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "markallread"));
    extraParams.add(new Pair<String, String>("streamsView", "true"));
    extraParams.add(new Pair<String, String>("actionType", "markallAsRead"));
    extraParams.add(new Pair<String, String>("groupId", groupId));
    try {
      StreamsRequests.sendRequest(101, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
              JSONObject jsonObject;
              try {
                JSONArray responseArray = (JSONArray) response;
                // Status 1 returns the "st" flag. Status 2 builds an exception from "status" and
                // "msg", then reports it and also reports false, in that order. A JSONException
                // reports a StreamsException with empty fields.
                switch (responseArray.getInt(0)) {
                  case 1: {
                    jsonObject = responseArray.getJSONObject(1);
                    boolean result = jsonObject.getBoolean("st");
                    callback.onSuccess(result);
                    break;
                  }
                  case 2: {
                    jsonObject = responseArray.getJSONObject(1);
                    String errorCode = jsonObject.getString("status");
                    String errorMessage = jsonObject.getString("msg");
                    StreamsException exception = new StreamsException(jsonObject.toString(), errorMessage, errorCode);
                    callback.onFailure(exception);
                    callback.onSuccess(false);
                    break;
                  }
                }
              } catch (JSONException e) {
                callback.onFailure(new StreamsException("", "", ""));
              }
            }
      }, extraParams, "MARK ALL READ", null, "MARK ALL READ USED");
    } catch (Exception e) {}
  }

  /**
   * markTime is not sent. Along with entityId, it is only handed to parseMarkUnread.
   */
  public void markAsRead(String actionType, String groupId, int entityType, String entityId, boolean markTime, String cdate, final ApiCallback<Boolean> callback, String tag, String errorTag, String successTag)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "markasread"));
    extraParams.add(new Pair<String, String>("streamsView", "true"));
    extraParams.add(new Pair<String, String>("actionType", actionType));
    extraParams.add(new Pair<String, String>("groupId", groupId));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("entityId",String.valueOf(entityId)));
    extraParams.add(new Pair<String, String>("cdate",String.valueOf(cdate)));
    try {
      StreamsRequests.sendRequest(101, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          // The reply array is cast unchecked; a JSONObject reply would throw ClassCastException
          // inside the listener.
          ResponseParser.getInstance().parseMarkUnread((JSONArray) response,callback,entityId,markTime);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {
    }
  }

  /**
   * Goes through StreamsBookmarks.postForm like editNote. color is sent as the fixed "0" and
   * colorHex is sent as given.
   */
  public void addNote(JSONArray attachmentArray, int entityType, String groupId, String notesTitle, String notesDescription, String category, int colorVal, String colorHex,final ApiCallback<String> callback,String tag,String errorTag,String successTag)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "addNote"));
    extraParams.add(new Pair<String, String>("groupId",String.valueOf(groupId)));
    extraParams.add(new Pair<String, String>("streamsView","Notes"));
    extraParams.add(new Pair<String, String>("actionType", "addEntity"));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("title",notesTitle));
    extraParams.add(new Pair<String, String>("richTextSummary",notesDescription));
    // catId is sent even when category is null, as the text "null" from String.valueOf.
    extraParams.add(new Pair<String, String>("catId",String.valueOf(category)));
    extraParams.add(new Pair<String, String>("colorHex",String.valueOf(colorHex)));
    extraParams.add(new Pair<String, String>("color","0"));
    // attachmentArray must be non-null because length() is called on it. The attTmpObj pair
    // appears only when the array has at least one element, serialized as JSON text.
    if (attachmentArray.length() > 0) extraParams.add(new Pair<String, String>("attTmpObj",String.valueOf(attachmentArray)));
    StreamsBookmarks.postForm(extraParams, callback);
  }

  /**
   * Creates a task (entityType 3) with request code 103. task.getTaskId() goes out as groupId.
   */
  public void addTask(TaskItem task, JSONArray taskArray, final ApiCallback<String> callback,String tag,String errorTag,String successTag) {

    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("streamsView", "true"));
    extraParams.add(new Pair<String, String>("entityType", String.valueOf(3)));
    extraParams.add(new Pair<String, String>("groupId", task.getTaskId()));
    extraParams.add(new Pair<String, String>("summary", task.getDescription()));
    extraParams.add(new Pair<String, String>("title", task.getTitle()));
    // Each comma-separated folder name becomes its own attachstore pair. For example "a,b" adds
    // attachstore=a and attachstore=b, in that order.
    if (!TextUtils2.isEmptyText(task.getFolderName())) {
      ArrayList<String> folders = MailUtils.splitCsv(task.getFolderName());
      for (String folder : folders)
        extraParams.add(new Pair<String, String>("attachstore", folder));
    }
    // Labels split the same way into repeated attachname pairs.
    if (!TextUtils2.isEmptyText(task.getLabel())) {
      ArrayList<String> labels = MailUtils.splitCsv(task.getLabel());
      for (String label : labels)
        extraParams.add(new Pair<String, String>("attachname", label));
    }
    // A priority of -1 or lower is treated as unset and omitted. 0 and above are sent.
    if (task.getPriority() > -1)
      extraParams.add(new Pair<String, String>("priority", String.valueOf(task.getPriority())));
    // The assignee's id is sent twice, once as assignee and once as invitees.
    if (!TextUtils2.isEmptyText(task.getAssigneeZuid())) {
      extraParams.add(new Pair<String, String>("assignee", task.getAssigneeZuid()));
      extraParams.add(new Pair<String, String>("invitees", task.getAssigneeZuid()));
    }
    // When a due date is present, defaultformat=true is sent with it.
    if (!TextUtils2.isEmptyText(task.getDueDate())) {
      extraParams.add(new Pair<String, String>("dueDate", task.getDueDate()));
      extraParams.add(new Pair<String, String>("defaultformat", String.valueOf(true)));
    }
    if (taskArray != null && !TextUtils2.isEmptyText(taskArray.toString()))
      extraParams.add(new Pair<String, String>("subtask", taskArray.toString()));
    // taction and actionType come last, after all optional pairs.
    extraParams.add(new Pair<String, String>("taction", "addTaskSubtask"));
    extraParams.add(new Pair<String, String>("actionType", "addEntity"));
    try {
      StreamsRequests.sendRequest(103, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseTaskSend((JSONArray) response, callback);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {
    }
  }

  /**
   * The request code is chosen by the caller, and the same code is passed to parseLogout so it can
   * tell which call replied.
   */
  public void registerDevice(final int requestCode, final ApiCallback<Boolean> callback)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    try {
      StreamsRequests.sendRequest(requestCode, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseLogout((JSONArray) response,requestCode,callback);
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, "REG DEVICE", null, null);
    } catch (Exception e) {}
  }

  /**
   * Appends the push registration pairs to the given list and returns that same list, so the
   * caller's list is changed in place.
   */
  public ArrayList<Pair<String, String>> addPushParams(ArrayList<Pair<String, String>> extraParams) {
    extraParams.add( (new Pair<String, String>("scope", "zmstreamsapi")));
    extraParams.add( (new Pair<String, String>("oscode", "AND")));
    extraParams.add( (new Pair<String, String>("appid", "com.zoho.mail.streams")));
    extraParams.add( (new Pair<String, String>("nfid", PushRegistry.getInstance().getGoogleRegId())));
    extraParams.add( (new Pair<String, String>("nfchannel", "CNS")));
    extraParams.add( (new Pair<String, String>("apnsmode", "PRD")));
    // The stored id is looked for in a text file under external storage. If the file is absent,
    // the PushRegistry value is used.
    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Streams/ins.txt");
    String oldInsId = PushRegistry.getInstance().getPushNotificationId();
    if (file.exists()) {
      // Only the first line is read. The try-with-resources closes the reader even when readLine
      // throws.
      try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
        oldInsId = bufferedReader.readLine();
        // A missing or empty first line falls back to the registry id. If the read throws,
        // oldInsId keeps the registry value it was initialized with.
        if (oldInsId == null || oldInsId.isEmpty())
          oldInsId = PushRegistry.getInstance().getPushNotificationId();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    else
    {
      oldInsId = PushRegistry.getInstance().getPushNotificationId();
    }
    extraParams.add( (new Pair<String, String>("insid", oldInsId)));
    extraParams.add( (new Pair<String, String>("sinfo", "Android OS " + Build.VERSION.RELEASE)));
    extraParams.add( (new Pair<String, String>("dinfo", PushRegistry.getInstance().getDeviceName())));
    // Reads a string resource through the context field, so init must have run with a usable
    // Context.
    extraParams.add( (new Pair<String, String>("appgroup", context.getResources().getString(R.string.pushnotification_streams_name))));
    return extraParams;
  }

  /**
   * Loads one message of a mail thread. entityId also goes out as thId, and messageId lets
   * MailParser pick that message from the reply. threadSize and switchtodetail are not sent.
   */
  public void fetchGroupMailEntity(String addressId,String entityId ,String entityType,String groupId,String markRead,String messageId,int threadSize,boolean switchtodetail, final ApiCallback<Message2> callback,String tag,String errorTag,String successTag)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("accId",addressId)));
    extraParams.add((new Pair<>("actionType","viewGroupMailEntity")));
    extraParams.add((new Pair<>("entityId",entityId)));
    extraParams.add((new Pair<>("entityType",String.valueOf(entityType))));
    extraParams.add((new Pair<>("groupId",groupId)));
    extraParams.add((new Pair<>("markread",String.valueOf(markRead))));
    extraParams.add((new Pair<>("msgId",messageId)));
    extraParams.add((new Pair<>("split","false")));
    extraParams.add((new Pair<>("streamsView","true")));
    extraParams.add((new Pair<>("summary","true")));
    extraParams.add((new Pair<>("thId",entityId)));
    extraParams.add((new Pair<>("vfc","false")));
    try {
      StreamsRequests.sendRequest(106, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
         MailParser.parseMailResponse((JSONArray) response,messageId,callback);
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, tag, errorTag, successTag);
    }catch (Exception e) {}
  }

  /**
   * Sends the same twelve pairs as fetchGroupMailEntity, but hands the raw JSONArray to the caller
   * without parsing and passes null as successTag.
   */
  public void fetchGroupMailEntityJson(String addressId,String entityId ,String entityType,String groupId,String markRead,String messageId,int threadSize,boolean switchtodetail, final ApiCallback<JSONArray> callback,String tag,String errorTag)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("accId",addressId)));
    extraParams.add((new Pair<>("actionType","viewGroupMailEntity")));
    extraParams.add((new Pair<>("entityId",entityId)));
    extraParams.add((new Pair<>("entityType",String.valueOf(entityType))));
    extraParams.add((new Pair<>("groupId",groupId)));
    extraParams.add((new Pair<>("markread",String.valueOf(markRead))));
    extraParams.add((new Pair<>("msgId",messageId)));
    extraParams.add((new Pair<>("split","false")));
    extraParams.add((new Pair<>("streamsView","true")));
    extraParams.add((new Pair<>("summary","true")));
    extraParams.add((new Pair<>("thId",entityId)));
    extraParams.add((new Pair<>("vfc","false")));
    try {
      StreamsRequests.sendRequest(106, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          callback.onSuccess((JSONArray) response);
        }
      }, extraParams, tag, errorTag, null);
    }catch (Exception e) {}
  }

  /**
   * Reposts an entity. The EntityRequest getters map onto parameters by position, not by name:
   * getEntityType() becomes toGroupId and getGroupName() becomes mentions.
   */
  public void postAsNew(EntityRequest entityRequest,String entityId,int entityType,String groupId,final ApiCallback<String> callback,String tag,String errorTag,String successTag)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("entityId",String.valueOf(entityId)));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("toGroupId", String.valueOf(entityRequest.getEntityType())));
    extraParams.add(new Pair<String, String>("groupId",String.valueOf(groupId)));
    extraParams.add(new Pair<String, String>("summary",entityRequest.getContentBody()));
    extraParams.add(new Pair<String, String>("mentions",entityRequest.getGroupName()));
    // getHostName(), getItemLabel() and getGroupName() must be non-null because length() is called
    // on each. Their CSV entries become repeated offsetstarts, offsetends and offsettexts pairs.
    if (entityRequest.getHostName().length() > 0) {
      ArrayList<String> hostName = MailUtils.splitCsv(entityRequest.getHostName());
      for (String name : hostName)
        extraParams.add(new Pair<String, String>("offsetstarts", name));
    }
    if (entityRequest.getItemLabel().length() > 0) {
      ArrayList<String> itemLabel = MailUtils.splitCsv(entityRequest.getItemLabel());
      for (String tag1 : itemLabel)
        extraParams.add(new Pair<String, String>("offsetends", tag1));
    }
    if (entityRequest.getGroupName().length() > 0) {
      ArrayList<String> groupNames = MailUtils.splitCsv(entityRequest.getGroupName());
      for (String groupName : groupNames)
        extraParams.add(new Pair<String, String>("offsettexts", groupName));
    }
    extraParams.add(new Pair<String, String>("actionType", "postAsNew"));
    extraParams.add(new Pair<String, String>("mode", "postAsNew"));
    // Attachments are sent only when getEntityKey() is non-empty. All attachname pairs come first,
    // then all attachstore pairs, each in CSV order.
    if (entityRequest.getEntityKey() != null && entityRequest.getEntityKey().length() > 0) {
      ArrayList<String> fileName = MailUtils.splitCsv(entityRequest.getEntityKey());
      ArrayList<String> filePath = MailUtils.splitCsv(entityRequest.getParentKey());

      for (String name : fileName) {
        extraParams.add(new Pair<String, String>("attachname", name));
      }

      for (String path : filePath) {
        extraParams.add(new Pair<String, String>("attachstore", path));
      }
    }
    // Four boolean flags from the request go out as "true"/"false" text under streamsView and the
    // three include* names.
    extraParams.add(new Pair<String, String>("streamsView", String.valueOf(entityRequest.isEnabled())));
    extraParams.add(new Pair<String, String>("includecomments", String.valueOf(entityRequest.isVerbose())));
    extraParams.add(new Pair<String, String>("includefollowers", String.valueOf(entityRequest.isStrict())));
    extraParams.add(new Pair<String, String>("includeattachments", String.valueOf(entityRequest.isCached())));
    try {
    StreamsRequests.sendRequest(119, new RequestCallback() {
      @Override
      public void onError(VolleyError error) {
        callback.onError(error);
      }

      @Override
      public void onSuccess(Object response) {
          ResponseParser.getInstance().parseTaskPageUnused((JSONArray) response,callback);
      }
    }, extraParams, tag, errorTag, successTag);
  } catch (Exception e) {
    e.printStackTrace();
    }
  }

  /**
   * Sends request 120 with the account id from EncryptedPrefs. A JSONArray reply goes to
   * saveUserTags, a String reply gives an empty list, and any other type reaches no callback.
   */
  public void fetchLabels(final ApiCallback<ArrayList<Credentials>> callback,String tag,String errorTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("action", "getLabelDetails")));
    // EncryptedPrefs.instance must already be set, or getAccountId() throws before anything is
    // queued.
    EncryptedPrefs zStreamEncryptedPreference = EncryptedPrefs.instance;
    extraParams.add((new Pair<>("accId", zStreamEncryptedPreference.getAccountId())));
    Logger2.INSTANCE.logDebug("ZStreamApi > Tag ", "zStreamEncryptedPreference.getAccountId()>>" + zStreamEncryptedPreference.getAccountId(), null);
    try {
      StreamsRequests.sendRequest(120, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          try {
            if (response instanceof JSONArray)
              ResponseParser.getInstance().saveUserTags((JSONArray) response,callback);
            else if (response instanceof String)
              callback.onSuccess(new ArrayList<Credentials>());
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }, extraParams, tag, errorTag, null);
    }catch (Exception e)
    {}
  }

  /**
   * Sends the same request and parameters as fetchLabels, but uses parseUserTags and catches any
   * Exception from it rather than only JSONException.
   */
  public void fetchTagList(final ApiCallback<ArrayList<Credentials>> callback,String tag,String errorTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("action", "getLabelDetails")));
    EncryptedPrefs zStreamEncryptedPreference = EncryptedPrefs.instance;
    extraParams.add((new Pair<>("accId", zStreamEncryptedPreference.getAccountId())));
    Logger2.INSTANCE.logDebug("ZStreamApi > taglist ", "zStreamEncryptedPreference.getAccountId()>>" + zStreamEncryptedPreference.getAccountId(), null);
    try {
      StreamsRequests.sendRequest(120, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          try {
            if (response instanceof JSONArray)
              ResponseParser.getInstance().parseUserTags((JSONArray) response,callback);
            else if (response instanceof String)
              callback.onSuccess(new ArrayList<Credentials>());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }, extraParams, tag, errorTag, null);
    }catch (Exception e){}
  }

  /**
   * Changes a task's status through request code 103, the same code used by addTask and task
   * deletion. taction=changeStatus tells it apart.
   */
  public void changeTaskStatus(String groupId, String entityId, String status, final ApiCallback<Boolean> callback, String tag, String errorTag, String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("streamsView", "true"));
    extraParams.add(new Pair<String, String>("entityType", String.valueOf(3)));
    extraParams.add(new Pair<String, String>("taction", "changeStatus"));
    extraParams.add(new Pair<String, String>("actionType", "changeEntity"));
    extraParams.add(new Pair<String, String>("entityId", entityId));
    extraParams.add(new Pair<String, String>("groupId", groupId));
    // A null status is sent as the text "null".
    extraParams.add(new Pair<String, String>("status", String.valueOf(status)));
    try {
      StreamsRequests.sendRequest(103, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseBoolResponse((JSONArray) response,callback);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {
    }
  }

  /**
   * Posts a comment with request code 107. isTag does not affect the request.
   */
  public void addComment(String groupId, String entityId, int entityType, String privateZuid, String parentId,String comment,String actionType,boolean isTag,boolean isPrivate,final ApiCallback<Folder> callback,String tag,String errorTag,String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "add"));
    extraParams.add(new Pair<String, String>("streamsView", String.valueOf(true)));
    extraParams.add(new Pair<String, String>("actionType", "addComment"));
    extraParams.add(new Pair<String, String>("groupId",groupId));
    extraParams.add(new Pair<String, String>("entityId",entityId));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("privateZuid",privateZuid));
    // When parentId equals entityId (ignoring case), an empty parentId is sent together with
    // isPrivateToPost=true. For example entityId "P1" and parentId "p1" produce parentId="".
    // parentId must be non-null.
    extraParams.add(new Pair<String, String>("parentId",parentId.equalsIgnoreCase(entityId)?"":parentId));
    if(parentId.equalsIgnoreCase(entityId))
    {
      extraParams.add(new Pair<String, String>("isPrivateToPost",String.valueOf(true)));
    }
    extraParams.add(new Pair<String, String>("comments",comment));
    try {
      StreamsRequests.sendRequest(107, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          // The parser is told parentId for a private comment and entityId otherwise.
          ResponseParser.getInstance().parsePrivateComment((JSONArray) response,isPrivate?parentId:entityId,privateZuid,callback);
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {}
  }

  /**
   * Sends a comment or reply with request code 107. Parameters come from CommentRequest getters by
   * position, not by name.
   */
  public void postEntity(CommentRequest request,final ApiCallback<String> callback,String tag,String errorTag,String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    // Mapping used below: getPostId() goes out as groupId, getAuthorName() as entityId,
    // getPageNumber() as entityType, getParentId() as mentions, and getCommentId() as comments.
    extraParams.add(new Pair<String, String>("mode", request.getAddAction()));
    extraParams.add(new Pair<String, String>("streamsView", String.valueOf(request.isEnabled())));
    extraParams.add(new Pair<String, String>("actionType", request.getAddCommentAction()));
    extraParams.add(new Pair<String, String>("groupId", request.getPostId()));
    extraParams.add(new Pair<String, String>("entityId", request.getAuthorName()));
    extraParams.add(new Pair<String, String>("entityType", String.valueOf(request.getPageNumber())));
    extraParams.add(new Pair<String, String>("mentions", String.valueOf(request.getParentId())));
    extraParams.add(new Pair<String, String>("comments", String.valueOf(request.getCommentId())));
    // replyTo is added only when a reply target id is present.
    if(request.getReplyToId()!=null)
    {
      extraParams.add(new Pair<String, String>("replyTo", String.valueOf(request.getReplyToId())));
    }
    // getUserId(), getAvatarUrl() and getParentId() must be non-null. Their CSV entries become
    // offsetstarts, offsetends and offsettexts, so getParentId() is sent both whole and split.
    if (request.getUserId().length() > 0) {
      ArrayList<String> friendlyNames = MailUtils.splitCsv(request.getUserId());
      for (String name : friendlyNames)
        extraParams.add(new Pair<String, String>("offsetstarts", name));
    }
    if (request.getAvatarUrl().length() > 0) {
      ArrayList<String> itemLabels = MailUtils.splitCsv(request.getAvatarUrl());
      for (String label : itemLabels)
        extraParams.add(new Pair<String, String>("offsetends", label));
    }
    if (request.getParentId().length() > 0) {
      ArrayList<String> userZuids = MailUtils.splitCsv(request.getParentId());
      for (String userZuid : userZuids)
        extraParams.add(new Pair<String, String>("offsettexts", userZuid));
    }
    // Attachments are keyed off getEditedText(). Names come from that value and paths from
    // getDraftText(), all names first, then all paths.
    if (request.getEditedText()!=null && request.getEditedText().length() > 0) {
      ArrayList<String> screenNames = MailUtils.splitCsv(request.getEditedText());
      ArrayList<String> filePath = MailUtils.splitCsv(request.getDraftText());
      for (String screenName : screenNames) {
        extraParams.add(new Pair<String, String>("attachname", screenName));
      }
      for (String path : filePath) {
        extraParams.add(new Pair<String, String>("attachstore", path));
      }
    }
    // The five link and media fields are always sent, even when they are null.
    extraParams.add(new Pair<String, String>("linktitle", request.getThreadId()));
    extraParams.add(new Pair<String, String>("linkdesc", request.getSessionToken()));
    extraParams.add(new Pair<String, String>("linkurl", request.getSticker()));
    extraParams.add(new Pair<String, String>("imageurls", request.getStatus()));
    extraParams.add(new Pair<String, String>("videourl", request.getSignature()));

    try {
      StreamsRequests.sendRequest(107, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          // getAuthorName() is passed because it is the value sent as entityId.
          ResponseParser.getInstance().parseCommentSend((JSONArray) response,request.getAuthorName(),callback);
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {}
  }

  /**
   * Changes invitees with request code 101. mark goes out as unread.
   */
  public void inviteToGroup(String actionType, String groupId, int entityType, String entityId,boolean mark,String friendlyNames, String emailAddressList, final ApiCallback<Boolean> callback,String tag,String errorTag,String successTag)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "invite"));
    extraParams.add(new Pair<String, String>("streamsView", "true"));
    extraParams.add(new Pair<String, String>("actionType", actionType));
    extraParams.add(new Pair<String, String>("groupId", groupId));
    extraParams.add(new Pair<String, String>("entityType", String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("entityId", String.valueOf(entityId)));
    extraParams.add(new Pair<String, String>("unread", String.valueOf(mark)));
    // friendlyNames goes out as fZuid and emailAddressList as cdate. A null value in either
    // becomes "null".
    extraParams.add(new Pair<String, String>("fZuid", String.valueOf(friendlyNames)));
    extraParams.add(new Pair<String, String>("cdate", String.valueOf(emailAddressList)));
    try {
      StreamsRequests.sendRequest(101, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
            // parseInviteeChange receives the raw friendlyNames string along with entityId and
            // actionType.
            ResponseParser.getInstance().parseInviteeChange((JSONArray) response,callback,entityId,actionType,friendlyNames);
          }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * Creates a calendar event with request code 122. The start and end fields are passed through as
   * the strings DateRange holds.
   */
  public void addCalendarEvent(DateRange dateRange,final ApiCallback<String> callback,String tag,String errorTag,String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("zgid", dateRange.getRawText()));
    extraParams.add(new Pair<String, String>("sum", dateRange.getText()));
    extraParams.add(new Pair<String, String>("sday", dateRange.getStartDay()));
    extraParams.add(new Pair<String, String>("smonth", dateRange.getStartMonth()));
    extraParams.add(new Pair<String, String>("syear", dateRange.getStartYear()));
    extraParams.add(new Pair<String, String>("shour", dateRange.getStartHour()));
    extraParams.add(new Pair<String, String>("smin", dateRange.getStartMinute()));

    extraParams.add(new Pair<String, String>("eday", dateRange.getEndDay()));
    extraParams.add(new Pair<String, String>("emonth", dateRange.getEndMonth()));
    extraParams.add(new Pair<String, String>("eyear", dateRange.getEndYear()));
    extraParams.add(new Pair<String, String>("ehour", dateRange.getEndHour()));
    extraParams.add(new Pair<String, String>("emin", dateRange.getEndMinute()));
    extraParams.add(new Pair<String, String>("loc", dateRange.getLabel()));
    extraParams.add(new Pair<String, String>("att", dateRange.getTag()));

    // attachIds is omitted when getValue() is null or empty.
    if (dateRange.getValue()!=null && dateRange.getValue().length() > 0) {
      extraParams.add(new Pair<String, String>("attachIds", dateRange.getValue()));
    }
    try {
      StreamsRequests.sendRequest(122, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          // This reply is a JSONObject, unlike the JSONArray replies elsewhere. The location label
          // is handed to parseEventSend.
          ResponseParser.getInstance().parseEventSend((JSONObject) response,dateRange.getLabel(),callback);
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {}
  }

  /**
   * Creates a post with request code 101. mode and actionType come from the request, so the same
   * method serves whatever action the caller set.
   */
  public void createPost(final EntityRequest entityRequest,final ApiCallback<String> callback,String tag,String errorTag,String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", entityRequest.getAction()));
    // getEntityType() becomes groupId and getEntityCount() becomes entityType.
    extraParams.add(new Pair<String, String>("groupId", entityRequest.getEntityType()));
    extraParams.add(new Pair<String, String>("title", entityRequest.getContentTitle()));
    extraParams.add(new Pair<String, String>("summary", entityRequest.getContentBody()));
    extraParams.add(new Pair<String, String>("entityType", String.valueOf(entityRequest.getEntityCount())));
    extraParams.add(new Pair<String, String>("invitees", entityRequest.getFilter()));
    extraParams.add(new Pair<String, String>("mentions", entityRequest.getGroupName()));
    if (entityRequest.getHostName().length() > 0) {
      ArrayList<String> hostName = MailUtils.splitCsv(entityRequest.getHostName());
      for (String name : hostName)
        extraParams.add(new Pair<String, String>("offsetstarts", name));
    }

    if (entityRequest.getItemLabel().length() > 0) {
      ArrayList<String> itemLabel = MailUtils.splitCsv(entityRequest.getItemLabel());
      for (String tag1 : itemLabel)
        extraParams.add(new Pair<String, String>("offsetends", tag1));
    }
    if (entityRequest.getGroupName().length() > 0) {
      ArrayList<String> groupNames = MailUtils.splitCsv(entityRequest.getGroupName());
      for (String groupName : groupNames)
        extraParams.add(new Pair<String, String>("offsettexts", groupName));
    }
    extraParams.add(new Pair<String, String>("actionType", entityRequest.getEntityAction()));
    // Attachments follow the same rule as postAsNew: names from getEntityKey() first, then paths
    // from getParentKey().
    if (entityRequest.getEntityKey() != null && entityRequest.getEntityKey().length() > 0) {
      ArrayList<String> fileName = MailUtils.splitCsv(entityRequest.getEntityKey());
      ArrayList<String> filePath = MailUtils.splitCsv(entityRequest.getParentKey());
      for (String name : fileName)
        extraParams.add(new Pair<String, String>("attachname", name));
      for (String path : filePath)
        extraParams.add(new Pair<String, String>("attachstore", path));
    }
    extraParams.add(new Pair<String, String>("linktitle", entityRequest.getMimeType()));
    // Single quotes in the link description are sent as the HTML entity, for example "it's"
    // becomes "it&#39;s". getNodeName() must be non-null.
    extraParams.add(new Pair<String, String>("linkdesc", entityRequest.getNodeName().replace("'", "&#39;")));
    extraParams.add(new Pair<String, String>("linkurl", entityRequest.getOriginUrl()));
    extraParams.add(new Pair<String, String>("imageurls", entityRequest.getToken()));
    extraParams.add(new Pair<String, String>("videourl", entityRequest.getPrefix()));
    extraParams.add(new Pair<String, String>("streamsView", String.valueOf(entityRequest.isEnabled())));
    try {

      StreamsRequests.sendRequest(101, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseAddStatus((JSONArray) response,callback);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e)
    {

    }
  }

  /**
   * Turns commenting on or off with request code 101. The success tag names the new state.
   */
  public void setCommentsEnabled(final String entityId, final String groupId, final int entityType, boolean comments, final ApiCallback<Boolean> callback) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "comments"));
    extraParams.add(new Pair<String, String>("entityId", entityId));
    extraParams.add(new Pair<String, String>("groupId", groupId));
    extraParams.add(new Pair<String, String>("streamsView", String.valueOf(true)));
    // true sends enableComments and false sends disableComments.
    extraParams.add(new Pair<String, String>("actionType", comments ? "enableComments" : "disableComments"));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    try {
      StreamsRequests.sendRequest(101, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          JSONArray responseArray = (JSONArray) response;
          JSONObject jsonObject;
          try {
            switch (responseArray.getInt(0)) {
              case 1: {
                jsonObject = responseArray.getJSONObject(1);
                if (jsonObject.has("st")) {
                  // The database is written before the callback, so a listener that re-reads
                  // GROUP_WALL sees the new allowComments value. It is written only when the
                  // server answers st true.
                  if (jsonObject.getBoolean("st"))
                    StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "allowComments", String.valueOf(comments), "postId", entityId);
                  callback.onSuccess(jsonObject.getBoolean("st"));
                } else
                  callback.onSuccess(false);
                break;
              }
              // Status 2 and any unlisted status reach no callback.
              case 2: {
                jsonObject = responseArray.getJSONObject(1);
                break;
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, "ENABLE OR DISABLE_COMMENT", "DETAIL_PAGE_MORE_GROUP", comments? "COMMENTS_ENABLED": "COMMENTS_DISABLED");
    } catch (Exception e) {}
  }

  /**
   * Deletes a comment with request code 107. zuid, pId and switchToDetail are not sent; only
   * parseCommentDelete uses them.
   */
  public void deleteComment(String groupId,String entityId,int entityType,String commentId, String zuid,String pId, boolean switchToDetail, final ApiCallback<Boolean> callback,String tag,String errorTag,String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "del"));
    extraParams.add(new Pair<String, String>("streamsView", String.valueOf(true)));
    extraParams.add(new Pair<String, String>("actionType", "deleteComment"));
    extraParams.add(new Pair<String, String>("groupId",groupId));
    extraParams.add(new Pair<String, String>("entityId",entityId));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("commentId",commentId));
    try {
      StreamsRequests.sendRequest(107, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseCommentDelete((JSONArray) response,entityId,commentId,zuid,pId,switchToDetail,callback);
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {}
  }

  /**
   * invitesLocked is the current state. The request asks for the opposite.
   */
  public void setInvitesLocked(final String entityId, final String groupId, final int entityType, boolean invitesLocked, final ApiCallback<Boolean> callback) {
    // For example, invitesLocked=false gives lockInvites=true, actionType lockInvites and
    // successTag INVITEES_LOCKED. On success the database stores allowInvites "false".
    boolean lockInvites = !invitesLocked;
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<>("mode", "lockinvites"));
    extraParams.add((new Pair<>("entityId", entityId)));
    extraParams.add((new Pair<>("groupId", groupId)));
    extraParams.add((new Pair<>("streamsView", String.valueOf(true))));
    extraParams.add((new Pair<>("actionType", lockInvites ? "lockInvites" : "unlockInvites")));
    extraParams.add((new Pair<>("entityType", String.valueOf(entityType))));
    try {
     StreamsRequests.sendRequest(101, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          JSONArray responseArray = (JSONArray) response;
          JSONObject jsonObject;
          try {
            switch (responseArray.getInt(0)) {
              case 1: {
                jsonObject = responseArray.getJSONObject(1);
                // The local row changes only when the reply carries "st" true, and that happens
                // before the callback. A reply without "st" leaves the database untouched and
                // reports false.
                if (jsonObject.has("st")) {
                  if (jsonObject.getBoolean("st"))
                    StreamDatabaseHelper.getInstance().updateStringColumn("GROUP_WALL", "allowInvites", String.valueOf(invitesLocked), "postId", entityId);
                  callback.onSuccess(jsonObject.getBoolean("st"));
                } else
                  callback.onSuccess(false);
                break;
              }
              case 2: {
                jsonObject = responseArray.getJSONObject(1);
                break;
              }

              // Status 0 reports the server's "msg" as a StreamsException with "0" as its last
              // field. A missing msg throws JSONException, which is only printed.
              case 0: {
                StreamsException exception = new StreamsException("msg",((JSONObject) responseArray.get(1)).getString("msg"),"0");
                callback.onFailure(exception);
                break;
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, "LOCK OR UNLOCK", "DETAIL_PAGE_MORE_GROUP", lockInvites ? "INVITEES_LOCKED" : "INVITEES_UNLOCKED");
    } catch (Exception e) {}
  }

  /**
   * Deletes an entity with postStatus on a prebuilt URL instead of sendRequest, so the reply
   * arrives as raw text. Errors are shown as toasts, not passed to callback.onError.
   */
  public void deleteEntity(final String groupId, int entityType, final String entityId, final ApiCallback<Boolean> callback, String tag, String errorTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("actionType", "delEntity")));
    extraParams.add((new Pair<>("groupId", groupId)));
    extraParams.add((new Pair<>("entityType", String.valueOf(entityType))));
    extraParams.add((new Pair<>("entityId", String.valueOf(entityId))));
    try {
      String url;
      int requestType;

      // Task (3) uses code 103 with taction deleteTask, note (2) uses 102 with mode delNote, and
      // everything else uses 101. The pairs are added before buildUrl so they end up in the URL.
      switch (entityType) {
        case 3:
          extraParams.add((new Pair<>("streamsView", "true")));
          extraParams.add((new Pair<>("taction", "deleteTask")));
          url = StreamsRequests.buildUrl(103, extraParams);
          requestType = 103;
          break;
        case 2:
          extraParams.add((new Pair<>("streamsView", "Notes")));
          extraParams.add((new Pair<>("mode", "delNote")));
          url = StreamsRequests.buildUrl(102, extraParams);
          requestType = 102;
          break;
        default:
          extraParams.add((new Pair<>("mode", "del")));
          extraParams.add((new Pair<>("streamsView", "true")));
          url = StreamsRequests.buildUrl(101, extraParams);
          requestType = 101;
          break;
      }

      // -1 is still deleted through code 101 but is not tracked. Types without their own case,
      // such as 9, are tracked as a deleted event.
      if (entityType != -1) {
        switch (entityType) {
          case 6:
            AnalyticsTracker.instance.trackEvent(DetailPageMoreEvents.deletedMail);
            break;
          case 10:
            AnalyticsTracker.instance.trackEvent(DetailPageMoreEvents.deletedBookmark);
            break;
          case 1:
            AnalyticsTracker.instance.trackEvent(DetailPageMoreEvents.deletedPost);
            break;
          case 2:
            AnalyticsTracker.instance.trackEvent(DetailPageMoreEvents.deletedNote);
            break;
          case 3:
            AnalyticsTracker.instance.trackEvent(DetailPageMoreEvents.deletedTask);
            break;
          case 4:
            AnalyticsTracker.instance.trackEvent(DetailPageMoreEvents.deletedMessage);
            break;
          default:
            AnalyticsTracker.instance.trackEvent(DetailPageMoreEvents.deletedEvent);
            break;
        }
      }

      StreamsRequests.postStatus(url, requestType, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          // 401 triggers checkAndLogout and a session-expired toast. Any other status, or a
          // missing networkResponse, shows the unable-to-reach toast.
          if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            Logger2.INSTANCE.logDebug("Third", "Third message from error" + error, null);
            SSOManager.INSTANCE.checkAndLogout(StreamsApplication.getAppContext());
            ToastHelper.makeToastFromText(StreamsApplication.getAppContext(), StreamsApplication.getAppContext().getResources().getString(R.string.zstreams_session_expired), Toast.LENGTH_SHORT).show();

          } else
            ToastHelper.makeToastFromText(StreamsApplication.getAppContext(), StreamsApplication.getAppContext().getResources().getString(R.string.unableToReach), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Object response) {
          Object json;
          try {
            // The text is parsed with JSONTokener so that one endpoint can answer with either an
            // array or an object. Any other JSON value reaches no callback.
            json = new JSONTokener((String) response).nextValue();
            if (json instanceof JSONArray)
              ResponseParser.getInstance().parseSuccessFlag((JSONArray) json,callback,entityId);
            else if (json instanceof JSONObject) {
              if (((JSONObject) json).has("error")) {
                try {
                  String error = ((JSONObject) json).getString("error");
                  // On an "error" reply the caller gets false first and the failure second, with
                  // the error text as the exception's first field.
                  callback.onSuccess(false);
                  callback.onFailure(new StreamsException(error, "", ""));
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              } else if (((JSONObject) json).has("response")) {
                try {
                  String res = ((JSONObject) json).getString("response");
                  // A "response" value of "success" in any case means true; any other text means
                  // false.
                  callback.onSuccess(res.equalsIgnoreCase("success"));
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }, tag, errorTag);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends ckey, ekey and status to request 125 and reads reply.response.result.
   */
  public void updateEventStatus(String ckey, String ekey, int status, final String eventId, final ApiCallback<String> callback, String tag, String errorTag, String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("ckey", String.valueOf(ckey))));
    extraParams.add((new Pair<>("ekey", String.valueOf(ekey))));
    extraParams.add((new Pair<>("status", String.valueOf(status))));
    try {
      StreamsRequests.sendRequest(125, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          JSONObject jsonObject;
          JSONObject jsonObj;
          try {
            jsonObject = (JSONObject) response;
            if (jsonObject.has("response")) {
              jsonObject = jsonObject.getJSONObject("response");
              if (jsonObject.has("result")) {
                jsonObj = jsonObject.getJSONObject("result");
                if (jsonObj.has("status")) {
                  // The local EVENTS row changes only when result.status is "1" and eventstatus is
                  // present. Its status column is set to the server's eventstatus.
                  if (jsonObj.getString("status").equalsIgnoreCase("1") && jsonObj.has("eventstatus")) {
                    StreamDatabaseHelper.getInstance().updateStringColumn("EVENTS", "status", jsonObj.getString("eventstatus"), "id", eventId);
                  }
                  if (jsonObj.has("message")) {
                    // Any server message is shown as a long toast using the context field.
                    ToastHelper.makeToastFromText(context, jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                  }
                }
                // Success is reported with an empty string whenever result exists, even when
                // status is not "1". A reply without response or result reaches no callback.
                callback.onSuccess("");
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {
    }
  }

  /**
   * Stars or unstars with request code 101. like goes out as unread and notBookmark is not sent.
   */
  public void tagEntity(String actionType, String groupId, int entityType, String entityId,final boolean like,String notBookmark, final ApiCallback<Boolean> callback,String tag,String errorTag,String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("mode", "tag")));
    extraParams.add((new Pair<>("streamsView", "true")));
    extraParams.add((new Pair<>("actionType", actionType)));
    extraParams.add((new Pair<>("groupId", groupId)));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("entityId",String.valueOf(entityId)));
    extraParams.add(new Pair<String, String>("unread",String.valueOf(like)));

    try {
      StreamsRequests.sendRequest(101, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseStarResponse((JSONArray) response,callback,entityId,actionType);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {
    }
  }

  /**
   * Watches or unwatches with request code 101. like goes out as watch.
   */
  public void watchEntity(String actionType, String groupId,int entityType, String entityId, final boolean like, final ApiCallback<Boolean> callback,String tag,String errorTag,String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("mode", "watch")));

    extraParams.add(new Pair<String, String>("streamsView", "true"));
    extraParams.add(new Pair<String, String>("actionType", actionType));
    extraParams.add(new Pair<String, String>("groupId", groupId));
    extraParams.add(new Pair<String, String>("watch", String.valueOf(like)));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("entityId",String.valueOf(entityId)));
    try {
      StreamsRequests.sendRequest(101,  new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseWatch((JSONArray) response,callback,entityId,actionType);
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {
    }
  }

  /**
   * Builds the URL for code 133 and returns ApiClient.fetchResponse for it. It uses fetchResponse,
   * not the fetchResponseSimple used elsewhere.
   */
  public Observable<Response<String>> getAccountDetails() {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("action", "getAccountDetails")));
    Logger2.INSTANCE.logDebug("androlog", "133", null);
    String url = StreamsRequests.buildUrl(133, extraParams);
    Logger2.INSTANCE.logDebug("androlog", "checking........", null);
    Logger2.INSTANCE.logDebug("androlog", "acc url : " + url, null);
    return ApiClient.INSTANCE.fetchResponse(url);
  }

  /**
   * Refreshes the local attendee rows for one event from the server list. Ids named in
   * attendeesListStr but missing from the reply are added as Pending.
   */
  public void fetchEventAttendees(String ckey, String ekey, final String eventId, final String attendeesListStr, final ApiCallback<ArrayList<Keyword>> callback, String tag, String errorTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("ckey", String.valueOf(ckey))));
    extraParams.add((new Pair<>("ekey", String.valueOf(ekey))));
    try {
      StreamsRequests.sendRequest(124, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          JSONObject jsonObject;
          try {
            jsonObject = (JSONObject) response;
            if (jsonObject.has("response") && jsonObject.getJSONObject("response").has("result")) {
              jsonObject = jsonObject.getJSONObject("response").getJSONObject("result");
              if (jsonObject.has("response")) {
                JSONArray jsonArray = jsonObject.getJSONArray("response");
                // The comma-separated id list is de-duplicated case-insensitively.
                ArrayList<String> friendlyNamesList = MailUtils.splitCsv(attendeesListStr);
                ArrayList<String> distinctZuidsList = MailUtils.distinctIgnoreCase(friendlyNamesList);

                //removing empty,null strings
                distinctZuidsList.removeAll(Collections.singleton(null));
                distinctZuidsList.removeAll(Collections.singleton(new String()));

                // Old rows are deleted only when the nested response array exists. Without it, the
                // existing rows are returned unchanged.
                StreamDatabaseHelper.getInstance().deleteAttendeesById(eventId);
                if (jsonArray.length() > 0) {
                  ContentValues values;
                  for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    values = new ContentValues();
                    values.put("id", eventId);
                    values.put("STS", obj.getString("STS"));
                    values.put("AID", obj.getString("AID"));
                    values.put("ATT_ZUID", obj.getString("ATT_ZUID"));
                    // The trimmed server id is removed by exact, case-sensitive match. An id that
                    // differs only in case stays in the list and is also saved as Pending.
                    distinctZuidsList.remove(obj.getString("ATT_ZUID").trim().toString());
                    values.put("ANAME", (String) ContactStore.queryColumnValue("DISPLAY_NAME", "CONTACT_MEMBERS", "ZUID", obj.getString("ATT_ZUID"),3));
                    StreamDatabaseHelper.getInstance().saveEventAttendee(values);
                  }
                }
                // For example, with the list "z1,z2,z3" and a reply holding z1 and z3, only z2 is
                // saved here, with STS "Pending" and its name and email from CONTACT_MEMBERS.
                for (String attendee : distinctZuidsList) {
                    ContentValues values = new ContentValues();
                    values.put("id", eventId);
                    values.put("STS", "Pending");
                    values.put("AID", (String) ContactStore.queryColumnValue("EMAIL_ID", "CONTACT_MEMBERS", "ZUID", attendee,3));
                    values.put("ATT_ZUID", attendee);
                    values.put("ANAME", ContactStore.getFullNameByZuid(attendee));
                    StreamDatabaseHelper.getInstance().saveEventAttendee(values);
                }
              }
              // The result is read back from the database, so the caller sees both server and
              // Pending rows in stored order.
              ArrayList<Keyword> dbAttendeesList = StreamDatabaseHelper.getInstance().queryList("EVENT_ATTENTEES", "id ==? ", new String[]{eventId});
              callback.onSuccess(dbAttendeesList);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply reports onFailure with a null exception, so failure handlers must
            // accept null.
            callback.onFailure(null);
          }
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, tag, errorTag, null);
    } catch (Exception e) {}

  }

  /**
   * Only builds and returns the code 109 URL carrying entityType and method. Nothing is sent.
   */
  public String callAttachmentMethod(int entityType, String method)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("method",String.valueOf(method)));
    StreamsRequests.buildUrl(109, extraParams);
    return StreamsRequests.buildUrl(109, extraParams);
  }

  /**
   * Starts from a fixed endpoint string, lets StreamsRequests.transformUrl rewrite it, and logs
   * both forms. It returns the Observable from fetchResponseSimple.
   */
  public Observable<Response<String>> fetchGroupCollections()
  {
    String url = "https://mail.zoho.com/api/links/groups/collections?";
    Logger2.INSTANCE.logDebug("API URL",url,null);
    url = StreamsRequests.transformUrl(url);
    Logger2.INSTANCE.logDebug("API URL",url+" >>>>>> OAUTH",null);
    return ApiClient.INSTANCE.fetchResponseSimple(url);
  }

  /**
   * Returns a URL and sends nothing. Code 500 is used when zuid matches SSOManager's current user,
   * otherwise 501. zuid must be non-null.
   */
  public String resolveZuid(String zuid)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    // The id argument is null when zuid matches IAMOAuth2SDK's current user. That check uses a
    // different source from the one that picks the code.
    return StreamsRequests.buildLinksUrl(zuid.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())?500:501, zuid.equalsIgnoreCase(IAMOAuth2SDK.getInstance(StreamsApplication.getAppContext()).getCurrentUser().getZuid())?null:zuid, extraParams);
  }

  /**
   * Returns StreamsRequests.buildMailUrl for the given code and group and sends nothing, despite
   * the method's name.
   */
  public String sendRequest(int requestType,String groupId)
  {
    new ArrayList<Pair<String, String>>();
    return StreamsRequests.buildMailUrl(requestType,groupId);
  }

  /**
   * The current user's zuid is sent as groupId, so this asks for the user's own categories.
   */
  public Observable<Response<String>> fetchGroupCategories() {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "getGrpCategories"));
    extraParams.add(new Pair<String, String>("groupId", SSOManager.INSTANCE.getCurrentUser().getZuid()));
    extraParams.add(new Pair<String, String>("streamsView","Notes"));
    extraParams.add((new Pair<>("actionType", "appView")));
    String url = StreamsRequests.buildUrl(207,extraParams);
    return ApiClient.INSTANCE.fetchResponse(url);
  }

  /**
   * Lists comments with request code 107. count is sent as given.
   */
  public void fetchComments(String actionType, String groupId, final String entityId, int entityType,int count,final String start,final ApiCallback<ArrayList<String>> callback,String tag,String errorTag,String successTag) {

    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "list"));
    extraParams.add(new Pair<String, String>("groupId",groupId));
    extraParams.add(new Pair<String, String>("entityId",entityId));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(entityType)));
    extraParams.add(new Pair<String, String>("count",String.valueOf(count)));
    extraParams.add(new Pair<String, String>("actionType", actionType));
    extraParams.add(new Pair<String, String>("streamsView", String.valueOf(true)));
    // start is optional. A null start omits it, and parseComments also receives it to tell a first
    // page from a later one.
    if(start!=null)
      extraParams.add((new Pair<>("start", start)));
    try {
      // Measures milliseconds from queuing to a successful reply, for the debug log only.
      final long startTime = Calendar.getInstance().getTimeInMillis();
      StreamsRequests.sendRequest(107, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          long endTime = Calendar.getInstance().getTimeInMillis();
          Logger2.INSTANCE.logDebug("getHomeDataZip","Comments loader for  Request Start Time>>>>>>endTime-startTime("+endTime+"-"+startTime+") = "+(endTime-startTime)+"mins",null);
          ResponseParser.getInstance().parseComments((JSONArray) response,start,entityId,callback);
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, tag, errorTag, null);
    } catch (Exception e) {}
  }

  /**
   * Reads every row of the local CONTACT_MEMBERS table. There is no network call.
   */
  public ArrayList<Contact> getContactMembers() {
    return ContactStore.getAllContacts("CONTACT_MEMBERS",null,null);
  }

  /**
   * Fetches events between two dates with request code 127. Day, month and year are sent exactly
   * as the caller passes them, with no adjustment.
   */
  public void fetchCalendarEvents(int sDay, int sMon, int sYear, int eDay, int eMon, int eYear, String blank, final ApiCallback<ArrayList<Post>> callback, String tag, String errorTag, String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("sday", String.valueOf(sDay))));
    extraParams.add((new Pair<>("smonth", String.valueOf(sMon))));
    extraParams.add((new Pair<>("syear", String.valueOf(sYear))));
    extraParams.add((new Pair<>("eday", String.valueOf(eDay))));
    extraParams.add((new Pair<>("emonth", String.valueOf(eMon))));
    extraParams.add((new Pair<>("eyear", String.valueOf(eYear))));
    // The calendar id is the current user's zuid.
    extraParams.add((new Pair<>("calId", String.valueOf(SSOManager.INSTANCE.getCurrentUser().getZuid()))));
    try {
      StreamsRequests.sendRequest(127, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          JSONObject jsonObject;
          try {
            jsonObject = (JSONObject) response;
            // Events are nested as event[] of objects keyed by date, each holding an array of
            // objects keyed by event id. EventTimes.parseEvent appends each leaf into eventsList,
            // which the callback receives.
            if (jsonObject.has("response") && jsonObject.getJSONObject("response").has("result")) {
              jsonObject = jsonObject.getJSONObject("response").getJSONObject("result");
              jsonObject = jsonObject.getJSONObject("events");
              JSONArray arr = jsonObject.getJSONArray("event");
              JSONObject event;
              JSONArray eventArray;
              JSONObject eventObject;
              JSONObject obj;
              String key;
              Iterator<String> keys;
              ArrayList<Post> eventsList = new ArrayList<>();
              for (int i = 0; i < arr.length(); i++) {
                event = (JSONObject) arr.get(i);
                keys = event.keys();
                while (keys.hasNext()) {
                  key = keys.next();
                  eventArray = event.getJSONArray(key);
                  for (int j = 0; j < eventArray.length(); j++) {
                    eventObject = (JSONObject) eventArray.get(j);
                    obj = eventObject;
                    Iterator<String> eventKeys = obj.keys();
                    while (eventKeys.hasNext()) {
                      String eventKey = eventKeys.next();
                      EventTimes.parseEvent(eventKey, obj.getJSONObject(eventKey), eventsList);
                    }
                  }
                }
              }
              callback.onSuccess(eventsList);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {}
  }

  /**
   * Sends gid to request 110. The JSONObject reply goes to parseGroupMembers with the same
   * groupId.
   */
  public void fetchGroupMembers(final String groupId, final ApiCallback<ArrayList<String>> callback) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("gid",groupId));
    try {
      StreamsRequests.sendRequest(110, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseGroupMembers(groupId,(JSONObject) response,callback);
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, "GROUP MEMBERS FETCH", null, null);

    } catch (Exception e) {}

  }

  /**
   * Builds a Glide image URL for a group or user thumbnail. true selects "group" and false selects
   * "user".
   */
  public GlideUrl getGroupOrUserIconUrl(boolean type, String groupId) {
    ArrayList<Pair<String, String>> arrayList = new ArrayList<>();
    arrayList.add(new Pair<>("t", type ? "group" : "user"));
    arrayList.add(new Pair<>("fs", "thumb"));
    arrayList.add(new Pair<>("ID", groupId));
    LazyHeaders.Builder imgRequest = new LazyHeaders.Builder();
    // The User-Agent value is computed now, when the GlideUrl is built.
    imgRequest.addHeader("User-Agent", SyncStateChecker.getUserAgent(StreamsApplication.getAppContext()));
    // The Authorization value comes from a LazyHeaderFactory, so the token is read when Glide
    // builds the headers for a load, not when this URL object is created.
    imgRequest.addHeader("Authorization", new LazyHeaderFactory() {
      @Override
      public String buildHeader() {
        return "Zoho-oauthtoken " + IamTokenHelper.getIamToken();
      }
    });
    // The logged time covers only buildUrl.
    long startTime = Calendar.getInstance().getTimeInMillis();
    String requestUrl = StreamsRequests.buildUrl(108, arrayList);
    long endTime = Calendar.getInstance().getTimeInMillis();
    Logger2.INSTANCE.logDebug("getHomeDataZip","getGroupOrUserIconUrl Request Start Time>>>>>>endTime-startTime("+endTime+"-"+startTime+") = "+(endTime-startTime)+"mins",null);

    return new GlideUrl(requestUrl, imgRequest.build());
  }

  /**
   * Lists invitees with request code 101 and mode invite. The reply goes to
   * parseSharedGroupInvitees with groupId and entityId.
   */
  public void fetchInvitees(final String actionType, final String groupId,final int entityType,final String entityId, final ApiCallback<Boolean> callback) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<>("mode","invite"));
    extraParams.add((new Pair<>("streamsView", "true")));
    extraParams.add((new Pair<>("groupId", groupId)));
    extraParams.add((new Pair<>("actionType", actionType)));
    extraParams.add((new Pair<>("entityType", String.valueOf(entityType))));
    extraParams.add((new Pair<>("entityId", String.valueOf(entityId))));

    try {
        StreamsRequests.sendRequest(101, new RequestCallback() {
        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseSharedGroupInvitees((JSONArray) response, groupId,entityId,callback);
        }

        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }
      }, extraParams, "INVITEE LIST FETCH", "INVITEES GROUP", null);
    } catch (Exception e) {
    }
  }

  /**
   * Asks the server for a preview of a link (request code 105). The reply goes to
   * parseLinkPreview.
   */
  public void fetchLinkDetails(String link,final ApiCallback<SelectableItem> callback)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "link"));
    extraParams.add((new Pair<>("actionType", "getLinkDetails")));
    extraParams.add((new Pair<>("link", link)));
    try {
      StreamsRequests.sendRequest(105, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseLinkPreview((JSONArray) response,callback);
        }
      }, extraParams, "FETCH_LINK", null, null);

    } catch (Exception e) {}

  }

  /**
   * Lists groups with request code 100. isSettings only changes the error and success tags.
   */
  public void fetchGroups(final ApiCallback<ArrayList<String>> callback,boolean isSettings) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "groups"));
    try {
      StreamsRequests.sendRequest(100, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          ResponseParser.getInstance().parseGroupList((JSONArray) response,callback);
        }
      }, extraParams, "GROUP FETCH", isSettings ?"SYNC_GROUP": null,isSettings ?"Groups Synced from Settings":"MAIN_GROUPS_SYNC");
    } catch (Exception e) {}
  }

  /**
   * Lists who liked an item. A non-null commentId switches to code 107 and adds the commentId
   * pair; null uses 101.
   */
  public void fetchLikes(String actionType, String groupId, int entityType, String entityId, final String commentId, final ApiCallback<ArrayList<Object>> callback, String tag, String errorTag, String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add((new Pair<>("mode", "like")));
    extraParams.add((new Pair<>("streamsView", "true")));
    extraParams.add((new Pair<>("groupId", groupId)));
    extraParams.add((new Pair<>("actionType", actionType)));
    extraParams.add((new Pair<>("entityType", String.valueOf(entityType))));
    extraParams.add((new Pair<>("entityId", String.valueOf(entityId))));

    if (commentId != null) {
      extraParams.add((new Pair<>("commentId", commentId)));
    }
    try {
        final long startTime = Calendar.getInstance().getTimeInMillis();
        StreamsRequests.sendRequest(commentId != null ? 107 : 101, new RequestCallback() {
          @Override
          public void onSuccess(Object response) {
            long endTime = Calendar.getInstance().getTimeInMillis();
            Logger2.INSTANCE.logDebug("getHomeDataZip","getListOfLikes Request Start Time>>>>>>endTime-startTime("+endTime+"-"+startTime+") = "+(endTime-startTime)+"mins",null);
            ResponseParser.getInstance().parseLikers((JSONArray) response,groupId,entityId,commentId,callback);
          }

          @Override
          public void onError(VolleyError error) {
            callback.onError(error);
          }
        }, extraParams, tag, errorTag, successTag);

    } catch (Exception e) {
    }
  }

  /**
   * Requests the general note category with request code 102. Only catId is returned on status 1.
   */
  public void fetchNoteCategory(String groupId,final ApiCallback<String> callback)
  {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "getGeneralCat"));
    extraParams.add(new Pair<String, String>("groupId",String.valueOf(groupId)));
    extraParams.add(new Pair<String, String>("streamsView","Notes"));
    extraParams.add(new Pair<String, String>("actionType", "appView"));
    try {
      StreamsRequests.sendRequest(102, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          JSONObject jsonObject;
          String category;
          String catId;
          try {
            switch (((JSONArray) response).getInt(0)) {
              case 1: {
                // For status 1, reply[1][0] must hold both "category" and "catId". A missing one
                // throws JSONException and reaches no callback.
                jsonObject = ((JSONArray) response).getJSONArray(1).getJSONObject(0);
                category = jsonObject.getString("category");
                catId = jsonObject.getString("catId");
                callback.onSuccess(catId);
                break;

              }
              // Status 2 reports a StreamsException with three empty strings. Other statuses reach
              // no callback.
              case 2: {
                jsonObject = ((JSONArray) response).getJSONObject(1);
                String title = "";
                String code = "";
                String errorMessage = "";
                callback.onFailure(new StreamsException(title, errorMessage, code));
                break;
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }, extraParams, "GET NOTE CATEGORY", null, null);
    }catch (Exception e){}
  }

  /**
   * Loads one note (entityType 2), stores it locally, then returns the raw note object. callback
   * may be null.
   */
  public void fetchNoteDetails(final String noteId, String groupId, final ApiCallback<JSONObject> callback, String tag, String errorTag, String successTag) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<String, String>("mode", "getNoteDetails"));
    extraParams.add(new Pair<String, String>("entityId", noteId));
    extraParams.add(new Pair<String, String>("groupId", groupId));
    extraParams.add(new Pair<String, String>("streamsView", "Notes"));
    extraParams.add(new Pair<String, String>("actionType", "viewEntity"));
    extraParams.add(new Pair<String, String>("entityType",String.valueOf(2)));
    try {
        StreamsRequests.sendRequest(102, new RequestCallback() {
        @Override
        public void onError(VolleyError error) {
          if (callback != null) callback.onError(error);
        }

        @Override
        public void onSuccess(Object response) {
          JSONObject jsonObject;
          try {
            switch (((JSONArray) response).getInt(0)) {
              case 1: {

                jsonObject = ((JSONArray) response).getJSONArray(1).getJSONObject(0);
                ContentValues values = new ContentValues();
                values.put("id", jsonObject.getString("id"));
                values.put("title", jsonObject.getString("title"));
                if (jsonObject.has("sum"))
                  values.put("desc", jsonObject.getString("sum"));
                values.put("email", "");
                // color must be a decimal integer string such as "3". Integer.valueOf throws
                // NumberFormatException for anything else, and that is not a JSONException.
                values.put("color", Integer.valueOf(jsonObject.getString("color")));
                // The note is saved before the callback so a listener that re-reads notes sees it.
                // email is always stored empty, and desc only when "sum" is present.
                StreamDatabaseHelper.getInstance().saveNote(values);
                if (callback != null) callback.onSuccess(jsonObject);
                break;

              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }, extraParams, tag, errorTag, successTag);
    } catch (Exception e) {}
  }

  /**
   * The caller's string becomes mode on request 112. The reply goes to parseCount.
   */
  public void fetchNotificationCount(String params, final ApiCallback<Object> callback) {
    ArrayList<Pair<String, String>> extraParams = new ArrayList<>();
    extraParams.add(new Pair<>("mode", params));
    try {
        StreamsRequests.sendRequest(112, new RequestCallback() {
          @Override
          public void onError(VolleyError error) {
            callback.onError(error);
          }

          @Override
          public void onSuccess(Object response) {
            ResponseParser.getInstance().parseCount((JSONArray) response,callback);
          }
        }, extraParams, "NOTIFICATION COUNT", null, "NOTIFICATION COUNT");
    } catch (Exception e) {
    }
  }

  /**
   * Base for every listener in this class. Subclasses supply onSuccess and onError, and the three
   * factories wrap them in Volley listeners that also log when the call ends.
   */
  public abstract static class RequestCallback implements StreamsApi {

    public abstract void onError(VolleyError error);

    public abstract void onSuccess(Object response);

    /**
     * Returns a JSONArray listener that logs status 200 for the call and then forwards the array
     * to onSuccess.
     */
    @Override
    public com.android.volley.Response.Listener<JSONArray> getArrayRequest(String  tag,String  errorTag,String  successTag){
      return new com.android.volley.Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
          // tag must be null, empty or a decimal integer string. Null or empty logs id 0, "12"
          // logs 12, and any other text throws NumberFormatException before onSuccess runs.
          NetworkCallLogger.INSTANCE.logNetworkCallEnded(tag != null && !tag.isEmpty()?Integer.parseInt(tag):0,200);
            onSuccess(response);
        }
      };
    }

    @Override
    public com.android.volley.Response.Listener<JSONObject> getObjectRequest(String  tag,String  errorTag,String  successTag){
      return new com.android.volley.Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
          NetworkCallLogger.INSTANCE.logNetworkCallEnded(tag != null && !tag.isEmpty()?Integer.parseInt(tag):0,200);
          onSuccess(response);
        }
      };
    }

    /**
     * Returns the error listener. Status handling and logging sit inside a try, so a null
     * networkResponse or a non-numeric tag only produces a debug log.
     */
    @Override
    public com.android.volley.Response.ErrorListener getPlainRequest(String  tag, String errorTag, String successTag){
      return new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {

              // 401 logs the user out through SSOManager and shows the session-expired toast.
              if (error.networkResponse.statusCode == 401) {
                Logger2.INSTANCE.logDebug("Second", "Second message from error" + error, null);
                SSOManager.INSTANCE.checkAndLogout(StreamsApplication.getAppContext());
                Toast toast = ToastHelper.makeToastFromText(StreamsApplication.getAppContext(), StreamsApplication.getAppContext().getResources().getString(R.string.zstreams_session_expired), Toast.LENGTH_SHORT);
                toast.show();
              } else if (error.networkResponse.statusCode == 422 || error.networkResponse.statusCode == 404) {
                Toast toast = ToastHelper.makeToastFromText(StreamsApplication.getAppContext(), StreamsApplication.getAppContext().getResources().getString(R.string.unableToReach), Toast.LENGTH_SHORT);
                toast.show();
              }
              // Logs the real HTTP status as the end of the call. It is skipped if an earlier line
              // in the try threw.
              NetworkCallLogger.INSTANCE.logNetworkCallEnded(tag != null && !tag.isEmpty()?Integer.parseInt(tag):0,error.networkResponse.statusCode);
            }
            catch (Exception e){
              Logger2.INSTANCE.logDebug("onErrorResponse","onErrorResponse issue"+e,null);
            }
          // Runs after the try for every error, even when the status could not be read. The shared
          // parser sees the error first, then onError passes it to the caller.
          app.feed3.ResponseParser.parseVolleyResponse(error,tag);
          onError(error);
        }
      };
    }
  }
}
