package app.feed3;

import cg.x_2;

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
    final x_2<String> notesResponse;
    final x_2<String> tasksResponse;
    final x_2<String> contactsResponse;
    final x_2<String> bookmarksResponse;
    final x_2<String> accountsResponse;

    AccountSyncCallback(SessionManager sessionManager,
                        x_2<String> notesResponse,
                        x_2<String> tasksResponse,
                        x_2<String> contactsResponse,
                        x_2<String> bookmarksResponse,
                        x_2<String> accountsResponse) {
        this.sessionManager = sessionManager;
        this.notesResponse = notesResponse;
        this.tasksResponse = tasksResponse;
        this.contactsResponse = contactsResponse;
        this.bookmarksResponse = bookmarksResponse;
        this.accountsResponse = accountsResponse;
    }

    @Override
    public void onApiError(StreamsException exception) {
        Logger2.INSTANCE.logDebug("Parsing", "parseAccountId is completed :::::: " + exception,null);
    }

    @Override
    public void onVolleyError(VolleyError e) {
        Logger2.INSTANCE.logDebug("Parsing", "parseAccountId is completed :::::: " + e.getMessage(),null);
    }

    @Override
    public void onSuccess(ArrayList<String> response) {
        // All parses share one try block. The first malformed body silently skips every parse
        // after it, so this order decides which data still lands.
        try {
            ResponseParser.getInstance().parseNoteBooks(
                    new JSONArray(notesResponse.a()),
                    new NotesCallback(this)
            );

            ResponseParser.getInstance().parseProjectOrder(
                    new JSONArray(tasksResponse.a()),
                    new TaskCallback(this)
            );

            ContactStore.parseContactsResponse(
                    new JSONObject(contactsResponse.a()),
                    new ContactUsersCallback(this)
            );

            // The bookmarks body is parsed twice, here and after the accounts parse, each time
            // with a different callback.
            ResponseParser.getInstance().parseBookmarkCollections(
                    new JSONObject(bookmarksResponse.a()),
                    new TaskVolleyCallback(this)
            );

            ResponseParser.getInstance().parseAccounts(
                    new JSONArray(accountsResponse.a()),
                    new AccountIdCallback(this)
            );

            ResponseParser.getInstance().parseBookmarkCollections(
                    new JSONObject(bookmarksResponse.a()),
                    new TaskFetchCallback(this)
            );
        } catch (Exception e) {
        }
    }
}
