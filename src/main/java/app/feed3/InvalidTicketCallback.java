/*
 * Receives the results of the per-group member parsing that SessionManager.requestEachAccount
 * starts. Its only action is to reset the session and restart at the splash screen when a
 * failure's reason equals INVALID_TICKET, ignoring case.
 */
package app.feed3;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.StreamsApplication;

import java.util.ArrayList;

import app.response.ApiCallback;
import app.response.StreamsException;

class InvalidTicketCallback implements ApiCallback<ArrayList<String>> {

    final SessionManager sessionManager;

    InvalidTicketCallback(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void onFailure(StreamsException exception) {
        String reason = exception.getReason();
        // Any other failure reason is ignored, so those failures leave the session as it is.
        if (reason.equalsIgnoreCase("INVALID_TICKET")) {
            Activity activity = StreamsApplication.getCurrentActivity();
            SessionManager.resetSessionAndRestart(activity);
        }
    }

    @Override
    public void onError(VolleyError e) {
        // No action for volley errors.
    }

    @Override
    public void onSuccess(ArrayList<String> response) {
        // Nothing to do on member-list parse success.
    }
}
