/*
 * Opens and hosts a single FeedsFragment whose feed is narrowed to one user's posts, one hashtag
 * or one label inside a group, and turns taps on names and tags into such feeds. The static entry
 * points openProfile, openProfileIfAllowed, openFeedForUser and openLabelFeed build a "feeds"
 * Bundle, and launchFeed starts this activity with it. onCreate reads that Bundle to set up the
 * toolbar, the compose button and the filter spinner, then builds the fragment from it. The
 * fragment's arguments are the shared state from then on: the spinner writes entityType into them
 * and reloads. Results from ComposeActivity (code 111) and from entity screens (code 1111) add,
 * remove or refresh items in the fragment.
 */
package com.zoho.mail.streams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.feed.Group2;
import app.feeds.FeedsFragment;
import app.files.Logger2;
import app.files.MailUtils;
import app.files.SSOManager;
import app.files.TextUtils2;
import app.response.StreamsApi2;
import app.streams.GroupListFragment;
import app.subtasks.FilterTypeAdapter;
import app.ui.AnalyticsTracker;
import app.ui.AppConfig;

import com.zoho.zennonix.analytics.FloatingButtonEvents;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.compose.ComposeActivity;
import com.zoho.mail.streams.main.GroupsFeedActivity;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.search.AdvancedSearchActivity;
import com.zoho.mail.streams.search.SearchActivity;
import com.zoho.mail.streams.widget.fab.FloatingActionsMenu;
import com.zoho.mail.streams.widget.fab.FloatingButton;

import app.feed3.ContactStore;
import app.feed3.GroupRepository;
import app.feed3.MemberJsonParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.GlideUrl;
import streams.preference.EncryptedPrefs;
import ui.EntityActivity;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.util.HashMap;

/**
 * Shows the feed of a group filtered by a user, a hashtag or a label.
 */
public class ProfileActivity extends EntityActivity implements FloatingActionsMenu.OnMenuItemClickListener {


    /**
     * Group of the shown feed, copied from the "groupid" extra in onCreate and sent as the target
     * group whenever ComposeActivity is started from here.
     */
    private String feedGroupId;
    private TextView toolbarTitle;
    private TextView toolbarSubTitle;
    private ImageView toolbarLogo;
    private Spinner filterSpinner;
    /**
     * Stays false while the spinner is being set up, so the first selection callback, the one
     * fired for the initial row, does not reload the feed; every later callback does.
     */
    boolean filterSelectionReady;

    /**
     * Fixed values placed in the analytics attribute map that onMenuItemClick builds.
     */
    private String isFromGroup = "TRUE";
    private String source = "APP";


