package app.feed3;

import retrofit2.Response;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.response.ApiCallback;
import app.response.ResponseParser;
import app.response.StreamsException;
import app.files.Logger2;

/**
 * Holds five responses from buildRequestChain and parses them once the org group list parses
 * successfully. Field names follow the positions passed in parseAccountDetails.
 */
class AccountSyncCallback implements ApiCallback<ArrayList<String>> {

    final SessionManager sessionManager;
    final Response<String> notesResponse;
    final Response<String> tasksResponse;
    final Response<String> contactsResponse;
    final Response<String> bookmarksResponse;
    final Response<String> accountsResponse;

    AccountSyncCallback(SessionManager sessionManager,
                        Response<String> notesResponse,
                        Response<String> tasksResponse,
                        Response<String> contactsResponse,
                        Response<String> bookmarksResponse,
                        Response<String> accountsResponse) {
        this.sessionManager = sessionManager;
        this.notesResponse = notesResponse;
        this.tasksResponse = tasksResponse;
        this.contactsResponse = contactsResponse;
        this.bookmarksResponse = bookmarksResponse;
        this.accountsResponse = accountsResponse;
    }

    @Override
    public void onFailure(StreamsException exception) {
        Logger2.INSTANCE.logDebug("Parsing", "parseAccountId is completed :::::: " + exception,null);
    }

    @Override
    public void onError(VolleyError e) {
        Logger2.INSTANCE.logDebug("Parsing", "parseAccountId is completed :::::: " + e.getMessage(),null);
    }

    @Override
    public void onSuccess(ArrayList<String> response) {
        // All parses share one try block. The first malformed body silently skips every parse
        // after it, so this order decides which data still lands.
        try {
            ResponseParser.getInstance().parseNoteBooks(
                    new JSONArray(notesResponse.body()),
                    new NotesCallback(this)
            );

            ResponseParser.getInstance().parseProjectOrder(
                    new JSONArray(tasksResponse.body()),
                    new TaskCallback(this)
            );

            ContactStore.parseContactsResponse(
                    new JSONObject(contactsResponse.body()),
                    new ContactUsersCallback(this)
            );

            // The bookmarks body is parsed twice, here and after the accounts parse, each time
            // with a different callback.
            ResponseParser.getInstance().parseBookmarkCollections(
                    new JSONObject(bookmarksResponse.body()),
                    new TaskVolleyCallback(this)
            );

            ResponseParser.getInstance().parseAccounts(
                    new JSONArray(accountsResponse.body()),
                    new AccountIdCallback(this)
            );

            ResponseParser.getInstance().parseBookmarkCollections(
                    new JSONObject(bookmarksResponse.body()),
                    new TaskFetchCallback(this)
            );
        } catch (Exception e) {
        }
    }
}
