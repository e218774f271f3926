/*
 * Base activity for screens that show a UserTag list or a FeedsFragment detail under a toolbar
 * with a group spinner. onCreate resolves groupId from saved state and then from the launching
 * intent. initFragment builds the UserTag fragment and showFragment places it in the container.
 * populateGroupSpinner lets the user switch groups and reports each choice to subclasses through
 * onGroupSelected. Results from child screens come back through onActivityResult, which routes
 * added, deleted or updated entities to whichever fragment is set. The launching intent is shared
 * state: its "groupid" extra is read at start and rewritten on each spinner choice.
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
import android.os.Parcelable;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.feed.Group2;
import app.feed3.GroupRepository;
import app.feed3.TagUtils;
import app.feeds.FeedsFragment;
import app.files.MailUtils;
import app.files.SSOManager;
import app.streams.UserTag;
import app.subtasks.StreamSpinnerAdapter;
import streams.preference.EncryptedPrefs;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.widget.fab.FloatingActionsMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Subclasses supply the layout through getLayoutResId, fill in fragment content in setupContent
 * (which initFragment calls after creating entityFragment), and react to group changes in
 * onGroupSelected. One of entityFragment or detailFragment should be set before results arrive,
 * because onActivityResult uses detailFragment whenever entityFragment is null.
 */
public abstract class EntityActivity extends AppCompatActivity {
    private StreamSpinnerAdapter spinnerAdapter;
    protected Spinner spinner;
    /**
     * Group list restored from the saved instance state under "groups"; it starts empty.
     */
    private ArrayList<Parcelable> groups = new ArrayList<Parcelable>();
    /**
     * Id of the group being shown, set from the intent in onCreate and then by each spinner
     * choice; while it is null, getCurrentGroupId falls back to the current user's zuid.
     */
    protected String groupId;
    public UserTag entityFragment;
    public FeedsFragment detailFragment;
    /**
     * Static, so it holds the toolbar of the most recently created instance until that instance is
     * destroyed; setSpinnerVisible works on this shared reference.
     */
    public static Toolbar toolbar;
    private EncryptedPrefs prefs = EncryptedPrefs.INSTANCE;
    private boolean ignoreSelection;

    public EntityActivity() {
    }

    /**
     * Both arguments must be non-null or nothing is built. Group ids are compared as text and
     * case-insensitively, so a Group2 id of 42 matches an intent extra of "42".
     */
    public void populateGroupSpinner(final ArrayList<Group2> groupList, String curGroupId) {
        if (groupList == null || curGroupId == null) return;

        try {

            spinnerAdapter = new StreamSpinnerAdapter(this, true);
            spinnerAdapter.clearItems();
            spinnerAdapter.addItems(groupList);
            spinner = (Spinner) findViewById(R.id.compose_spinner);

            try {
                Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);
                ListPopupWindow window = (ListPopupWindow) popup.get(spinner);
            } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                // silently fail...
            }

