/*
 * Receives the notebook parse result during account sync and only logs its completion; failures
 * and Volley errors are dropped without a trace.
 */
package app.feed3;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import app.response.ApiCallback;
import app.response.StreamsException;
import app.files.Logger2;

class NotesCallback implements ApiCallback<ArrayList<String>> {

    /**
     * Reference to the owning sync; no handler here reads it.
     */
    final AccountSyncCallback syncCallback;

    NotesCallback(AccountSyncCallback syncCallback) {
        this.syncCallback = syncCallback;
    }

    @Override
    public void onFailure(StreamsException exception) {
        // Ignore network exceptions during account sync.
    }

    @Override
    public void onError(VolleyError e) {
        // Ignore volley errors during account sync.
    }

    @Override
    public void onSuccess(ArrayList<String> response) {
        Logger2.INSTANCE.logDebug("Parsing", "notes is completed",null);

    }
}
