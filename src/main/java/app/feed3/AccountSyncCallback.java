/*
 * Runs after the group list of a sync has been parsed, then parses the five other responses it was
 * given: notebooks, project order, contacts, bookmark collections and accounts. SessionManager
 * builds it in parseAccountDetails from the responses of one zipped request round, and the
 * response bodies are read only in onSuccess. Each parse gets a small callback that only logs, so
 * nothing comes back into this object once onSuccess returns.
 */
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

class AccountSyncCallback implements ApiCallback<ArrayList<String>> {

    /**
     * Stored for the callbacks to reach, but onSuccess never reads it.
     */
    final SessionManager sessionManager;
    /**
     * The raw responses of one zipped round, parsed as JSON only when onSuccess runs; see
     * buildRequestChain for which endpoint fills which field.
     */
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
        // If the group-list parse fails, the sync stops here, because the five other bodies are
        // parsed only in onSuccess.
        Logger2.INSTANCE.logDebug("Parsing", "parseAccountId is completed :::::: " + exception,null);
    }

    @Override
    public void onError(VolleyError e) {
        Logger2.INSTANCE.logDebug("Parsing", "parseAccountId is completed :::::: " + e.getMessage(),null);
    }

    @Override
    public void onSuccess(ArrayList<String> response) {
        // Each parse has its own try block, so a malformed body is logged and only skips
        // its own parse.
        try {
            // The notes body must be a JSON array, and its parsed result only reaches
            // NotesCallback, which logs it.
            ResponseParser.getInstance().parseNoteBooks(
                    new JSONArray(notesResponse.body()),
                    new NotesCallback(this)
            );
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("Parsing", "parseNoteBooks failed :::::: " + e, null);
        }

        try {
            ResponseParser.getInstance().parseProjectOrder(
                    new JSONArray(tasksResponse.body()),
                    new TaskCallback(this)
            );
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("Parsing", "parseProjectOrder failed :::::: " + e, null);
        }

        try {
            // The contacts body is parsed as a JSON object, not an array, and goes through
            // ContactStore instead of the shared ResponseParser.
            ContactStore.parseContactsResponse(
                    new JSONObject(contactsResponse.body()),
                    new ContactUsersCallback(this)
            );
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("Parsing", "parseContactsResponse failed :::::: " + e, null);
        }

        try {

            // This first bookmark-collections parse reports to TaskVolleyCallback, and the same
            // body is parsed again after the accounts with TaskFetchCallback; both callbacks only
            // log.
            ResponseParser.getInstance().parseBookmarkCollections(
                    new JSONObject(bookmarksResponse.body()),
                    new TaskVolleyCallback(this)
            );
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("Parsing", "parseBookmarkCollections failed :::::: " + e, null);
        }

        try {
            // This body comes from the account-details request, which SessionManager passes in
            // under the name accountIdResponse.
            ResponseParser.getInstance().parseAccounts(
                    new JSONArray(accountsResponse.body()),
                    new AccountIdCallback(this)
            );
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("Parsing", "parseAccounts failed :::::: " + e, null);
        }

        try {
            ResponseParser.getInstance().parseBookmarkCollections(
                    new JSONObject(bookmarksResponse.body()),
                    new TaskFetchCallback(this)
            );
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("Parsing", "parseBookmarkCollections failed :::::: " + e, null);
        }
    }
}
