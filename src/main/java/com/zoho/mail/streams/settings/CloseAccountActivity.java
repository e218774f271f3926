/*
 * Shows an account settings screen with two actions, closing the account and signing out, each
 * logged as an analytics event and then confirmed through an alert dialog. onCreate wires the
 * close-account row, the logout row and the toolbar's navigation icon to private handlers, and the
 * dialog buttons route to the confirmed or cancelled handlers. Both confirm handlers check
 * connectivity again at the moment of the tap, so a connection lost while the dialog was open
 * shows the no-internet snackbar instead of running the action. Every button dismisses its dialog
 * either way.
 */
package com.zoho.mail.streams.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.zennonix.analytics.SettingsEvents;
import com.zoho.mail.streams.R;

import app.files.SSOManager;
import app.feed3.SessionManager;
import app.ui.AnalyticsTracker;
import app.ui.NetworkUtils;

public class CloseAccountActivity extends AppCompatActivity {

    /**
     * Logs the event before anything else, so the tap is counted even when showCloseAccountDialog
     * then refuses to open for lack of network.
     */
    private void onCloseAccountClick(View view) {
        AnalyticsTracker.INSTANCE.trackEvent(SettingsEvents.close_account);
        showCloseAccountDialog();
    }

    private void onLogoutClick(View view) {
        AnalyticsTracker.INSTANCE.trackEvent(SettingsEvents.signout);
        showLogoutDialog();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * The snackbar is anchored to the nested_scroll_layout view, so the inflated layout must
     * contain that id for the snackbar to find a parent.
     */
    private void onCloseConfirmed(DialogInterface dialogInterface, int i) {
        if (NetworkUtils.isNetworkAvailable()) {
            SSOManager.INSTANCE.closeAccount(CloseAccountActivity.this);
        } else {
            Snackbar.make(findViewById(R.id.nested_scroll_layout),getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
        }
        // Reached after either branch, so an offline tap still closes the dialog and leaves only
        // the snackbar visible.
        dialogInterface.dismiss();
    }

    private static void onCloseCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Calls signOutAll only when online; offline it shows the same snackbar as the close path and
     * does nothing else.
     */
    private void onLogoutConfirmed(DialogInterface dialogInterface, int i) {
        if (NetworkUtils.isNetworkAvailable()) {
            SessionManager.signOutAll();
        } else {
            Snackbar.make(findViewById(R.id.nested_scroll_layout),getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
        }
        dialogInterface.dismiss();
    }

    private static void onLogoutCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Unlike showLogoutDialog, this checks the network before opening, so an offline user sees the
     * snackbar and no dialog. Its title, message and button labels are fixed English strings
     * rather than string resources.
     */
    private void showCloseAccountDialog() {
        if (NetworkUtils.isNetworkAvailable()) {
            AlertDialog.Builder skip = new AlertDialog.Builder(this);
            skip.setTitle("Are you sure to proceed?");
            skip.setMessage("Once you close this account. All the data present in the Acme apps associated with this account will be deleted permanently.If you want to proceed,you will be taken through the required steps to close your account.");
            skip.setPositiveButton("Yes, proceed", (dialogInterface, i) -> onCloseConfirmed(dialogInterface, i));
            skip.setNegativeButton( "Cancel", (dialogInterface, i) -> onCloseCancelled(dialogInterface, i));
            skip.create().show();
        } else {
            Snackbar.make(findViewById(R.id.nested_scroll_layout),getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens without a network check; connectivity is tested only later, in onLogoutConfirmed.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder skip = new AlertDialog.Builder(this);
        skip.setTitle(getString(R.string.logout));
        skip.setMessage(getString(R.string.signOutText));
        skip.setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> onLogoutConfirmed(dialogInterface, i));
        skip.setNegativeButton(getString(R.string.no), (dialogInterface, i) -> onLogoutCancelled(dialogInterface, i));
        skip.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // above, so these calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Account settings");

        findViewById(R.id.close_account_layout).setOnClickListener(view -> onCloseAccountClick(view));

        findViewById(R.id.logout).setOnClickListener(view -> onLogoutClick(view));

        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    }

}
