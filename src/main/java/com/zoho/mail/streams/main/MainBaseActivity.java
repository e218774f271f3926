/*
 * Abstract activity that hosts a MainFragment and tracks which group id (mGroupId) and category id
 * (catID) it shows. onCreate takes the group id from the launching intent, or from the stored
 * zuid, and may request runtime permissions. A subclass then calls onLoadFragemnt to build the
 * fragment and onCommitMainFragment to load groups and tags and place it in fragment_container.
 * Later, selection changes go through updatePagerArguments or initPagerArguments, which log
 * analytics events and reset the fragment. previousId and previousCatId hold the last applied
 * selection so repeat calls can be skipped. Most methods dereference mFragment, so onLoadFragemnt
 * must run before them.
 */
package com.zoho.mail.streams.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.zoho.zennonix.analytics.ZAEvents;
import com.zoho.mail.jambav.util.SZennonix;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import app.files.TextUtils2;
import app.files.MailUtils;
import com.zoho.mail.streams.db.model.Groups;
import com.zoho.mail.streams.loader.GroupsLoader;
import com.zoho.mail.streams.loader.TagLoader;
import com.zoho.mail.streams.preference.ZStreamsPref;
import com.zoho.mail.streams.widget.fab.FloatingActionsMenu;

import ui.GroupSpinnerActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class MainBaseActivity extends GroupSpinnerActivity {

    /**
     * Request code 111; onActivityResult matches it against both requestCode and resultCode.
     */
    public static final int          REQUEST_CODE               = 111;
    /**
     * Set by onLoadFragemnt; its arguments bundle keeps "groupid" and "catID", which
     * updatePagerArguments reads back after each change.
     */
    public MainFragment              mFragment                  ;
    protected ProgressDialog barProgressDialog;
    protected GroupsFragment mGroupsFragment;
    /**
     * Restored from the saved state's "groups" list when present.
     */
    private   ArrayList<Parcelable> mGroups = new ArrayList<Parcelable>();

    /**
     * setGroupId maps null to the zuid, so after any setGroupId call this is non-null.
     */
    protected String                 mGroupId                   ;
    protected String                 catID                      ;
    
    private boolean isConnected;
    protected String state;
    
    /**
     * Last group and category that updatePagerArguments saw in the fragment's arguments;
     * previousCatId becomes null when the arguments hold no catID.
     */
    String previousId = "";
    String previousCatId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved group id is restored first, but the intent block below runs later and
        // overwrites it whenever getIntent() is non-null, using the extra or else the zuid.
        if(savedInstanceState != null) {
            if (savedInstanceState.get("groupid") != null) {
                mGroupId = savedInstanceState.getString("groupid", ZStreamsPref.getInstance().getZuid());
            }
        }
        if (savedInstanceState != null ){
            if(savedInstanceState.get("groups") != null) {
                mGroups = savedInstanceState.getParcelableArrayList("groups");
            }   
        }
        if(getIntent() != null) {
            if(getIntent().getStringExtra("groupid") != null){
                mGroupId = getIntent().getStringExtra("groupid");
            }else {
                mGroupId = ZStreamsPref.getInstance().getZuid();
            }
        }
        // Theme is set after super.onCreate, before any fragment is committed by the subclass.
        setTheme(R.style.AppTheme); 
        // If the stored permission flag is unset, the first-access flag picks the path. When it is
        // false, every manifest permission not yet granted is requested. Otherwise only
        // READ_PHONE_STATE is requested if missing. When the flag is already set, it is set again.
        if (MailUtils.alwaysTrue() && !ZStreamsPref.getInstance().isPermission()) {
            if (!ZStreamsPref.getInstance().getFirstAccessPermission()) {
                checkPermissionAndThenLoad();
            }else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Activity.requestPermissions exists only from API 23, hence the version
                        // check; 1234 is the same code checkPermissionAndThenLoad uses.
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1234);
                    }
                }
            }
        } else {
            ZStreamsPref.getInstance().setPermission(true);
        }
    }

    /**
     * configDashboardView runs on the new fragment before the group id goes into its arguments, so
     * the subclass hook sees arguments without "groupid". Exceptions are caught and dropped.
     */
    public void onLoadFragemnt() {
        try {            
            mFragment = new MainFragment();
            configDashboardView();
            if(mGroupId != null) { 
                mFragment.getArguments().putString("groupid", mGroupId);
            }
        } catch (Exception e) {
        }
    }
    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // Stores the latest connectivity flag from the callback.
        this.isConnected = isConnected;
    }
    
    /**
     * Two separate try blocks: a failure loading groups or starting the tag call still lets the
     * fragment transaction run. commitAllowingStateLoss lets the replace go through even after the
     * activity state has been saved.
     */
    protected void onCommitMainFragment() {
        
        try {   
            ArrayList<Groups> groups = GroupsLoader.getGroups(ZStreamsPref.getInstance().getGroupsOrder());
            // The loaded groups, ordered by the saved group order, travel in the activity intent
            // under "groups".
            getIntent().putParcelableArrayListExtra("groups", groups);
            TagLoader.doTagApiCall(null);
         } catch (Exception e) {
            e.printStackTrace();
        }
        try { 
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commitAllowingStateLoss();
        }    catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Hook called from onLoadFragemnt right after mFragment is created.
     */
    protected abstract void configDashboardView();

    public abstract void showFab();

    public abstract void hideFab();
    /**
     * Sets the propertities for ViewPager 
     * @param id = groupId
     * @param state = States for any feed
     */
 public  void initPagerArguments(String id ,String state){
    // Sets the group, clears the category, and logs one event for STATES[0], [1] or [2]. It then
    // resets the fragment with no category or name. state must be non-null, and previousId is not
    // touched here.
    mGroupId = id;
    setGroupId(mGroupId);
    setChildId(null);
    if(state.equalsIgnoreCase(GroupsFragment.STATES[0])){
        SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Streams.Streams);
    }
    if(state.equalsIgnoreCase(GroupsFragment.STATES[1])){
        SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Task.Tasks);
    }
    if(state.equalsIgnoreCase(GroupsFragment.STATES[2])){
        SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Notes.Notes);
    }
    if(state.equalsIgnoreCase(GroupsFragment.STATES[3])){

    }
    mFragment.setClearFragments(id, null, state,null);
       
}
    /**
    *
    * @param id = groupId
    * @param catId = folderId or null
    * @param state = States for any feed or emptyString(For Notes or Tasks)
    * @param catName = For ToolBar(Category Name For Notes or Tasks or null for Groups)
    */
   
    public void updatePagerArguments(String id ,String catId,String state,String catName )  {
        // Three cases. A new group (case-insensitive against previousId) always applies. A
        // different or first category within the same group applies. A category cleared to null
        // applies. Anything else leaves the fragment alone. Example: previousId "g1",
        // previousCatId "c1", call ("g1","c2",STATES[1],"Work"): this takes the second branch,
        // logs Category_switched_tasks and resets the fragment.
        try {
// When Changing the Group
            if(id != null && !(id.equalsIgnoreCase(previousId))) {
                // Each group change logs three events, one from each of the streams, tasks and
                // notes pairs below. Example: id equals the zuid, state STATES[0], catId null
                // gives Streams, TaskGroup and Notes_Group.
                if (id.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) && state.equalsIgnoreCase(GroupsFragment.STATES[0])) {
                    SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Streams.Streams);
                } else {
                    SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Streams.Streams_Groups);
                }
                   
                if (id.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) && state.equalsIgnoreCase(GroupsFragment.STATES[1])) {
                    SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Task.Tasks);
                } else {
                    if (catId != null) {
                        SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Task.Category_switched_tasks);
                    } else {
                        SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Task.TaskGroup);
                    }
                }
                if (id.equalsIgnoreCase(ZStreamsPref.getInstance().getZuid()) && state.equalsIgnoreCase(GroupsFragment.STATES[2])) {
                    SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Notes.Notes);
                } else {
                    if (catId != null) {
                        SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Notes.Category_Switched_Notes);
                    } else {
                        SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Notes.Notes_Group);
                    }
                }
                // state, group and child id are stored before the fragment is reset, so
                // getGroupId/getChildId already hold the new selection while setClearFragments
                // runs.
                this.state = state;
                setGroupId(id);
                setChildId(catId);
                mFragment.setClearFragments(id, catId, state, catName);
            }
            // When Changing the CatId
            else if (catId != null) {
                // Applies when the category differs ignoring case, or when no category was
                // remembered.
                if ((previousCatId != null && !(previousCatId.equalsIgnoreCase(catId))) || previousCatId == null) {
                    // Every state other than STATES[1] counts as a notes category switch.
                    if(state.equalsIgnoreCase(GroupsFragment.STATES[1])) {
                    SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Task.Category_switched_tasks);
                    } else {
                        SZennonix.INSTANCE.addEvent(ZAEvents.LHS_Notes.Category_Switched_Notes);
                    }
                    
                    this.state = state;
                    setGroupId(id);
                    setChildId(catId);
                    mFragment.setClearFragments(id, catId, state, catName);
                }
            } else if (previousCatId != null && catId == null) {
                this.state = state;
                setGroupId(id);
                setChildId(catId);
                mFragment.setClearFragments(id, catId, state, catName);
            }
            // The groups list is refreshed on every call, even when no branch applied.
            if (mGroupsFragment != null) {
                mGroupsFragment.setGroupId();
            }
            // The remembered values come from the fragment's arguments after setClearFragments,
            // not from the parameters, so they match whatever the fragment actually holds.
            previousId = mFragment.getArguments().getString("groupid");
            previousCatId = mFragment.getArguments().getString("catID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Falls back to the current zuid when no group has been set.
 */
public String getGroupId(){
    if(mGroupId == null) {
        return ZStreamsPref.getInstance().getZuid();
    }
    return mGroupId;
}
public void setGroupId(String id){
    if(id == null) {
        mGroupId = ZStreamsPref.getInstance().getZuid();
    } else
        mGroupId = id;
}
/**
 * Stored as given; null means no category is selected.
 */
public void setChildId(String id){
    catID = id;
}
public String getChildId(){
    return catID;
}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    try {
        setSpinnerVisible(false);
    } catch (Exception e) {
    }
        if (requestCode == REQUEST_CODE || resultCode == REQUEST_CODE) {
            if ( data != null && data.getBooleanExtra("isCompose", false)) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                       
                    }
                }, 700);
            }
            try {
                // Hides the keyboard for the focused view. A null focus throws, and the exception
                // is printed.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                View v = getWindow().getCurrentFocus();
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);                 
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            
            // If the result's groupid matches the fragment's group ignoring case, the new feeds
            // are inserted directly. Otherwise the new entity id is put in front of the stored
            // post order for getKey's key, then the feeds are inserted. Example: addEntity "e9"
            // with stored order "e1,e2" gives "e9,e1,e2" after splitCsv and joinWithComma. A
            // missing groupid extra throws and ends in the catch.
            if (data != null) {
                try {
                    if (data.getStringExtra("groupid").equalsIgnoreCase(mFragment != null ? mFragment.getArguments().getString("groupid") : null )) {
                            if (mFragment != null){ 
                               mFragment.onInsertNewFeeds(data);
                            }
                    }else {
                        if (data != null) {
                            String key = getKey(data);
                            if (key != null) {
                                String value = data.getStringExtra("addEntity") + "," + ZStreamsPref.getInstance().getListOfPostOrder(key);
                                ZStreamsPref.getInstance().setListOfPostOrder(key, MailUtils.joinWithComma(MailUtils.splitCsv(value)));
                            } 
                        }
                        if (mFragment != null){ 
                           mFragment.onInsertNewFeeds(data);
                        }
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } 
         } else if (requestCode == 1111 || resultCode == 1111) {

            // Results with code 1111 carry a delete or an update. If delete_entity is present,
            // entity_type 3 deletes a task under parent_id and other types delete a feed.
            // Otherwise isNotesEdited picks between a full notes update (title, content, color)
            // and a plain feed update.
            if (data != null) {
                String gId = data.getStringExtra("groupid");
                boolean isEdited = data.getBooleanExtra("isNotesEdited", false);
                if (data.getStringExtra("delete_entity") != null) {
                    if(mFragment != null) {
                      try { 
                          if (data.getIntExtra("entity_type", -1) == 3) {
                                mFragment.onDeleteTaskFeeds(data.getStringExtra("delete_entity"),gId,data.getStringExtra("parent_id"));
                            } else {
                                mFragment.onDeleteFeeds(data.getStringExtra("delete_entity"),gId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } 
                    }
                } else {
                    if (mFragment != null && isEdited) {
                        mFragment.updateNotesFeed(data.getStringExtra("args_update_entity"),gId,data.getStringExtra("TITLE"),data.getStringExtra("CONTENT"),data.getIntExtra("COLOR", 0),data.getStringExtra("COLORHEX"));
                    } else if (mFragment != null) {
                        mFragment.onUpdateFeed(data.getStringExtra("args_update_entity"),gId);
                    }
                }
            }
        }
        // The adapter is refreshed after every result, whatever its codes.
        if (mFragment!= null) { 
            mFragment.onUpdateAdaptar();
        }
    }

    /**
     * Key has the form groupid_view_entityType, using -1 for a missing type and "null" for missing
     * strings. Example: "g1", "v", 2 gives "g1_v_2".
     */
    protected String getKey(Intent intent) {

        if (intent != null) {
            String key = intent.getStringExtra("groupid") + "_" + intent.getStringExtra("view") + "_" + intent.getIntExtra("entityType", -1);

            return key;
        }

        return null;

    }

    /**
     * Builds a four-part key from the fragment's arguments, not from postOrder, which only gates
     * on null. A missing entityType reads as 0 and an empty userId leaves a trailing underscore.
     * Example: "g1", "v", 2, no userId gives "g1_v_2_".
     */
    protected String getKeyFromFeeds(String postOrder) {
        if(postOrder != null) {
            return mFragment.getArguments().getString("groupid") + "_" + mFragment.getArguments().getString("view") + "_" + mFragment.getArguments().getInt("entityType") + "_" + (TextUtils2.isEmptyText(mFragment.getArguments().getString("userId"))  ? new String() :mFragment.getArguments().getString("userId"));
        } else {
            return postOrder;
        }
    }
    /**
     * Reads the permissions the package declares, keeps those checkPermission rejects, and
     * requests them all in one call. Nothing is requested when all pass or the package info lookup
     * fails.
     */
    protected void checkPermissionAndThenLoad() {
        boolean newPermissionsAdded = false;
        List<String> permissions = new ArrayList<>();
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = pInfo.requestedPermissions;
            if (requestedPermissions != null) {
                for (String permission : requestedPermissions) {
                    if (checkPermission(permission)) {
                        Debug.print("");
                    }else {

                        permissions.add(permission);
                        newPermissionsAdded = true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if(newPermissionsAdded) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 1234);
        }
    }
    /**
     * READ_PHONE_STATE and GET_ACCOUNTS always count as granted here, so
     * checkPermissionAndThenLoad never requests them. Any other permission needs both checks to
     * report granted. A null permission throws.
     */
    public boolean checkPermission(String permission) {

        if (permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE) ||
                permission.equalsIgnoreCase(Manifest.permission.GET_ACCOUNTS)) {
            return true;
        }
        if (checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.checkSelfPermission( this, permission )== PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open floating action menu. Otherwise, or if the lookup or cast
            // fails, the default back runs.
            if (findViewById(R.id.fab_container) != null && ((FloatingActionsMenu) findViewById(R.id.fab_container)).isOpened()) {
                ((FloatingActionsMenu) findViewById(R.id.fab_container)).close();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }
     public void onUnreadCheck(String id) {
        if (mFragment != null){ 
           // Forwards the unread entity id to the fragment when one exists.
           mFragment.onUnreadEntity(id);
        }
    }
    public void onUnreadVisibleState(int state) {
        if (mFragment != null){ 
            // Marks as read only while the fragment's mCurrentItem is 1.
            if (mFragment.mCurrentItem == 1) {
                mFragment.onMarkAsRead(state);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag is set whatever the grant results are, so later onCreate calls skip the
        // permission request branch.
        ZStreamsPref.getInstance().setPermission(true);
    }
}
