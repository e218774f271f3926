/*
 * Base activity for screens that show one group's content in a UserTag fragment, picked from a
 * side-menu GroupListFragment. Subclasses implement initFragment. createFragment builds the
 * fragment and calls it, then showFragment loads the group details into the intent and commits the
 * fragment to the container. openGroup and selectGroup record the chosen group, category and view,
 * log analytics events and ask the fragment to load. openGroup also reads the fragment's groupid
 * and catID arguments back, so it can spot repeat selections. onActivityResult sends child-screen
 * results to the fragment's add, delete and update methods. onCreate restores the group id and may
 * request runtime permissions before it marks device permission as set.
 */
package app.streams;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.inputmethod.InputMethodManager;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.UserData;
import com.zoho.zennonix.analytics.SideMenuNotesEvents;
import com.zoho.zennonix.analytics.SideMenuStreamsEvents;
import com.zoho.zennonix.analytics.SideMenuTasksEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.widget.fab.FloatingActionsMenu;

import app.feed.Group2;
import app.feed3.GroupRepository;
import app.feed3.TagUtils;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import app.ui.AnalyticsTracker;
import streams.preference.EncryptedPrefs;
import streams.preference.StreamsPrefs;
import ui.GroupSpinnerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for Group based activity.
 */
public abstract class BaseGroupActivity extends GroupSpinnerActivity {

    /**
     * Created in createFragment. onActivityResult and notifyFragment skip their work when it is
     * null.
     */
    public UserTag contentFragment;
    /**
     * Side navigation list. openGroup refreshes it after each call when it is set.
     */
    protected GroupListFragment sideMenuFragment;
    /**
     * View name passed to the last openGroup call that reloaded content.
     */
    protected String viewType;
    protected ProgressDialog progressDialog;
    protected String catId;
    /**
     * Set from onNetworkStateChanged.
     */
    private boolean loadingFlag;
    /**
     * Current group id. getGroupId and setGroupId treat null as the signed-in user's zuid.
     */
    protected String groupId;

    /**
     * Replaced by the saved state's groups list in onCreate when one was saved.
     */
    private ArrayList<Parcelable> groups2 = new ArrayList<Parcelable>();


    /**
     * Group and category ids read back from the fragment arguments after openGroup. They tell a
     * new group apart from a category change within the current group. lastCatId becomes null when
     * the fragment has no catID argument.
     */
    String lastGroupId = "", lastCatId = "";

