/*
 * Logs the first bookmark-collections parse in account sync; each of the three outcomes writes a
 * single debug line and changes nothing else.
 */
package app.feed3;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import app.response.ApiCallback;
import app.response.StreamsException;
import app.files.Logger2;

class TaskVolleyCallback implements ApiCallback<ArrayList<String>> {

    /**
     * Reference to the sync that created this callback; the handlers do not use it.
     */
    final AccountSyncCallback syncCallback;

    TaskVolleyCallback(AccountSyncCallback syncCallback) {
        this.syncCallback = syncCallback;
    }

    @Override
    public void onFailure(StreamsException exception) {
        Logger2.INSTANCE.logDebug("Error on parsing", "API Exception",null);
    }

    @Override
    public void onError(VolleyError e) {
        Logger2.INSTANCE.logDebug("Error on parsing", "VolleyError",null);
    }

    @Override
    public void onSuccess(ArrayList<String> response) {
        Logger2.INSTANCE.logDebug("Parsing", "task is completed",null);
    }
}
