/*
 * Logs the result of parsing the accounts response during account sync, writing one debug line for
 * a failure, a Volley error or a success, and never using the parsed list.
 */
package app.feed3;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import app.response.ApiCallback;
import app.response.StreamsException;
import app.files.Logger2;

class AccountIdCallback implements ApiCallback<ArrayList<String>> {

    /**
     * Kept only as a link back to the sync that created this callback; no handler here reads it.
     */
    final AccountSyncCallback syncCallback;

    AccountIdCallback(AccountSyncCallback syncCallback) {
        this.syncCallback = syncCallback;
    }

    @Override
    public void onFailure(StreamsException exception) {
        Logger2.INSTANCE.logDebug("Parsing", "parseAccountId is exception",null);
    }

    @Override
    public void onError(VolleyError error) {
        Logger2.INSTANCE.logDebug("Parsing", "parseAccountId is error",null);
    }

    @Override
    public void onSuccess(ArrayList<String> response) {
        Logger2.INSTANCE.logDebug("Parsing", "parseAccountId is completed",null);
    }
}
