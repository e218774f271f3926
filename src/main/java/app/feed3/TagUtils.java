/*
 * Tag helpers. Adding and removing labels on a post both send request 121 and, when the server
 * reply signals success, rewrite the comma-joined label column of that post's GROUP_WALL row in
 * the local database so the local copy matches the server. fetchTags and fetchPopularTags relay
 * the server's tag list, held as Credentials objects, to callbacks, and saveTags bulk-inserts tag
 * rows into the userTags table of the app's content provider. showTagDialog shows a tag selection
 * dialog for a post; its view is kept in a static field that the dialog's button listeners read
 * through that field rather than through a local copy.
 */
package app.feed3;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.common.dialog.view.TagSelectionView;

import app.store.StreamDatabaseHelper;
import com.zoho.mail.streams.common.dialog.BaseDialog;
import com.zoho.mail.streams.common.dialog.BaseDialogFragment;
import app.feed.Credentials;
import app.feed.Note;
import app.files.MailUtils;
import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.StreamsApi2;
import app.response.StreamsException;
import app.response.StreamsRequests;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Contains utility methods for tag operations.
 */
public class TagUtils {

    /**
     * Sends the whole labelsCsv as a single labelId parameter. On a successful reply it merges the
     * labels into the locally stored list for the post. Any exception thrown while sending is
     * swallowed, and in that case result is never called.
     */
    public static void addTagToEntity(String groupId,
                                      String entityId,
                                      String entityType,
                                      String summary,
                                      String labelsCsv,
                                      final ApiCallback<String> result) {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("groupId", groupId));
        params.add(new Pair<>("entityId", entityId));
        params.add(new Pair<>("mode", "tag"));
        params.add(new Pair<>("entityType", String.valueOf(entityType)));
        params.add(new Pair<>("actionType", "addLabel"));
        params.add(new Pair<>("labelId", labelsCsv));
        params.add(new Pair<>("streamsView", "true"));
        params.add(new Pair<>("unread", "false"));

        try {
            // Request code 121 is shared with removeTagFromEntity; only actionType tells the two
            // apart. The three trailing strings are passed through to sendRequest together with
            // the request.
            StreamsRequests.sendRequest(121,
                    new StreamsApi2.RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            try {
                                // Success is signalled only by an "st" key in the object at index
                                // 1. A missing index throws JSONException and is reported through
                                // onFailure.
                                if (((JSONArray) data).getJSONObject(1).has("st")) {
                                    // Reads the stored comma-joined labels of the GROUP_WALL row
                                    // whose postId equals entityId.
                                    String storedLabel = (String) StreamDatabaseHelper.getInstance()
                                            .queryColumnValue("label",
                                                    "GROUP_WALL",
                                                    "postId",
                                                    entityId,
                                                    3);

                                    ArrayList<String> labelValues = MailUtils.splitCsv(storedLabel);
                                    // New labels are appended after the stored ones.
                                    // A label already present is not added again, so stored
                                    // "a,b" plus "b,c" gives the list a,b,c.
                                    for (String label : MailUtils.splitCsv(labelsCsv)) {
                                        if (!labelValues.contains(label)) {
                                            labelValues.add(label);
                                        }
                                    }

                                    // Writes the merged list back to the same row as one
                                    // comma-joined, trimmed string.
                                    StreamDatabaseHelper.getInstance().updateStringColumn(
                                            "GROUP_WALL",
                                            "label",
                                            String.valueOf(MailUtils.joinWithComma(labelValues).trim()),
                                            "postId",
                                            entityId);

                                    // The result receives the labels that were requested, not the
                                    // merged list that was stored.
                                    result.onSuccess(labelsCsv);
                                } else {
                                    // A reply without "st" is reported as a failure carrying the
                                    // requested labels, and the local row is left untouched.
                                    result.onFailure(new StreamsException(labelsCsv, new String(), new String()));
                                }
                            } catch (JSONException e) {
                                result.onFailure(new StreamsException(labelsCsv, new String(), new String()));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            // A network failure is reported twice, first to onError and then to
                            // onFailure. A callback handling both sees one failure as two
                            // events.
                            result.onError(volleyError);
                            result.onFailure(new StreamsException(labelsCsv, new String(), new String()));
                        }
                    },
                    params,
                    "UPDATE ENTITY TAGS",
                    "DETAIL_PAGE_MORE_GROUP",
                    "TAGS_USED");
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * Mirror of addTagToEntity with actionType deleteLabel: the same parameters, the same request
     * code, the same success test and the same error reporting. Instead of merging, it strips the
     * requested labels from the stored list.
     */
    public static void removeTagFromEntity(String groupId,
                                           String entityId,
                                           String entityType,
                                           String summary,
                                           String labelsCsv,
                                           final ApiCallback<String> result) {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("groupId", groupId));
        params.add(new Pair<>("entityId", entityId));
        params.add(new Pair<>("mode", "tag"));
        params.add(new Pair<>("entityType", String.valueOf(entityType)));
        params.add(new Pair<>("actionType", "deleteLabel"));
        params.add(new Pair<>("labelId", labelsCsv));
        params.add(new Pair<>("streamsView", "true"));
        params.add(new Pair<>("unread", "false"));

