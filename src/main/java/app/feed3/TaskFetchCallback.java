/*
 * Logs the second bookmark-collections parse in account sync, writing one debug line for each
 * outcome: API failure, Volley error or success.
 */
package app.feed3;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import app.response.ApiCallback;
import app.response.StreamsException;
import app.files.Logger2;

class TaskFetchCallback implements ApiCallback<ArrayList<String>> {

    /**
     * Owning sync, kept but never read by these handlers.
     */
    final AccountSyncCallback syncCallback;

    TaskFetchCallback(AccountSyncCallback syncCallback) {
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
