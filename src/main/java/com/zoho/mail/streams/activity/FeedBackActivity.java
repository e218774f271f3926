/*
 * Screen where the user writes feedback and sends it as a mail through SendMailService. A
 * TextWatcher invalidates the menu so the send action appears only while the box holds text.
 * Sending shows a non-cancelable progress dialog and registers a SendMailReceiver for the local
 * "SendOrSaveMailReceiver" broadcast. It then starts the service with the mail fields as extras,
 * and the receiver hides the dialog and finishes the screen on success. A "loader" flag kept in
 * the launch intent lets onResume put the dialog back after the screen is recreated.
 */
package com.zoho.mail.streams.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.services.SendMailService;

import java.util.ArrayList;

import app.feed3.SyncStateChecker;
import app.response.StreamsRequests;
import app.ui.NetworkUtils;
import app.ui.ToastHelper;

public class FeedBackActivity extends AppCompatActivity {

    /**
     * Sent to the service as mMessageID and groupId; nothing here assigns them, so both go as
     * null.
     */
    private String messageId = null;
    private String groupId = null;
    /**
     * Receiver for the current send; it is replaced on each send and unregistered in onDestroy.
     */
    private SendMailReceiver sendMailReceiver;
    /**
     * Set by showLoader and not cleared by hideLoader, so onResume creates a new dialog only while
     * this is null, as after recreation.
     */
    public ProgressDialog progressDialog;