        try {
            StreamsRequests.sendRequest(121,
                    new StreamsApi2.RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            try {
                                JSONArray jsonArray = (JSONArray) data;
                                // Success is signalled the same way as when adding, by an "st" key
                                // in the object at index 1. A missing index throws JSONException
                                // and is reported through onFailure.
                                if (jsonArray.getJSONObject(1).has("st")) {
                                    ArrayList<String> labelsToRemove = MailUtils.splitCsv(labelsCsv);

                                    String storedLabel = (String) StreamDatabaseHelper.getInstance()
                                            .queryColumnValue("label",
                                                    "GROUP_WALL",
                                                    "postId",
                                                    entityId,
                                                    3);

                                    ArrayList<String> currentLabels = MailUtils.splitCsv(storedLabel);
                                    // Labels that remain keep their stored order. For example,
                                    // stored "a,b,c" with "b,c" requested: index 0 keeps a; index
                                    // 1 removes b and steps back to 0; the loop moves to 1, which
                                    // now holds c, and removes it, leaving a.
                                    for (int index = 0; index < currentLabels.size(); index++) {
                                        if (labelsToRemove.contains(currentLabels.get(index))) {
                                            currentLabels.remove(index);
                                            // stay on the same index, the next label has shifted into it
                                            index--;
                                        }
                                    }

                                    // Writes the remaining labels back to the post's row as one
                                    // comma-joined, trimmed string.
                                    StreamDatabaseHelper.getInstance().updateStringColumn(
                                            "GROUP_WALL",
                                            "label",
                                            String.valueOf(MailUtils.joinWithComma(currentLabels).trim()),
                                            "postId",
                                            entityId);
                                    // As with adding, the result receives the requested labels
                                    // rather than what was stored.
                                    result.onSuccess(labelsCsv);
                                } else {
                                    result.onFailure(new StreamsException(labelsCsv, new String(), new String()));
                                }
                            } catch (JSONException e) {
                                result.onFailure(new StreamsException(labelsCsv, new String(), new String()));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            // As with adding, a network failure reaches the result twice, once
                            // through onError and once through onFailure.
                            result.onError(volleyError);
                            result.onFailure(new StreamsException(labelsCsv, new String(), new String()));
                        }
                    },
                    params,
                    "UPDATE ENTITY TAGS",
                    "DETAIL_PAGE_MORE_GROUP",
                    "TAGS_USED");
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * Relays each of the three outcomes to the matching callback method, doing nothing when the
     * callback is null; on failure only the exception's message is passed on.
     */
    public static void fetchTags(final TagsCallback callback) {
        StreamsApi2.getInstance().fetchLabels(new ApiCallback<ArrayList<Credentials>>() {
            @Override
            public void onFailure(StreamsException e) {
                e.getMessage();
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (callback != null) {
                    callback.onError(volleyError);
                }
            }

            @Override
            public void onSuccess(ArrayList<Credentials> result) {
                if (callback != null) {
                    callback.onTagsLoaded(result);
                }
            }
        }, "TAGS FETCH", null);
    }