    /**
     * Installs the filter adapter and its listeners; onCreate passes false so that the spinner's
     * automatic first selection is swallowed. Any exception during setup is only printed, leaving
     * the spinner as it was.
     */
    private void initFilterSpinner(boolean isSpinner) {
        filterSelectionReady = isSpinner;
        try {
            if (filterSpinner != null) {
                filterSpinner.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                filterSpinner.setAdapter(new FilterTypeAdapter(this));
                filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // Maps the chosen row to an entity-type code through the adapter's
                        // filterTypes list, which is read by the same position as the rows.
                        int filterType = ((FilterTypeAdapter) filterSpinner.getAdapter()).filterTypes.get(position);

                        if (filterSelectionReady) {
                            Bundle commonArgs = detailFragment.getArguments();
                            // The fragment reads the filter from its own arguments, so entityType
                            // is written there before setupFeedList reloads the feed.
                            detailFragment.getArguments().putInt("entityType", filterType);
                            detailFragment.getArguments().putBoolean("isPrev", false);
                            detailFragment.setupFeedList();
                        }
                        // Set after the check, so only the very first callback is skipped and
                        // every later one reloads.
                        filterSelectionReady = true;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Returns true, so the spinner's own touch handling never runs; the dropdown opens
                // only on the release of a touch, through performClick.
                filterSpinner.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // ACTION_MASK strips the pointer-index bits, so the comparison sees only
                        // the action code.
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            filterSpinner.performClick();
                        }

                        return true;
                    }

                });
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_group_profile;
    }

    @Override
    protected void setupContent() {

    }


    /**
     * Glide transformation that cuts the largest centred square out of a bitmap and paints it as a
     * filled circle; onCreate uses it for the toolbar avatar.
     */
    public class CropCircleTransformation implements Transformation<Bitmap> {

        /**
         * Pool that supplies a reusable output bitmap and also backs the returned resource.
         */
        private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;

        public CropCircleTransformation(Context context) {
            this(Glide.get(context).getBitmapPool());
        }

        public CropCircleTransformation(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool) {
            this.bitmapPool = pool;
        }


        @Override
        public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
            Bitmap source = resource.get();

            // The output square's side is the shorter edge; outWidth and outHeight play no part.
            // For example, a 200x100 source gives size 100, x = 50 and y = 0.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            // A pooled bitmap of exactly size by size is reused when the pool has one; otherwise a
            // new bitmap is allocated.
            Bitmap squared = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
            if (squared == null) {
                squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(squared);
            Paint paint = new Paint();



            BitmapShader shader =
                    new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (x != 0 || y != 0) {
                // source isn't square, move viewport to center
                Matrix matrix = new Matrix();
                // Shifting the shader by (-x, -y) makes canvas point (0,0) sample source pixel (x,
                // y); in the 200x100 example the circle reads source columns 50 to 149.
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // Centre and radius are both half the side, so the circle touches all four edges of
            // the square; anti-aliasing smooths its rim.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);


            // Wrapping the result with the pool lets Glide hand the bitmap back to that pool when
            // the resource is released.
            return BitmapResource.obtain(squared, bitmapPool);
        }

        @Override
        public String getId() {
            // Constant id, so every instance counts as the same transformation whatever pool it
            // holds.
            return "CropCircleTransformation()";
        }

    }

    /**
     * Opens a user or hashtag feed from inside a ProfileActivity only when the tap leads somewhere
     * new. It opens the feed unless the target equals the hashtag or user already shown (ignoring
     * case) and the group is also the same. Nothing opens when the current Bundle has no hashTag
     * (for a tag target) or no userId (for a user target). The group it compares against is taken
     * from StreamsApplication.getCurrentActivity(), not from the activity argument.
     */
    public static void openProfileIfAllowed(String targetZuid, String groupId, Activity activity) {

        if (targetZuid.contains("#")) {
            String hashTag = activity.getIntent().getBundleExtra("feeds").getString("hashTag");
            String parentUserId = activity.getIntent().getBundleExtra("feeds").getString("userId");
            // Example: with #news shown in group g1, tapping #sports in g1 matches the third
            // branch and opens it, while tapping #news in g1 matches no branch.
            if (hashTag != null && !hashTag.equalsIgnoreCase(targetZuid) &&
                    !StreamsApplication.getCurrentActivity().getIntent().
                            getBundleExtra("feeds").getString("groupid").equalsIgnoreCase(groupId)) {
                openFeedForUser(targetZuid, groupId, activity);
            } else if (hashTag != null && hashTag.equalsIgnoreCase(targetZuid) &&
                    !StreamsApplication.getCurrentActivity().getIntent().
                            getBundleExtra("feeds").getString("groupid").equalsIgnoreCase(groupId)) {
                openFeedForUser(targetZuid, groupId, activity);
            } else if (hashTag != null && !hashTag.equalsIgnoreCase(targetZuid) &&
                    StreamsApplication.getCurrentActivity().getIntent().
                            getBundleExtra("feeds").getString("groupid").equalsIgnoreCase(groupId)) {
                openFeedForUser(targetZuid, groupId, activity);
            }
        } else {
            // Tapping the signed-in user's own zuid never opens a feed.
            if (targetZuid.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                return;
            }


            String parentUserId = activity.getIntent().getBundleExtra("feeds").getString("userId");
            if ((parentUserId != null && !parentUserId.equalsIgnoreCase(targetZuid) &&
                    !StreamsApplication.getCurrentActivity().getIntent().
                            getBundleExtra("feeds").getString("groupid").equalsIgnoreCase(groupId))) {
                openFeedForUser(targetZuid, groupId, activity);
            } else if ((parentUserId != null && parentUserId.equalsIgnoreCase(targetZuid) &&
                    !StreamsApplication.getCurrentActivity().getIntent().
                            getBundleExtra("feeds").getString("groupid").equalsIgnoreCase(groupId))) {
                openFeedForUser(targetZuid, groupId, activity);
            } else if ((parentUserId != null && !parentUserId.equalsIgnoreCase(targetZuid) &&
                    StreamsApplication.getCurrentActivity().getIntent().
                            getBundleExtra("feeds").getString("groupid").equalsIgnoreCase(groupId))) {
                openFeedForUser(targetZuid, groupId, activity);
            }
        }


    }

    /**
     * Entry point for a tap on a user or hashtag anywhere in the app. It goes on only for a group
     * in GroupRepository's list that is not the signed-in user's own zuid, and only for a hashtag
     * or for a numeric zuid other than the signed-in user's.
     */
    public static void openProfile(String targetZuid, String groupId) {

        if (GroupRepository.isInGroupList(groupId)) {
            if (!SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(groupId)) {
                if (targetZuid.contains("#") || (TextUtils2.isNumeric(targetZuid) &&
                        !SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(targetZuid))) {
                    Activity currentActivity = StreamsApplication.getCurrentActivity();
                    String prevActivityName = StreamsApplication.getPreviousActivityName(StreamsApplication.getCurrentActivity());
                    // Inside a profile screen, the per-feed checks in openProfileIfAllowed apply.
                    // Elsewhere the feed opens directly in two cases: the current screen is a
                    // main, group-feed or search screen with no recorded previous activity, or the
                    // previous activity is one of those screens or a ProfileActivity.
                    if (currentActivity instanceof ProfileActivity) {
                        openProfileIfAllowed(targetZuid, groupId, currentActivity);
                    } else if ((prevActivityName.isEmpty() && (StreamsApplication.getCurrentActivity() instanceof MainActivity ||
                            StreamsApplication.getCurrentActivity() instanceof GroupsFeedActivity ||
                            StreamsApplication.getCurrentActivity() instanceof SearchActivity) ||
                            prevActivityName.equalsIgnoreCase(ProfileActivity.class.getCanonicalName())) ||

                            (prevActivityName.equalsIgnoreCase(MainActivity.class.getCanonicalName()) ||
                                    prevActivityName.equalsIgnoreCase(GroupsFeedActivity.class.getCanonicalName()) ||
                                    prevActivityName.equalsIgnoreCase(SearchActivity.class.getCanonicalName()) ||
                                    prevActivityName.equalsIgnoreCase(ProfileActivity.class.getCanonicalName()))
                    ) {
                        openFeedForUser(targetZuid, groupId, currentActivity);
                    }
                }
            }
        }

    }


    /**
     * Click handler for the menu button on user feeds; it only collapses the floating menu.
     */
    private void collapseFabOnClick(View v) {
        FloatingActionsMenu menu = findViewById(R.id.fab_container);
        menu.collapse();

    }

    /**
     * Compose-button handler for tag and label feeds whose state is not MODULE_NAMES[0]; the
     * Bundle's state picks the entity type.
     */
    private void onComposeFabClick(Bundle bundleExtra, View v){
        launchComposeWithState(bundleExtra.getString("state"));

    }

    private void collapseFabMenu(View v) {
        FloatingActionsMenu menu = findViewById(R.id.fab_container);
        menu.collapse();

    }

    /**
     * Builds the preference key from the result Intent's extras; onActivityResult queues ids
     * created for another group under it. Example: groupid g1, view userPost, no entityType,
     * userId u5, labelId L2 and no state give "g1_userPost_-1_u5_L2_" followed by MODULE_NAMES[0].
     * Without a userId the label id stands alone, with no leading underscore. Missing groupid or
     * view extras appear as "null" in the key.
     */
    @Override
    protected String buildEntityKey(Intent intent) {
        String state,id = "";
        if (intent.getStringExtra("state") == null) {
            // With no state extra, the key falls back to the first module name.
            state = GroupListFragment.MODULE_NAMES[0];
        } else {
            state = intent.getStringExtra("state");
        }

        if (intent.getStringExtra("userId") != null)
            id = intent.getStringExtra("userId");

        if (intent.getStringExtra("labelId") != null) {
            String uniqueLabelId = "";
            if (id.equalsIgnoreCase("")) {
                uniqueLabelId = intent.getStringExtra("labelId");
            } else {
                uniqueLabelId = "_" + intent.getStringExtra("labelId");
            }
            uniqueLabelId = id + uniqueLabelId;
            id = uniqueLabelId;
        }
        return intent.getStringExtra("groupid") + "_" + intent.getStringExtra("view") + "_" + intent.getIntExtra("entityType", -1) + "_" + id + "_" + state;
    }

    /**
     * Starts ProfileActivity with the whole feed description nested under the "feeds" extra.
     * onCreate, openProfileIfAllowed and both compose launchers read that extra back.
     */
    public static void launchFeed(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("feeds", bundle);
        activity.startActivity(intent);

    }

    /**
     * Builds the feed Bundle for a user (a numeric id without "#") or for a hashtag, then launches
     * it. A user target equal to the signed-in zuid is ignored, and a target that is itself a
     * listed group opens GroupsFeedActivity for that group instead.
     */
    public static void openFeedForUser(String targetId, String groupId, Activity activity) {
        Bundle bundle = new Bundle();
        if (!targetId.contains("#") && TextUtils2.isNumeric(targetId)) {
            if (targetId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
                return;
            }
            if (GroupRepository.isInGroupList(targetId)) {
                Intent intent = new Intent(StreamsApplication.getCurrentActivity(), GroupsFeedActivity.class);
                intent.putExtra("groupid", targetId);
                bundle.putString("state", EncryptedPrefs.INSTANCE.getStreamsNavState());
                StreamsApplication.getCurrentActivity().startActivity(intent);
                return;
            }


            // A user who is not among the group's member zids is ignored; if parsing the member
            // list throws, the check is skipped and the feed still opens.
            try {
                if (!MemberJsonParser.parseZids(groupId).contains(targetId)) {
                    return;
                }
            } catch (Exception mp) {

            }
            ContactStore.getContactByColumn("ZUID", targetId);

            bundle.putString("view", "userPost");
            bundle.putString("hashTag", null);
            bundle.putString("userId", targetId);

        } else {
            bundle.putString("view", "hashTag");
            bundle.putString("userId", null);
            // Drops the first character when the target contains "#", so "#news" becomes "news"; a
            // non-numeric id without "#" is used as the tag unchanged.
            String topic = targetId.contains("#") ? targetId.substring(1, targetId.length()) : targetId;
            bundle.putString("hashTag", topic);
        }
        // Both branches share these keys; actiontype here is always viewGroupData.
        bundle.putBoolean("favourite", false);
        bundle.putString("actiontype", "viewGroupData");
        bundle.putString("groupid", groupId);
        bundle.putString("state", EncryptedPrefs.INSTANCE.getStreamsNavState());
        launchFeed(activity, bundle);
    }

    /**
     * Opens a label-filtered feed. The actionType argument is stored under "hashTag", so it
     * becomes the toolbar's filter text. actiontype is viewSelfData when the group id is the
     * signed-in user's zuid and viewGroupData otherwise, and navState goes through as state.
     */
    public static void openLabelFeed(String labelname, String groupId, Activity activity, String actionType, String navState) {
        Bundle bundle = new Bundle();
        String view = "label";
        bundle.putString("view", view);
        bundle.putBoolean("favourite", false);
        bundle.putString("userId", null);
        bundle.putString("labelId", labelname);
        bundle.putString("hashTag", actionType);
        bundle.putString("actiontype", groupId.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid()) ? "viewSelfData" : "viewGroupData");
        bundle.putString("groupid", groupId);
        bundle.putString("state", navState);
        launchFeed(activity, bundle);
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {

    }

    /**
     * Handles a tap on one of the floating compose buttons. After a 100 ms delay on a Handler for
     * the current thread, it maps the button to an entity-type code, records an analytics event
     * and starts ComposeActivity for this feed's group with request code 111.
     */
    @Override
    public void onMenuItemClick(FloatingActionsMenu fabMenu, int index, final FloatingButton fab, MotionEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int entityType = -1;
                String entityName = "";
                // Codes: mail 1, note 2, task 3, event 4, message 6, bookmark 10; an unlisted id
                // leaves -1 and an empty name.
                switch (fab.getId()) {
                    case R.id.fab_mail:
                        entityType = 1;
                        AnalyticsTracker.INSTANCE.trackEvent(FloatingButtonEvents.mail);
                        entityName = "Mail";
                        break;
                    case R.id.fab_event:
                        entityType = 4;
                        AnalyticsTracker.INSTANCE.trackEvent(FloatingButtonEvents.event);
                        entityName = "Event";
                        break;
                    case R.id.fab_notes:
                        entityType = 2;
                        AnalyticsTracker.INSTANCE.trackEvent(FloatingButtonEvents.note);
                        entityName = "Note";
                        break;
                    case R.id.fab_task:
                        entityType = 3;
                        AnalyticsTracker.INSTANCE.trackEvent(FloatingButtonEvents.task);
                        entityName = "Task";
                        break;
                    case R.id.fab_status:
                        entityType = 6;
                        AnalyticsTracker.INSTANCE.trackEvent(FloatingButtonEvents.message);
                        entityName = "Message";
                        break;
                    case R.id.fab_bookmark:
                        entityType = 10;
                        AnalyticsTracker.INSTANCE.trackEvent(FloatingButtonEvents.bookmark);
                        entityName = "Bookmark";
                        break;
                }

                String module = EncryptedPrefs.INSTANCE.getStreamsNavState();
                HashMap streamAttributes = new HashMap();
                streamAttributes.put("SOURCE", source);
                streamAttributes.put("MODULE", module);
                streamAttributes.put("ENTITY", entityName);
                streamAttributes.put("ISFROMGROUP", isFromGroup);
                int finalEntityType = entityType;
                Intent intent = new Intent(ProfileActivity.this, ComposeActivity.class);
                intent.putExtra("isPrevActivity", AppConfig.mainActivityName);
                intent.putExtra("cat", -1);
                intent.putExtra("entityType", finalEntityType);
                intent.putExtra("groupid", feedGroupId);
                // Passes the feed's userId as thirdParty; it is null for hashtag and label feeds.
                intent.putExtra("thirdParty", getIntent().getBundleExtra("feeds").getString("userId"));
                startActivityForResult(intent, 111);
            }
        }, 100l);
    }

    /**
     * Starts ComposeActivity with an entity type chosen from the module state: MODULE_NAMES[1]
     * gives 3, MODULE_NAMES[2] gives 2 and anything else gives 4. state must not be null; the one
     * caller, through onComposeFabClick, is wired up only after a null check.
     */
    void launchComposeWithState(String state) {
        int entityType = 4;
        if(state.equals(GroupListFragment.MODULE_NAMES[1])){
            entityType = 3;
        }else if(state.equals(GroupListFragment.MODULE_NAMES[2])){
            entityType = 2;
        }
        Intent intent = new Intent(this, ComposeActivity.class);
        intent.putExtra("isPrevActivity", AppConfig.mainActivityName);
        intent.putExtra("cat", -1);
        intent.putExtra("entityType", entityType);
        intent.putExtra("groupid", feedGroupId);
        intent.putExtra("thirdParty", getIntent().getBundleExtra("feeds").getString("userId"));
        intent.putExtra("state",state);
        startActivityForResult(intent, 111);
    }

    /**
     * Handles both request or result code 111 (from compose) and 1111. For 111 the keyboard is
     * hidden first. Then, if the result's groupid differs from the shown feed's, the new entity id
     * is queued in preferences under buildEntityKey(data); otherwise it is added to the visible
     * feed. A null data or groupid throws inside the try, so nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 || resultCode == 111) {
            try {

                InputMethodManager imm = (InputMethodManager) getSystemService(MainActivity.INPUT_METHOD_SERVICE);
                // Throws when no view has focus; the catch keeps that from stopping the rest of
                // the result handling.
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String finalentityGroupId = data.getStringExtra("groupid");
                if (!finalentityGroupId.equalsIgnoreCase(detailFragment.getArguments().getString("groupid"))) {
                    String key = buildEntityKey(data);
                    if (key != null) {
                        String addEntityId = data.getStringExtra("addEntity");
                        EncryptedPrefs prefs = EncryptedPrefs.INSTANCE;
                        // Puts the new id in front of the list already stored under the key,
                        // passes the joined text through MailUtils.splitCsv and joinWithComma, and
                        // writes it back.
                        prefs.putString(key, MailUtils.joinWithComma(MailUtils.splitCsv(addEntityId + "," + prefs.readString(key))));
                    }
                } else {
                    refreshFeedWithIntent(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 1111 || resultCode == 1111) {
            if (data != null) {
                String finalentityGroupId = data.getStringExtra("groupid");
                String deleteEntId = data.getStringExtra("delete_entity");
                FeedsFragment baseFrag = detailFragment;
                // A delete_entity extra removes that item from the feed; otherwise the item named
                // by args_update_entity is refreshed.
                if (deleteEntId != null) {
                    baseFrag.removeFeedItem(data.getStringExtra("delete_entity"));
                } else {
                    baseFrag.refreshFeedItem(data.getStringExtra("args_update_entity"));
                }
            }
        }
    }

    /**
     * Sets new_feed in the fragment's arguments and inserts the created entity with its entityType
     * (-1 when absent). The groupid extra must be present, or equalsIgnoreCase throws.
     */
    public void refreshFeedWithIntent(Intent data) {
        String groupIdFromIntent = data.getStringExtra("groupid");
        if (groupIdFromIntent.equalsIgnoreCase(SSOManager.INSTANCE.getCurrentUser().getZuid())) {
            detailFragment.getArguments().putBoolean("new_feed", true);
            detailFragment.addFeedItem(data.getStringExtra("addEntity"), data.getIntExtra("entityType", -1));
        } else {
            detailFragment.getArguments().putBoolean("new_feed", true);
            detailFragment.addFeedItem(data.getStringExtra("addEntity"), data.getIntExtra("entityType", -1));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toolbar and detailFragment are fields inherited from EntityActivity; the toolbar's back
        // arrow acts like the system back button.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        } catch (Exception e) {

        }
        try {
            FloatingActionsMenu menu = findViewById(R.id.fab_container);
            menu.setOnMenuItemClickListener(this);
        } catch (Exception e) {
            Logger2.INSTANCE.logDebug("oncreate exception", " create issue" + e, null);
        }
        // Title and logo come from the custom toolbar views below, so the action bar's own title
        // and logo are turned off.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbarLogo = findViewById(R.id.toolbar_logo);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarSubTitle = findViewById(R.id.toolbar_sub_title);
        toolbarTitle.setSelected(true);
        toolbarSubTitle.setSelected(true);
        // Everything below reads this Bundle; a missing "view" or any exception while reading it
        // finishes the activity.
        Bundle bundleExtra = getIntent().getBundleExtra("feeds");

        String userOrGroup = new String();
        try {
            if (bundleExtra.getString("view") != null) {

                // User feed: the title and subtitle come from the CONTACT_MEMBERS row whose ZUID
                // matches userId.
                if (bundleExtra.getString("view").equalsIgnoreCase("userPost")) {
                    if (bundleExtra.getString("userId") != null) {
                        userOrGroup = (String) ContactStore.queryColumnValue("DISPLAY_NAME", "CONTACT_MEMBERS",
                                "ZUID", bundleExtra.getString("userId"),3);

                        String email = (String) ContactStore.queryColumnValue("EMAIL_ID", "CONTACT_MEMBERS",
                                "ZUID", bundleExtra.getString("userId"),3);

                                toolbarSubTitle.setText(email);
                                if (TextUtils2.isEmptyText(email)) {
                                    toolbarSubTitle.setVisibility(View.VISIBLE);
                                }
                    }
                    // Loads the user's icon into the toolbar logo, cropped to a circle. The
                    // placeholder shows until it arrives, and every disk cache layer is used.
                    GlideUrl thumbUrl = StreamsApi2.getInstance().getGroupOrUserIconUrl(false, bundleExtra.getString("userId"));
                    Glide.with(this)

                            .load(thumbUrl)
                            .placeholder(ContextCompat.getDrawable(this, R.drawable.user_thumbnail))
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .bitmapTransform(new CropCircleTransformation(getBaseContext()))
                            .into(toolbarLogo);

                    findViewById(R.id.fab_menu_id).setContentDescription(getResources().getString(R.string.enable));
                    findViewById(R.id.fab_menu_id).setOnClickListener(v -> collapseFabOnClick(v));

                } else {
                    // Hashtag and label feeds show no avatar or subtitle; the title shows the
                    // hashTag value, which for label feeds is the actionType given to
                    // openLabelFeed.
                    toolbarLogo.setVisibility(View.GONE);
                    userOrGroup = "Filter by : " + bundleExtra.getString("hashTag");
                    toolbarSubTitle.setVisibility(View.GONE);
                    // The menu button starts a compose directly when the feed's state is a module
                    // other than MODULE_NAMES[0]; otherwise it only collapses the menu.
                    if (bundleExtra.getString("state") != null &&
                            !bundleExtra.getString("state").equalsIgnoreCase(GroupListFragment.MODULE_NAMES[0])) {
                        findViewById(R.id.fab_menu_id).setContentDescription(getResources().getString(R.string.disable));
                        findViewById(R.id.fab_menu_id).setOnClickListener(v -> onComposeFabClick(bundleExtra, v));
                    } else {
                        findViewById(R.id.fab_menu_id).setContentDescription(getResources().getString(R.string.enable));
                        findViewById(R.id.fab_menu_id).setOnClickListener(v -> collapseFabMenu(v));
                    }

                }
            } else {
                finish();
            }
        } catch (Exception exp) {
            finish();
        }
        toolbarTitle.setText( userOrGroup);
        filterSpinner = findViewById(R.id.filter_spinner);


        // Hides the filter spinner when the saved navigation state is MODULE_NAMES[1], [2] or [3];
        // it is initialised either way.
        if (EncryptedPrefs.INSTANCE.getStreamsNavState() != null &&
                (EncryptedPrefs.INSTANCE.getStreamsNavState().equalsIgnoreCase(GroupListFragment.MODULE_NAMES[3]) ||
                        EncryptedPrefs.INSTANCE.getStreamsNavState().equalsIgnoreCase(GroupListFragment.MODULE_NAMES[2]) ||
                        EncryptedPrefs.INSTANCE.getStreamsNavState().equalsIgnoreCase(GroupListFragment.MODULE_NAMES[1]))){
            filterSpinner.setVisibility(View.GONE);
        }
        initFilterSpinner(false);

        feedGroupId = bundleExtra.getString("groupid");
        // bundleExtra gets entityType -1 (no filter) before the fragment is built from it.
        bundleExtra.putInt("entityType", -1);

        // Builds the fragment from the feed Bundle, then feeds the Bundle back in through
        // restoreArguments and marks the fragment visible right after the replace is committed.
        detailFragment = FeedsFragment.newInstance(bundleExtra, -1);

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, detailFragment).commit();
        detailFragment.restoreArguments(bundleExtra);
        detailFragment.onBecameVisible();
    }


    @Override
    protected void onGroupSelected(Group2 group) {
    }

    /**
     * Hides notifications, popular and search from the shared main menu; returning true still
     * shows the remaining items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_notifications).setVisible(false);
        menu.findItem(R.id.action_notifications).setVisible(false);
        menu.findItem(R.id.action_popular).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens advanced search, without a transition animation, seeded with the fragment's
        // current arguments.
        if (id == R.id.action_search) {
            Intent searchIntent = new Intent(StreamsApplication.getCurrentActivity(), AdvancedSearchActivity.class);
            searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            searchIntent.setAction("search");
            searchIntent.putExtra("search", detailFragment.getArguments());
            startActivity(searchIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Hides a soft keyboard left open when returning here; HIDE_IMPLICIT_ONLY leaves alone
            // one the user opened explicitly.
            InputMethodManager imm = (InputMethodManager) getSystemService(MainActivity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
