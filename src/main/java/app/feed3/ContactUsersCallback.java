/*
 * Logs the outcome of the contacts parse that AccountSyncCallback starts: a debug line on success
 * or on an API failure, and nothing on a Volley error.
 */
package app.feed3;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import app.response.ApiCallback;
import app.response.StreamsException;
import app.files.Logger2;

class ContactUsersCallback implements ApiCallback<ArrayList<String>> {

    /**
     * Back-reference to the sync that created this callback; these handlers never use it.
     */
    final AccountSyncCallback syncCallback;

    ContactUsersCallback(AccountSyncCallback syncCallback) {
        this.syncCallback = syncCallback;
    }

    @Override
    public void onFailure(StreamsException exception) {
        Logger2.INSTANCE.logDebug("Error on parsing", "API Exception",null);
    }

    @Override
    public void onError(VolleyError error) {
        // Contact parsing skips volley errors.
    }

    @Override
    public void onSuccess(ArrayList<String> response) {
        Logger2.INSTANCE.logDebug("Parsing", "ContactUsers is completed",null);
    }
}