    /**
     * Records whether the last menu build added the send item; afterTextChanged reads it so that
     * typing more text does not rebuild the menu on every keystroke.
     */
    private boolean hasText;

    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.feedback));
        // The toolbar's up arrow behaves exactly like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        feedbackText = findViewById(R.id.feedback_text);

        feedbackText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the menu when text appears after an empty state, and on every change
                // while the trimmed text is empty. Typing "a" into an empty box invalidates once;
                // then typing "b" does nothing.
                if(!feedbackText.getText().toString().trim().isEmpty()){
                    if(!hasText){
                        invalidateOptionsMenu();
                    }
                }else {
                    invalidateOptionsMenu();
                }
            }
        });


        // mutate() gives this field its own copy of the background drawable, so the primary-colour
        // tint does not spread to other views that share it.
        feedbackText.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        feedbackText.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The send item's id is 1, which onOptionsItemSelected matches; hasText records whether
        // the item was added.
        String str = feedbackText.getText().toString();

        if (!str.isEmpty()) {
            hasText = true;
            MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, R.string.action_send);
            item.setIcon(R.drawable.ic_send_black_24dp);
            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            hasText = false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // When offline, nothing is sent and a snackbar shows the no-internet message; hideLoader
        // there only dismisses a dialog left from an earlier send.
        if (id == 1) {
            hideKeyboard(this);
            if (NetworkUtils.isConnected()) {
                showLoader();
                sendFeedbackMail();
            }else {
                hideLoader();
                Snackbar.make(findViewById(R.id.main_content),
                        getResources().getString(R.string.noInternet),
                        Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.action), null).show();
            }
            return true;
        }

        return false;
    }

    /**
     * With nothing focused, a fresh View supplies a null window token. Exceptions from the input
     * manager are printed and then ignored.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        try {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the receiver from an earlier send before registering a new one, so only one
     * receiver listens for the service's reply. Any exception while building or starting the
     * request is swallowed.
     */
    private void sendFeedbackMail() {
        try {
            IntentFilter intentFilter = new IntentFilter("SendOrSaveMailReceiver");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            if (sendMailReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(sendMailReceiver);
            }
            sendMailReceiver = new SendMailReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(sendMailReceiver, intentFilter);
            Intent intent = new Intent(this, SendMailService.class);
            intent.putExtra("userEmailId", app.files.SSOManager.INSTANCE.getCurrentUser().getEmail());
            intent.putExtra("toMailId", getResources().getString(R.string.feedback_mailid));
            intent.putExtra("ccMailId", new String());
            intent.putExtra("bccMailId", new String());
            // The subject carries the app version and the Android OS version from
            // SyncStateChecker.
            intent.putExtra("subject", " Feedback from Streams " + SyncStateChecker.getAppVersion() + " - Android " + SyncStateChecker.getOsVersion());
            intent.putExtra("contentStr", feedbackText.getText().toString());
            intent.putExtra("AttachmentArrayList", new ArrayList<>());
            // The send endpoint is passed through StreamsRequests.transformUrl before it goes to
            // the service.
            intent.putExtra("apiURL", StreamsRequests.transformUrl("https://mail.zoho.com/mail/MailAPI?action=sendMailWithAttachment&mailFormat=2"));
            intent.putExtra("mMAILID", new String());
            intent.putExtra("mMessageID", messageId);
            intent.putExtra("isDraftedMail", false);
            intent.putExtra("refHeader", new String());
            intent.putExtra("inReplyTo", new String());
            intent.putExtra("groupId", groupId);
            intent.putExtra("mode", "feedback");
            startService(intent);
        }catch (Exception e){
        }

    }

    /**
     * A null or empty response, "failure", or any text containing "error" counts as failure, and
     * the failure toast appears only when online. On success it toasts, shows a snackbar and hides
     * the keyboard, then finishes even if one of those steps throws. Whatever the answer, the
     * sending dialog is hidden first.
     */
    public class SendMailReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String sendMailResponse = intent.getStringExtra("SendMailResponse");
            hideLoader();

            if(sendMailResponse != null && sendMailResponse.length()>0){

                if(sendMailResponse.equals("failure") || sendMailResponse.contains("error")) {

                    if(NetworkUtils.isConnected()) ToastHelper.makeToastFromResource(FeedBackActivity.this, R.string.mail_not_send,
                            Toast.LENGTH_SHORT).show();

                }else {
                    try {
                        ToastHelper.makeToastFromResource(FeedBackActivity.this, R.string.feedbackSuccess,
                                Toast.LENGTH_SHORT).show();
                        Snackbar snackbar=Snackbar
                                .make(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)
                                        , getResources().getString(R.string.mailSuccess), Snackbar.LENGTH_SHORT)
                                .setAction(getResources().getString(R.string.action), null);
                        snackbar.show();
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().
                                        getWindowToken(),
                                0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }else{
                if(NetworkUtils.isConnected()) ToastHelper.makeToastFromResource(FeedBackActivity.this, R.string.mail_not_send,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Stores loader=true in the launch intent so onResume can restore the dialog when the activity
     * is recreated.
     */
    private void showLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getIntent() != null) {
                    getIntent().putExtra("loader", true);
                }
                // An indeterminate dialog showing the sending text; it cannot be cancelled, so
                // back does not dismiss it while the service works.
                progressDialog = ProgressDialog.show(FeedBackActivity.this, null, getResources().getString(R.string.send_three_dot), true);
                progressDialog.setCancelable(false);
            }
        });
    }

    private void hideLoader() {
        // Sets the intent flag to false so a later recreation does not bring the dialog back, and
        // dismisses the dialog only if one was ever created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getIntent() != null) {
                    FeedBackActivity.this.getIntent().putExtra("loader", false);
                }
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved loader state; a dialog this screen still shows is kept, so only a
        // recreated screen shows a new one. With no flag stored, hideLoader runs and has nothing
        // to dismiss.
        if(getIntent() != null) {
            boolean isShowLoader = getIntent().getBooleanExtra("loader", false);
            if(isShowLoader) {
                if(progressDialog == null) {
                    showLoader();
                }
            }else {
                hideLoader();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the local broadcast manager from keeping a reference to this
        // destroyed screen; a reply that arrives later is not delivered here.
        if (sendMailReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sendMailReceiver);
        }
        super.onDestroy();
    }
}
