/*
 * Base screen for showing a group's feeds, with a toolbar whose spinner switches between groups.
 * onCreate inflates the subclass layout, sets up the toolbar and picks the current group id from
 * saved state or the intent, falling back to the user's zuid. The group id lives in mGroupId, the
 * intent's "groupid" extra and fragment arguments, and selection or pager changes keep these in
 * step. Results from child screens go to mFragment when it is set, and otherwise to fragment. A
 * connectivity receiver is registered in onStart and unregistered in onStop, and it feeds
 * onNetWorkStatus.
 */
package com.zoho.mail.streams.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.adapter.ToolbarSpinnerAdapter;
import app.files.MailUtils;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.fragment.FeedsFragment;
import com.zoho.mail.streams.loader.GroupsLoader;
import com.zoho.mail.streams.loader.TagLoader;
import com.zoho.mail.streams.main.GroupsFragment;
import com.zoho.mail.streams.main.MainFragment;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.widget.fab.FloatingActionsMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseProfileGroupActivity extends AppCompatActivity {

    /**
     * Code that onActivityResult treats as an added-entity result; it matches when either the
     * request code or the result code equals it.
     */
    public static final int REQUEST_CODE = 111;
    protected ProgressDialog barProgressDialog;
    /**
     * Read and cleared only by the spinner listener; while true, the next selection event is
     * matched against the intent's group id rather than taken as chosen.
     */
    private boolean isFirst;
    private ArrayList<Object> userTagList;
    protected ArrayList<Groups> groups;
    private ToolbarSpinnerAdapter spinnerAdapter;
    /**
     * Latest connectivity state, written by onNetWorkStatus from mConnReceiver.
     */
    private boolean isConnected;
    /**
     * Id of the group on screen; getGroupId and setGroupId substitute the user's zuid when it is
     * null.
     */
    protected String mGroupId;
    /**
     * Static, so it is shared by every instance; onDestroy clears it only when it still points at
     * this activity's own toolbar view.
     */
    public static Toolbar toolbar;
    /**
     * Restored from the saved-state "groups" list when one was saved.
     */
    private ArrayList<Parcelable> mGroups = new ArrayList<>();

    protected GroupsFragment mGroupsFragment;
    /**
     * When set, this fragment receives results, unread and FAB calls; fragment is used only while
     * this one is null.
     */
    public MainFragment mFragment;
    public FeedsFragment fragment;
    protected Spinner spinner;

    /**
     * Layout resource that onCreate inflates before any view lookup.
     */
    public abstract int getContentView();

    public abstract void onShowFab();

    /**
     * Setup order: inflate layout, toolbar, then the group id; subclasses must call through so
     * that toolbar and mGroupId are ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // Lets disk and network access on the main thread pass StrictMode for the whole process.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            // Layouts without a toolbar leave the static field null and skip the back-arrow
            // wiring.
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }



        // The saved id is read first, but any intent present overwrites it below; an intent
        // without "groupid" sets mGroupId to the zuid.
        if (savedInstanceState != null) {
            if (savedInstanceState.get("groupid") != null) {
                mGroupId = savedInstanceState.getString("groupid", ZStreamsPref.getInstance().getZuid());
            }
            if (savedInstanceState.get("groups") != null) {
                mGroups = savedInstanceState.getParcelableArrayList("groups");
            }
        }

        if (getIntent() != null) {
            if (getIntent().getStringExtra("groupid") != null) {
                mGroupId = getIntent().getStringExtra("groupid");
            } else {
                mGroupId = ZStreamsPref.getInstance().getZuid();
            }
        }
        setTheme(R.style.AppTheme);
    }

    /**
     * Only on KitKat and later: makes the status bar translucent and stretches the given view
     * under it. For example, an action bar of 168 px and a status bar of 72 px give the view a
     * height of 240 px.
     */
    public void setStatusBarColor(View statusBar, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int actionbarheight = getActionBarHeight();
            int statusbarheight = getStatusBarHeight();

            statusBar.getLayoutParams().height = actionbarheight + statusbarheight;
            statusBar.setBackgroundColor(color);
        }
    }

    /**
     * Resolves the theme's actionBarSize to pixels and returns 0 when the theme does not define
     * it.
     */
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Looks up the platform dimen "status_bar_height" and returns 0 when the resource id is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Re-applies the toolbar as the action bar with a new icon and rewires the icon to back
     * navigation; toolbar must not be null here.
     */
    protected void onUpdateNavigationIcon(int drawable) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mConnReceiver != null) {
            unregisterReceiver(mConnReceiver);
        }
    }

    /**
     * Registration errors are ignored, so the activity still starts without connectivity updates.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (IllegalArgumentException ex) {

        }
    }

    @Override
    protected void onDestroy() {
        // Hides any open keyboard bound to this window before teardown.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        // Identity check, so a toolbar that a newer activity stored in the static field is left
        // alone.
        if (toolbar != null && toolbar == findViewById(R.id.toolbar)) {
            toolbar = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing if either argument is null. The groupId argument only gates the call; the
     * preselected row comes from the intent's "groupid" extra, compared case-insensitively with
     * each group's id.
     */
    public void initializeSpinner(final ArrayList<Groups> groups, final String groupId) {
        if (groups != null && groupId != null) {
            try {
                spinnerAdapter = new ToolbarSpinnerAdapter(this, true);
                spinnerAdapter.clear();
                spinnerAdapter.addItems(groups);


                spinner = findViewById(R.id.compose_spinner);
                try {
                    // Reads Spinner's private mPopup by reflection; each failure listed is
                    // swallowed so the adapter and listener are still attached.
                    Field popup = Spinner.class.getDeclaredField("mPopup");
                    popup.setAccessible(true);

                    // Get private mPopup member variable and try cast to ListPopupWindow
                    ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);
                } catch (NoClassDefFoundError e) {
                    // silently fail...
                } catch (ClassCastException e) {
                    // silently fail...
                } catch (NoSuchFieldException e) {
                    // silently fail...
                } catch (IllegalAccessException e) {
                    // silently fail...
                }
                spinner.setAdapter(spinnerAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                        try {
                            // First event: finds the row matching the intent's group, selects it
                            // and records its index as "selectedNavItem". mGroupId and updateGroup
                            // use the event's own position, not the matched index.
                            if (isFirst) {
                                isFirst = false;
                                for (int i = 0; i < groups.size(); i++) {
                                    if (getIntent().getStringExtra("groupid").equalsIgnoreCase(String.valueOf(groups.get(i).getGroupId()))) {


                                        spinner.setSelection(i);

                                        getIntent().putExtra("selectedNavItem", i);
                                        mGroupId = String.valueOf(groups.get(position).getGroupId());
                                        updateGroup(groups.get(position));
                                        break;
                                    }
                                }
                            } else {

                                // Later choices write the chosen id back into the intent, so the
                                // intent's "groupid" keeps reflecting the current group.
                                getIntent().putExtra("groupid", String.valueOf(groups.get(position).getGroupId()));
                                mGroupId = String.valueOf(groups.get(position).getGroupId());

                                updateGroup(groups.get(position));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Preselects the intent's group. For example, with ids 10, 20, 30 and extra "20",
                // setSelection(1) runs, and the listener above then handles that row.
                for (int i = 0; i < groups.size(); i++) {
                    try {
                        if (getIntent().getStringExtra("groupid") != null) {
                            if (getIntent().getStringExtra("groupid").equalsIgnoreCase(String.valueOf(groups.get(i).getGroupId()))) {
                                spinner.setSelection(i);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

    }

    /**
     * Called with the group picked in the spinner after mGroupId has been set to its id.
     */
    protected abstract void updateGroup(Groups group);

    /**
     * true shows the group spinner and hides the title; false does the reverse and styles the
     * title in monospace, at an sp size taken from an integer resource. Each view sits in its own
     * try, so a layout lacking one still updates the other.
     */
    public void onChangeToolbar(boolean isSpinner) {
        if (isSpinner) {
            try {
                toolbar.findViewById(R.id.compose_spinner).setVisibility(View.VISIBLE);
            } catch (Exception ex) {

            }
            try {
                toolbar.findViewById(R.id.toolbar_title).setVisibility(View.GONE);
            } catch (Exception ex) {

            }

        } else {
            try {
                toolbar.findViewById(R.id.compose_spinner).setVisibility(View.GONE);
            }catch (Exception ex){

            }

            try {
                toolbar.findViewById(R.id.toolbar_title).setVisibility(View.VISIBLE);
                ((TextView)toolbar.findViewById(R.id.toolbar_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,getResources().getInteger(R.integer.toolbar_title_size));
                ((TextView)toolbar.findViewById(R.id.toolbar_title)).setTypeface(Typeface.MONOSPACE);
            }catch (Exception ex){
                try {
                    ex.printStackTrace();
                }catch (Exception ex2){
                    ex2.printStackTrace();
                }

            }
        }
    }

    /**
     * Creates mFragment and lets the subclass configure it before the group id is added. putString
     * needs the fragment to already hold an arguments bundle; otherwise the exception is caught
     * and printed, and the id is not passed.
     */
    public void onLoadFragemnt() {
        try {
            mFragment = new MainFragment();
            configDashboardView();

            if (mGroupId != null) {

                mFragment.getArguments().putString("groupid", mGroupId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    protected abstract void configDashboardView();


    /**
     * Records the connectivity flag on each broadcast.
     */
    public void onNetWorkStatus(boolean status) {
        isConnected = status;
    }

    /**
     * Reads the NetworkInfo extra that CONNECTIVITY_ACTION broadcasts carry.
     */
    BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            onNetWorkStatus(mNetworkInfo.isConnected());
        }
    };

    /**
     * Loads groups in the saved order into the intent's "groups" extra and starts a tag request,
     * then shows mFragment. mFragment must already exist, as created by onLoadFragemnt.
     * commitAllowingStateLoss lets the swap proceed even after state has been saved.
     */
    protected void onCommitMainFragment() {

        try {
            ArrayList<Groups> groups = GroupsLoader.getGroups(ZStreamsPref.getInstance().getGroupsOrder());
            getIntent().putParcelableArrayListExtra("groups", groups);
            TagLoader.doTagApiCall(null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected abstract void onSwitchToSignInActivity();

    /**
     * Sets the id and normalises it through setGroupId, so null becomes the zuid. It then pushes
     * the raw id to the pager fragment and refreshes the groups fragment; a missing groups
     * fragment only prints the exception.
     */
    public void updatePagerArguments(String groupId, int isGroupChange) {
        mGroupId = groupId;
        setGroupId(groupId);
        if (mFragment != null) {
            mFragment.updatePagerArguments(groupId, isGroupChange);
        }
        try {
            mGroupsFragment.setGroupId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getGroupId() {
        return mGroupId == null ? ZStreamsPref.getInstance().getZuid() : mGroupId;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId == null ? ZStreamsPref.getInstance().getZuid() : mGroupId;
    }

    /**
     * Always switches the toolbar back to title mode. Then it handles two families of result:
     * REQUEST_CODE for newly added entities, and 1111 for deleted or updated ones.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onChangeToolbar(false);
        if (requestCode == REQUEST_CODE || resultCode == REQUEST_CODE) {

            try {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {

                // Compares the result's group with the group of whichever fragment is showing;
                // when they differ, the new entity is stored at the front of that view's post
                // order.
                if (!data.getStringExtra("groupid").equalsIgnoreCase(mFragment != null ? mFragment.getArguments().getString("groupid") : fragment.getArguments().getString("groupid"))) {
                    if (data != null) {
                        String key = getKey(data);
                        if (key != null) {
                            // Prepends the new id to the saved order: addEntity "p9" with stored
                            // "p3,p5" gives "p9,p3,p5" after the split and re-join.
                            String addedEntities = data.getStringExtra("addEntity") + "," + ZStreamsPref.getInstance().getListOfPostOrder(key);

                            ZStreamsPref.getInstance().setListOfPostOrder(key, MailUtils.joinWithComma(MailUtils.splitCsv(addedEntities)));
                        }
                        if (mFragment != null) {
                            mFragment.onInsertNewFeeds(data);
                        } else {
                            try {
                                fragment.insertNewFeeds(data.getStringExtra("addEntity"), data.getIntExtra("entityType", -1));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Same group as on screen: the new feed is inserted directly, without touching
                    // the saved order.
                    if (mFragment != null) {
                        mFragment.onInsertNewFeeds(data);
                    } else {
                        try {
                            if (data != null) {
                                fragment.insertNewFeeds(data.getStringExtra("addEntity"), data.getIntExtra("entityType", -1));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (requestCode == 1111 || resultCode == 1111) {

            // A "delete_entity" extra means a deletion. Entity type 3 is removed through the task
            // path together with its "parent_id"; any other result is treated as an update of
            // "args_update_entity".
            if (data != null) {
                String group_id = data.getStringExtra("groupid");
                if (data.getStringExtra("delete_entity") != null) {

                    if (mFragment != null) {
                        if (data.getIntExtra("entity_type", -1) == 3) {
                            mFragment.onDeleteTaskFeeds(data.getStringExtra("delete_entity"), group_id, data.getStringExtra("parent_id"));
                        } else {
                            mFragment.onDeleteFeeds(data.getStringExtra("delete_entity"), group_id);
                        }
                    } else {


                        try {
                            fragment.onDeleteFeed(data.getStringExtra("delete_entity"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {

                    if (mFragment != null) {
                        mFragment.onUpdateFeed(data.getStringExtra("args_update_entity"), group_id);
                    } else {


                        try {
                            fragment.onUpdateFeed(data.getStringExtra("args_update_entity"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }
        }
        // Refreshes the main fragment's adapter after any result, and ignores failures.
        try {
            if (mFragment != null) {
                mFragment.onUpdateAdaptar();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Builds the post-order key as groupid_view_entityType, for example "42_list_1", or
     * "42_list_-1" when entityType is missing. A null intent gives null.
     */
    protected String getKey(Intent intent) {
        String key = null;

        if (intent != null) {
            key = intent.getStringExtra("groupid") + "_" + intent.getStringExtra("view") + "_" + intent.getIntExtra("entityType", -1);
        }

        return key;
    }

    /**
     * Collects every manifest-requested permission not yet granted and asks for all of them in one
     * request with code 1234. If the package lookup fails, nothing is requested.
     */
    protected void checkPermissionAndThenLoad() {
        boolean ifNeedToAsk = false;
        List<String> permissionsList = new ArrayList<String>();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = info.requestedPermissions;
            if (requestedPermissions != null) {
                for (String permission : requestedPermissions) {
                    if (!checkPermission(permission)) {
                        permissionsList.add(permission);
                        ifNeedToAsk = true;
                    } else {
                        Debug.print("");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (ifNeedToAsk) {
            String[] permissions = new String[permissionsList.size()];
            permissions = permissionsList.toArray(permissions);
            requestPermissions(permissions, 1234);
        }
    }

    /**
     * True only when both the calling-or-self check and the compat self-check report the
     * permission as granted.
     */
    public boolean checkPermission(String permission) {
        return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Hides the keyboard, then closes an open floating action menu instead of leaving the screen.
     * Any exception falls back to default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {

        }

        try {
            if (findViewById(R.id.fab_container) != null) {
                if (((FloatingActionsMenu) findViewById(R.id.fab_container)).isOpened()) {
                    ((FloatingActionsMenu) findViewById(R.id.fab_container)).close();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            super.onBackPressed();
        }


    }

    /**
     * Routes an opened post to the main fragment's unread handling, or else asks the feeds
     * fragment to refresh that post; failures are ignored.
     */
    public void onUnreadCheck(String selectedPostId) {
        if (mFragment != null) {
            mFragment.onUnreadEntity(selectedPostId);
        } else {
            try {
                fragment.onUpdateFeed(selectedPostId);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Lets the main fragment show its FAB when present; otherwise the subclass's onShowFab
     * decides.
     */
    public void showFab() {
        if (mFragment != null) {
            mFragment.onShowFAB();
        } else {
            try {
                onShowFab();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Forwards the unread-visibility flag only when the main fragment is set; otherwise the call
     * has no effect.
     */
    public void onUnreadVisibleState(int isUnreadVisisble) {
        if (mFragment != null) {
            mFragment.onMarkAsRead(isUnreadVisisble);
        }
    }

}