    /**
     * Only switches the fragment's tab when its tabMode is 1. Otherwise the call does nothing.
     */
    public void updateSelection(int tabposition) {
    /* update tab current position with type project / Task / Notes */
        if (contentFragment != null && contentFragment.tabMode == 1) {
            contentFragment.selectTab(tabposition);
        }
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    /**
     * A null argument is replaced by the current user's zuid from SSOManager.
     */
    public void setGroupId(String groupId) {
        if (groupId == null) {
            this.groupId = SSOManager.INSTANCE.getCurrentUser().getZuid();
        } else {
            this.groupId = groupId;
        }
    }

    /**
     * There are three cases. With the same group (or a null groupId), a category that differs from
     * lastCatId, or a null category while lastCatId is set, reloads the fragment. A different
     * group logs stream, task and note events and reloads. The same group and category reload
     * nothing. Example: lastGroupId "g1" and lastCatId "c1", called with "g1" and "c2", logs a
     * category-switch event and loads c2. loadGroup receives the raw groupId, which may be null,
     * while setGroupId stores the fallback. Any exception is printed and swallowed.
     */
    public void openGroup(String groupId, String catId, String view, String encKey) {
        try {
/* user select the group from side navigation to openGroup */
            if (groupId == null || groupId.equalsIgnoreCase(lastGroupId)) {
                if (catId != null) {
                    // && binds tighter than ||, so this is true when lastCatId is set and differs
                    // from catId, or when lastCatId is null.
                    if (lastCatId != null && !lastCatId.equalsIgnoreCase(catId) || lastCatId == null) {

                        // MODULE_NAMES[1] logs the tasks category event. Any other view logs the
                        // notes category event.
                        if (view.equalsIgnoreCase(GroupListFragment.MODULE_NAMES[1])) {
                            AnalyticsTracker.instance.trackEvent(SideMenuTasksEvents.categorySwitchedTasks);
                        } else {
                            AnalyticsTracker.instance.trackEvent(SideMenuNotesEvents.categorySwitchedNotes);
                        }

                        this.viewType = view;
                        setGroupId(groupId);
                        setCatId(catId);

                        contentFragment.loadGroup(groupId, catId, view, encKey);
                    }
                } else if (lastCatId != null) {
                    this.viewType = view;
                    setGroupId(groupId);
                    setCatId(catId);
                    contentFragment.loadGroup(groupId, catId, view, encKey);
                }
            } else if (!groupId.equalsIgnoreCase(lastGroupId)) {

                // Three independent chains follow, one per module. Each logs exactly one event:
                // the module's main event when the group is the user's own zuid and the view
                // matches, otherwise a group or category event. A new-group selection therefore
                // logs three events.
                if (groupId.equalsIgnoreCase(StreamsPrefs.getInstance().getZuid()) && view.equalsIgnoreCase(GroupListFragment.MODULE_NAMES[0])) {
                    AnalyticsTracker.instance.trackEvent(SideMenuStreamsEvents.streams);
                } else {
                    AnalyticsTracker.instance.trackEvent(SideMenuStreamsEvents.streamsGroups);
                }

                if (groupId.equalsIgnoreCase(StreamsPrefs.getInstance().getZuid()) && view.equalsIgnoreCase(GroupListFragment.MODULE_NAMES[1])) {
                    AnalyticsTracker.instance.trackEvent(SideMenuTasksEvents.tasks);
                } else if (catId != null) {
                    AnalyticsTracker.instance.trackEvent(SideMenuTasksEvents.categorySwitchedTasks);
                } else {
                    AnalyticsTracker.instance.trackEvent(SideMenuTasksEvents.taskGroup);
                }

                if (groupId.equalsIgnoreCase(StreamsPrefs.getInstance().getZuid()) && view.equalsIgnoreCase(GroupListFragment.MODULE_NAMES[2])) {
                    AnalyticsTracker.instance.trackEvent(SideMenuNotesEvents.notes);
                } else if (catId != null) {
                    AnalyticsTracker.instance.trackEvent(SideMenuNotesEvents.categorySwitchedNotes);
                } else {
                    AnalyticsTracker.instance.trackEvent(SideMenuNotesEvents.notesGroup);
                }


                this.viewType = view;
                setGroupId(groupId);
                setCatId(catId);

                contentFragment.loadGroup(groupId, catId, view, encKey);
            }
            // Runs on every path that does not throw, even when nothing was reloaded.
            if (sideMenuFragment != null)
                sideMenuFragment.refresh();

            // The last ids come from the fragment's "groupid" and "catID" arguments, not from the
            // parameters. A null arguments bundle throws here and is caught below.
            lastGroupId = contentFragment.getArguments()
                    .getString("groupid");
            lastCatId = contentFragment.getArguments()
                    .getString("catID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Override {@link BaseGroupActivity#initFragment} method to initialize the group content fragment.
     *
     * @see UserTag
     */

    protected abstract void initFragment();

    public String getCatId() {
        return catId;
    }

    /**
     * Falls back to the signed-in user's zuid without storing it, so the field itself stays null.
     */
    public String getGroupId() {
        if (groupId == null) {
            return SSOManager.INSTANCE.getCurrentUser().getZuid();
        } else return groupId;
    }

    /**
     * Only records the flag. Nothing else here reacts to it.
     */
    @Override
    public void onNetworkStateChanged(boolean isRunning) {
        this.loadingFlag = isRunning;
    }

    /**
     * Builds the preference key from an intent's group, view and entity type. For example, groupid
     * "g1", view "v" and entityType 2 give "g1_v_2". Missing string extras appear as "null" and a
     * missing type as -1. A null intent returns null.
     */
    protected String buildGroupKey(Intent intent) {
        if (intent != null) {
            return intent.getStringExtra("groupid") + "_" + intent.getStringExtra("view") + "_" + intent.getIntExtra("entityType", -1);
        }
        return null;
    }

    /**
     * Loads a group with no category and no key. It logs one analytics event when the view matches
     * one of the first three module names. Unlike openGroup, it leaves lastGroupId and lastCatId
     * unchanged and does not refresh the side menu.
     */
    public void selectGroup(String groupId, String view) {
        this.groupId = groupId;
        setGroupId(groupId);
        setCatId(null);

        if (view.equalsIgnoreCase(GroupListFragment.MODULE_NAMES[0])) {
            AnalyticsTracker.instance.trackEvent(SideMenuStreamsEvents.streams);
        }

        if (view.equalsIgnoreCase(GroupListFragment.MODULE_NAMES[1])) {
            AnalyticsTracker.instance.trackEvent(SideMenuTasksEvents.tasks);
        }

        if (view.equalsIgnoreCase(GroupListFragment.MODULE_NAMES[2])) {
            AnalyticsTracker.instance.trackEvent(SideMenuNotesEvents.notes);
        }

        if (view.equalsIgnoreCase(GroupListFragment.MODULE_NAMES[3])) {
        }


        contentFragment.loadGroup(groupId, null, view, null);
    }

    /**
     * Needs contentFragment from createFragment, because it commits that fragment into
     * fragment_container. First, the groups in the order saved in EncryptedPrefs are put on the
     * activity intent under "groups" and the tags are fetched. If that step fails, the error is
     * printed and the fragment is still committed.
     */
    protected void showFragment() {

        try {
            ArrayList<Group2> groups = GroupRepository.loadGroupsWithDetails(EncryptedPrefs.INSTANCE.getGroupsOrder());
            getIntent().putParcelableArrayListExtra("groups", groups);
            TagUtils.fetchTags(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, contentFragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the screen's progress dialog, or dismisses it if one is showing.
     */
    protected void showProgress(boolean show) {
        if (show) {
            // Created once and then reused. setCancelable(false) stops a back press from
            // dismissing it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Results are dispatched by code: 111 reports an added entity and 1111 a deleted or edited
     * one. Either the request code or the result code may carry the value. The progress dialog is
     * dismissed first. After either branch, the fragment checks for background changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            showProgress(false);
        } catch (Exception e) {

        }
        if (requestCode == 111 || resultCode == 111) {

            if (data != null && data.getBooleanExtra("isCompose", false)) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 700);
            }
            try {
                // Hides the soft keyboard for the focused view. With no focused view the call
                // throws, and the error is only printed.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (data != null) {
                try {
                    String groupIdFromIntent = data.getStringExtra("groupid");
                    String groupIdFromContentFragment = contentFragment != null ? contentFragment.getArguments().getString("groupid") : null;
                    // If the result is for the group on screen, the fragment adds the entity
                    // directly. Otherwise the new entity id is put in front of the comma list
                    // stored under buildGroupKey(data). For example, addEntity "e3" with stored
                    // "e1,e2" builds "e3,e1,e2". That string goes through splitCsv and
                    // joinWithComma before it is saved, and the fragment is still notified.
                    if (groupIdFromIntent.equalsIgnoreCase(groupIdFromContentFragment)) {
                        if (contentFragment != null)
                            contentFragment.onEntityAdded(data);
                    } else {
                        String key = buildGroupKey(data);
                        if (key != null) {
                            final String newData = data.getStringExtra("addEntity") + "," + EncryptedPrefs.INSTANCE.readString(key);
                            EncryptedPrefs.INSTANCE.putString(key, MailUtils.joinWithComma(MailUtils.splitCsv(newData)));
                        }
                        if (contentFragment != null)
                            contentFragment.onEntityAdded(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1111 || resultCode == 1111) {
            if (data != null) {
                String groupId = data.getStringExtra("groupid");
                boolean isNotesEdited = data.getBooleanExtra("isNotesEdited", false);
                // A delete_entity extra means a deletion. With entity_type 3 the entity is deleted
                // as a child of parent_id; other types are deleted directly. Without that extra,
                // isNotesEdited selects updateNote with the title, content and color extras;
                // otherwise updateEntity refreshes the entity by id.
                if (data.getStringExtra("delete_entity") != null) {

                    if (contentFragment != null) {
                        try {
                            if (data.getIntExtra("entity_type", -1) == 3) {
                                contentFragment.deleteChildEntity(data.getStringExtra("delete_entity"), groupId, data.getStringExtra("parent_id"));
                            } else
                                contentFragment.deleteEntity(data.getStringExtra("delete_entity"), groupId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (contentFragment != null && isNotesEdited) {
                    contentFragment.updateNote(data.getStringExtra("args_update_entity"), groupId, data.getStringExtra("TITLE"), data.getStringExtra("CONTENT"), data.getIntExtra("COLOR", 0), data.getStringExtra("COLORHEX"));
                } else if (contentFragment != null) {

                    contentFragment.updateEntity(data.getStringExtra("args_update_entity"), groupId);
                }
            }
        }

        /* check the back - ground group data for change */
        if (contentFragment != null)
            contentFragment.checkForChanges();

    }

    /**
     * If the floating action menu is expanded, back collapses it. Otherwise, or if the lookup or
     * cast throws, normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        try {
            if (findViewById(R.id.fab_container) != null && (((FloatingActionsMenu) findViewById(R.id.fab_container)).isExpanded())) {
                ((FloatingActionsMenu) findViewById(R.id.fab_container)).collapse();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    /**
     * The group id is restored from saved state, then replaced by the intent's groupid extra, or
     * by the current user's zuid when that extra is missing. If device permission has not been
     * recorded, the method requests permissions and returns before setDevicePermission(true) runs.
     * When isFirstAccessPermission is false it requests every missing permission; otherwise it
     * requests READ_PHONE_STATE if hasPermission reports it missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.get("groupid") != null) {
                UserData currentUser = IAMOAuth2SDK.getInstance(getApplicationContext()).getCurrentUser();
                groupId = savedInstanceState.getString("groupid", currentUser != null ? currentUser.getZuid() : null);
            }

            if (savedInstanceState.get("groups") != null) {
                groups2 = savedInstanceState.getParcelableArrayList("groups");
            }
        }
        if (getIntent() != null) {

            if (getIntent().getStringExtra("groupid") != null) {
                groupId = getIntent().getStringExtra("groupid");
            } else if (SSOManager.INSTANCE.getCurrentUser() != null)
                groupId = SSOManager.INSTANCE.getCurrentUser().getZuid();

        }

        setTheme(R.style.AppTheme);

        if (MailUtils.alwaysTrue()) {
            if (!EncryptedPrefs.INSTANCE.getDevicePermission()) {
                Logger2.INSTANCE.logDebug("TAG", "isPermission: " + !EncryptedPrefs.INSTANCE.getDevicePermission(), null);
                if (!EncryptedPrefs.INSTANCE.isFirstAccessPermission()) {
                    Logger2.INSTANCE.logDebug("TAG", "FirstAccessPermission: " + !EncryptedPrefs.INSTANCE.isFirstAccessPermission(), null);
                    requestMissingPermissions();
                } else {
                    Logger2.INSTANCE.logDebug("permission check", "came here", null);
                    boolean isRequired = !hasPermission(Manifest.permission.READ_PHONE_STATE);
                    if (isRequired) {
                        Logger2.INSTANCE.logDebug("permission check", "came here", null);
                        this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1234);
                    }
                }
                return;
            }
        }
        EncryptedPrefs.INSTANCE.setDevicePermission(true);
    }

    /**
     * Marks device permission as set whatever the grant results are, so later onCreate calls skip
     * the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EncryptedPrefs.INSTANCE.setDevicePermission(true);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Create the {@link UserTag} and handle all exception
     */
    public void createFragment() {
        try {
            contentFragment = new UserTag();
            initFragment();
            if (groupId != null) {
                contentFragment.getArguments().putString("groupid", groupId);
            }
        } catch (Exception e) {

        }
    }



    /**
     * READ_PHONE_STATE and GET_ACCOUNTS are always reported as held. For any other permission,
     * both checkCallingOrSelfPermission and ContextCompat.checkSelfPermission must return
     * PERMISSION_GRANTED.
     */
    @TargetApi(23)
    public boolean hasPermission(String perm) {
        if (!perm.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE) && !perm.equalsIgnoreCase(Manifest.permission.GET_ACCOUNTS))
            if (checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED)
                return androidx.core.content.ContextCompat
                .checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED;
            else return false;
        else return true;
    }

    /**
     * Collects each permission this package's manifest requests that hasPermission reports as
     * missing, and asks for them all at once with request code 1234. If the package lookup fails
     * or nothing is missing, no request is made.
     */
    @TargetApi(23)
    protected void requestMissingPermissions() {
        List<String> reqPermList = new ArrayList<String>();
        PackageInfo pinfo = null;
        boolean reqPerms = false;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = pinfo.requestedPermissions;
            if (permissions != null) {
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String perm = permissions[i];
                    if (!hasPermission(perm)) {
                        reqPermList.add(perm);
                        reqPerms = true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (reqPerms) {
            requestPermissions((String[]) reqPermList.toArray(new String[reqPermList.size()]), 1234);

        }
    }

    /**
     * Forwards the entity id to the fragment. When there is no fragment, the id is dropped.
     */
    public void notifyFragment(String entityId) {
        if (contentFragment != null) {
            contentFragment.notifyEntity(entityId);
        }
    }
}