            spinner.setAdapter(spinnerAdapter);
            // Spinner also reports programmatic and initial selections to this listener, so
            // onGroupSelected can run without the user touching the spinner.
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
                                    groupId = String.valueOf(groupList.get(position).getGroupId());
                                    onGroupSelected(groupList.get(position));
                                    break;
                                }
                            }

                        } else {
                            // Writing the choice back into the intent keeps "groupid" current, so
                            // later reads of the intent see the latest group.
                            getIntent().putExtra("groupid", String.valueOf(groupList.get(position).getGroupId()));
                            groupId = String.valueOf(groupList.get(position).getGroupId());
                            onGroupSelected(groupList.get(position));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Preselects the item whose id matches the intent's "groupid"; a missing extra or no
            // match leaves the spinner on its default position.
            for (int i = 0; i < groupList.size(); i++) {
                try {
                    if (getIntent().getStringExtra("groupid") != null && getIntent().getStringExtra("groupid").equalsIgnoreCase(String.valueOf(groupList.get(i).getGroupId()))) {

                        spinner.setSelection(i);
                        break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onGroupSelected(Group2 group);

    /**
     * Handles results from child screens. Code 111, as either request or result code, means an
     * entity was added. Code 1111 means one was deleted or updated, and a "delete_entity" extra
     * selects deletion. Any other code only hides the spinner and refreshes the list.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The title replaces the spinner whatever the result is.
        setSpinnerVisible(false);
        if (requestCode == 111
                || resultCode == 111) {
            try {
                // Hides the keyboard left open by the child screen; if no view has focus, the null
                // view throws and the exception is caught and printed.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                View view = this.getWindow().getCurrentFocus();
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception ex) {
                 ex.printStackTrace();
            }

            try {

                // data, its "groupid" and the fragment's arguments must be non-null here; any null
                // throws and skips the rest of the add branch.
                String mEntityId = data.getStringExtra("groupid");

                boolean isGroupChanged = !(mEntityId.equalsIgnoreCase(entityFragment != null ? entityFragment.getArguments().getString("groupid") :
                        detailFragment.getArguments().getString("groupid")));

                // When the returned group differs from the fragment's group, the added id is
                // prepended to the comma-separated ids stored under the key for that group, view
                // and type. For example, "addEntity" "a" and a stored "b,c" give "a,b,c", which is
                // then split and rejoined before saving.
                if (isGroupChanged) {
                    String key = buildEntityKey(data);

                    if (key != null) {
                        String savedEntity = data.getStringExtra("addEntity") + "," + prefs.readString(key);
                        prefs.putString(key, MailUtils.joinWithComma(MailUtils.splitCsv(savedEntity)));
                    }
                }

                if (entityFragment != null) {
                    entityFragment.addEntity(data);
                } else {
                    try {
                        // -1 stands in for a missing "entityType" extra.
                        detailFragment.addFeedItem(data.getStringExtra("addEntity"), data.getIntExtra("entityType", -1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (requestCode == 1111 ||
                resultCode == 1111) {

            if (data != null) {
                String mEntityId = data.getStringExtra("groupid");

                if (data.getStringExtra("delete_entity") != null) {

                    if (entityFragment != null) {
                        // Entity type 3 goes to deleteChildEntity together with its "parent_id";
                        // every other type goes to deleteEntity.
                        if (data.getIntExtra("entity_type",-1)==3){
                            entityFragment.deleteChildEntity(data.getStringExtra("delete_entity"),
                                    mEntityId,data.getStringExtra("parent_id"));
                        }else {
                            entityFragment.deleteEntity(data.getStringExtra("delete_entity"), mEntityId);
                        }
                    } else {
                        try {
                            // On the detail path the item id is read from "addEntity" even when
                            // deleting.
                            detailFragment.removeFeedItem(data.getStringExtra("addEntity"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (entityFragment != null) {
                        entityFragment.updateEntity(data.getStringExtra("args_update_entity"), mEntityId);
                    } else {
                        try {

                            detailFragment.refreshFeedItem(data.getStringExtra("addEntity"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Runs after every result, including codes 111 and 1111 after their own updates; errors
        // here are ignored.
        try {

            if (entityFragment != null) {
                entityFragment.refreshList();
            }

        } catch (Exception e) {

        }
    }

    public String getCurrentGroupId() {
        // Falls back to the current user's zuid when no group has been set.
        return groupId == null ? SSOManager.INSTANCE.getCurrentUser().getZuid() : groupId;
    }

    protected abstract void setupContent();

    /**
     * Hides the keyboard first. An expanded floating actions menu then collapses instead of
     * leaving the screen. If the menu lookup or collapse throws, default back handling runs.
     */
    @Override
    public void onBackPressed() {
        try {

            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = this.getWindow().getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
        }
        try {
            if (findViewById(R.id.fab_container) != null && ((FloatingActionsMenu) findViewById(R.id.fab_container)).isExpanded()) {
                ((FloatingActionsMenu) findViewById(R.id.fab_container)).collapse();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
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
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Saved state restores groupId and groups, but the intent check below runs afterwards and
        // overrides groupId whenever an intent exists.
        if (savedInstanceState != null) {

            if (savedInstanceState.get("groupid") != null) {
                groupId = savedInstanceState.getString("groupid", SSOManager.INSTANCE.getCurrentUser().getZuid());
            }
            if (savedInstanceState.get("groups") != null) {
                groups = savedInstanceState.getParcelableArrayList("groups");
            }
        }
        if (getIntent() != null) {
            // Uses the current user's zuid when the intent carries no "groupid".
            groupId = getIntent().getStringExtra("groupid") != null ? getIntent().getStringExtra("groupid") : SSOManager.INSTANCE.getCurrentUser().getZuid();
        }
        setTheme(R.style.AppTheme);
    }

    public abstract int getLayoutResId();

    @Override
    protected void onDestroy() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(null, InputMethodManager.SHOW_IMPLICIT);
        // Clears the static toolbar only if it belongs to this instance, so a newer instance's
        // toolbar stays in place.
        if (toolbar != null && toolbar == findViewById(R.id.toolbar)) {
            toolbar = null;
        }
        super.onDestroy();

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

    @Override
    protected void onStart() {
        super.onStart();
        try {


            // Paired with the unregister in onStop; an IllegalArgumentException from registering
            // is ignored.
            this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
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

    /**
     * Shows either the group spinner or the title in the shared static toolbar; when toolbar is
     * null each lookup throws and is swallowed, so the call changes nothing.
     */
    public void setSpinnerVisible(boolean visible) {

        if (visible) {

            try {
                toolbar.findViewById(R.id.compose_spinner).setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }

            try {
                toolbar.findViewById(R.id.toolbar_title).setVisibility(View.GONE);


            } catch (Exception e) {

            }
        } else {
            try {
                toolbar.findViewById(R.id.compose_spinner).setVisibility(View.GONE);
            } catch (Exception e) {

            }

            try {

                // The title uses the size from R.integer.toolbar_title_size, in sp, and a
                // monospace typeface.
                toolbar.findViewById(R.id.toolbar_title).setVisibility(View.VISIBLE);

                ((TextView) (toolbar.findViewById(R.id.toolbar_title))).setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.toolbar_title_size));
                ((TextView) (toolbar.findViewById(R.id.toolbar_title))).setTypeface(Typeface.MONOSPACE);


            } catch (Exception e) {

                try {

                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the state in networkConnected; the method is public and not final, so subclasses can
     * override it to react to changes.
     */
    public void onNetworkStateChanged(boolean connected) {
        networkConnected = connected;
    }

    /**
     * Loads groups in the order kept in prefs and stores them in the intent's "groups" extra
     * before the fragment is shown. Errors from loading or from the tag fetch are printed, and the
     * fragment is still shown. Expects initFragment to have created entityFragment.
     */
    protected void showFragment() {


        try {


            ArrayList<Group2> groups = GroupRepository.loadGroupsWithDetails(prefs.getGroupsOrder());
            getIntent().putParcelableArrayListExtra("groups", groups);
            TagUtils.fetchTags(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, entityFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the UserTag fragment, lets the subclass configure it in setupContent, then stores
     * groupId in its arguments. This relies on the arguments bundle existing; otherwise the
     * exception is caught and printed. Must run before showFragment.
     */
    public void initFragment() {

        try {

            entityFragment = new UserTag();
            setupContent();
            if (groupId != null) {
                entityFragment.getArguments().putString("groupid", groupId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last connectivity state passed to onNetworkStateChanged; false until the first broadcast
     * arrives.
     */
    private boolean networkConnected;

    /**
     * Key for saved entity ids in the form groupid_view_entityType; for example groupid "42", view
     * "list" and entityType 2 give "42_list_2". Returns null only when data is null; missing
     * extras appear as "null" or -1.
     */
    protected String buildEntityKey(Intent data) {
        if (data != null) {
            return data.getStringExtra("groupid") + "_" + data.getStringExtra("view") + "_" + data.getIntExtra("entityType", -1);
        }
        return null;
    }

    /**
     * Does nothing when no entity fragment has been created.
     */
    public void setCurrentEntityType(int current_user_tags) {
        if (entityFragment != null) {
            entityFragment.setEntityType(current_user_tags);
        }
    }


}
