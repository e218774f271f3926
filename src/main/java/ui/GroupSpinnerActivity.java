/*
 * Base activity that puts a group spinner in the toolbar and tells subclasses which group was
 * picked. onCreate installs the toolbar with a close icon. populateGroupSpinner fills the spinner
 * and preselects the group named by the intent's "groupid" extra. Each selection updates
 * selectedGroupId, rewrites that extra and calls onGroupSelected. A connectivity receiver is
 * registered in onStart and unregistered in onStop, and it forwards changes to the abstract
 * onNetworkStateChanged. Failures are logged at debug level through Logger2 rather than thrown.
 */
package ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zoho.mail.streams.R;

import app.feed.Group2;
import app.files.Logger2;
import app.subtasks.StreamSpinnerAdapter;

import java.util.ArrayList;

/**
 * Subclasses supply the layout and react to group choices and to network changes.
 */
public abstract class GroupSpinnerActivity extends AppCompatActivity {

    private StreamSpinnerAdapter spinnerAdapter;
    protected Spinner spinner;
    /**
     * Id of the last group chosen in the spinner, as text; null until a selection arrives.
     */
    public String selectedGroupId;
    public static Toolbar toolbar;
    private boolean ignoreSelection;
    protected ArrayList<Group2> groups;


    /**
     * Does nothing if either argument is null or the layout has no compose_spinner. Group ids are
     * compared as text and case-insensitively, so an id of 42 matches "42".
     */
    public void populateGroupSpinner(final ArrayList<Group2> groupList, String curGroupId) {

        try {

            if (groupList == null || curGroupId == null) {
                return;
            }
            spinnerAdapter = new StreamSpinnerAdapter(this, true);
            spinnerAdapter.clearItems();
            spinnerAdapter.addItems(groupList);
            spinner = (Spinner) findViewById(R.id.compose_spinner);
            if (spinner == null)
                return;
            spinner.setAdapter(spinnerAdapter);
            // Spinner also reports programmatic and initial selections here, so onGroupSelected
            // can run without user input.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (ignoreSelection) {
                            ignoreSelection = false;

                            for (int i = 0; i < groupList.size(); i++) {
                                if (getIntent().getStringExtra("groupid").equalsIgnoreCase(String.valueOf(groupList.get(i).getGroupId()))) {
                                    spinner.setSelection(i);
                                    getIntent().putExtra("selectedNavItem", i);
                                    selectedGroupId = String.valueOf(groupList.get(position).getGroupId());
                                    onGroupSelected(groupList.get(position));
                                    break;
                                }
                            }

                        } else {
                            // Rewrites the intent's "groupid" so later reads of the intent see the
                            // latest choice.
                            getIntent().putExtra("groupid", String.valueOf(groupList.get(position).getGroupId()));
                            selectedGroupId = String.valueOf(groupList.get(position).getGroupId());
                            onGroupSelected(groupList.get(position));
                        }

                    } catch (Exception e) {
                        Logger2.INSTANCE.logDebug("item state","status of item"+e,null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Preselects the item matching the intent's "groupid"; a missing extra or no match
            // leaves the spinner on its default position.
            for (int i = 0; i < groupList.size(); i++) {
                try {
                    if (getIntent().getStringExtra("groupid") != null && getIntent().getStringExtra("groupid").equalsIgnoreCase(String.valueOf(groupList.get(i).getGroupId()))) {

                        spinner.setSelection(i);
                        break;

                    }
                } catch (Exception e) {
                    Logger2.INSTANCE.logDebug("group size state","status of group size"+e,null);
                }
            }

        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("groups state","status of groups"+e,null);
        }
    }

    public void setSpinnerVisible(boolean visible) {// shows the group spinner or the toolbar title
        // This local lookup shadows the static field and uses this instance's own layout. A
        // missing toolbar makes each lookup below throw, and the exception is logged.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (visible) {

            try {
                toolbar.findViewById(R.id.compose_spinner).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Logger2.INSTANCE.logDebug("spinner state","status of spinner"+e,null);
            }

            try {

                toolbar.findViewById(R.id.toolbar_title).setVisibility(View.GONE);

            } catch (Exception e) {
                Logger2.INSTANCE.logDebug("toolbar title","status of toolbar title"+e,null);
            }
        } else {
            try {
                toolbar.findViewById(R.id.compose_spinner).setVisibility(View.GONE);
            } catch (Exception e) {

                Logger2.INSTANCE.logDebug("spinner state","spinner"+e,null);
            }

            try {
                try {
                    // The title uses the size from R.integer.toolbar_title_size, in sp, and a
                    // monospace typeface.
                    toolbar.findViewById(R.id.toolbar_title).setVisibility(View.VISIBLE);

                    ((TextView) (toolbar.findViewById(R.id.toolbar_title))).setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.toolbar_title_size));
                    ((TextView) (toolbar.findViewById(R.id.toolbar_title))).setTypeface(Typeface.MONOSPACE);


                } catch (Exception e) {
                    Logger2.INSTANCE.logDebug("toolbar title","status of toolbar title"+e,null);
                }
            } catch (Exception ex) {
                Logger2.INSTANCE.logDebug("toolbar title","status of toolbar title"+ex,null);
            }
        }
    }

    /**
     * Forwards the connected flag of each connectivity broadcast to onNetworkStateChanged.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            onNetworkStateChanged(ni.isConnected());

        }
    };


    /**
     * Called from the receiver for each connectivity broadcast while the activity is registered
     * between onStart and onStop.
     */
    public abstract void onNetworkStateChanged(boolean connected);

    /**
     * Hides the keyboard when a view has focus, then always runs default back handling.
     */
    @Override
    public void onBackPressed() {

        try {

            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = this.getWindow().getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        // Permits every operation on the main thread, so StrictMode applies no penalties to disk
        // or network work there.
        ThreadPolicy policy = new ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);

        try {
            // toolbar is static, so it holds the toolbar of the most recently created instance
            // until that instance is destroyed.
            toolbar = (Toolbar) findViewById(R.id.toolbar);

            if (toolbar != null) {
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                // Tapping this icon routes through onBackPressed, so the keyboard is hidden before
                // the activity goes back.
                toolbar.setNavigationIcon(R.drawable.close_main);
            }

        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("toolbar state","status of toolbar "+e,null);
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard only when a focused view with a window token exists; any other
        // failure is logged.
        try {
            View view = getCurrentFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null && view != null && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e2) {
            Logger2.INSTANCE.logDebug("destroy activity","onDestroy: ",e2);
        }
        // Clears the static toolbar only if it belongs to this instance, so a newer instance's
        // toolbar stays in place.
        if (toolbar != null && toolbar == findViewById(R.id.toolbar)) {
            toolbar = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {

            // Paired with the unregister in onStop; an IllegalArgumentException from registering
            // is ignored.
            if (networkReceiver != null)
                registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (IllegalArgumentException e) {
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (networkReceiver != null) {
            this.unregisterReceiver(this.networkReceiver);
        }
    }

    public abstract int getLayoutResId();

    protected abstract void onGroupSelected(Group2 group);
}