    /**
     * Converts the list to an array and inserts every row in one bulkInsert call, which runs on
     * the calling thread. An empty list sends a zero-length array.
     */
    public static void saveTags(final ArrayList<ContentValues> cvArrayList) {
        final Uri contactsProviderContent = Uri.parse("content://com.zoho.streams.ContentProvider/jambav/userTags");
        StreamsApplication.getInstance().getContentResolver().bulkInsert(
                contactsProviderContent,
                cvArrayList.toArray(new ContentValues[cvArrayList.size()]));
    }

    /**
     * Carries the three outcomes of fetchTags separately: the loaded list, the raw Volley error,
     * and the message of a StreamsException.
     */
    public interface TagsCallback {
        void onTagsLoaded(ArrayList<Credentials> tags);

        void onError(VolleyError volleyError);

        void onFailure(String errorMessage);
    }

    /**
     * Both kinds of failure become a string: a StreamsException becomes the generic server-down
     * text from resources, and a Volley error becomes a message from ErrorMessages. A null list is
     * not delivered, so in that case the callback gets no call at all.
     */
    public static void fetchPopularTags(String ignoredQuery, final PopularTagsCallback callback) {
        StreamsApi2.getInstance().fetchTagList(new ApiCallback<ArrayList<Credentials>>() {
            @Override
            public void onFailure(StreamsException e) {
                if (callback != null) {
                    callback.onError(StreamsApplication.getInstance().getString(R.string.generic_server_down_info));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                String message = ErrorMessages.getErrorMessage(volleyError, StreamsApplication.getInstance());
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void onSuccess(ArrayList<Credentials> result) {
                if (result != null && callback != null) {
                    callback.onTagsLoaded(result);
                }
            }
        }, "POPULAR TAGS FETCH", "TIMELINE_GROUP");
    }

    /**
     * Unlike TagsCallback, this interface reduces every failure to a single message string.
     */
    public interface PopularTagsCallback {
        void onTagsLoaded(ArrayList<Credentials> tags);

        void onError(String errorMessage);
    }

    /**
     * Binds the post's title, group id, type and summary to a new selection view and shows it in a
     * dialog that a touch outside can close. The activity must be an AppCompatActivity; otherwise
     * the cast throws, the exception is printed and no dialog appears.
     */
    public static void showTagDialog(final Activity activity, Note postObject, String url){
        try {
            tagDialogView = new TagSelectionView(activity);
            tagDialogView.bindPost(postObject.getTitleText(), postObject.getGroupId(), postObject.getTypeInt(), postObject.getSummary());
            BaseDialogFragment.Builder builder = new BaseDialogFragment.Builder(activity);
            tagDialogView.setBuilder(builder);
            builder
                    .setTitle(activity.getResources().getString(R.string.tag_title))
                    .setContentView(tagDialogView, new BaseDialog.IDialogListener() {
                        @Override
                        public void onPositive(androidx.appcompat.app.AlertDialog dialog) {
                            // Hides the soft keyboard from the edit text's window when the view
                            // has an edit text, so it does not stay open after the dialog is
                            // confirmed.
                            if (tagDialogView.editText != null) {
                                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(tagDialogView.editText.getWindowToken(), 0);
                            }

                        }

                        @Override
                        public void onNegative(androidx.appcompat.app.AlertDialog dialog) {
                            // The same keyboard handling applies on cancel, since a cancel may not
                            // pass through onPositive.
                            if(tagDialogView.editText != null) {
                                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(tagDialogView.editText.getWindowToken(), 0);
                            }
                        }

                    })
                    .setIsTouchOutside(true)
                    .setNegative(activity.getResources().getString(R.string.cancel), false)
                    .build(new Bundle())
                    .show(((AppCompatActivity) activity).getSupportFragmentManager(), null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds only the view of the most recent showTagDialog call; each call replaces it.
     */
    static TagSelectionView tagDialogView;
}
