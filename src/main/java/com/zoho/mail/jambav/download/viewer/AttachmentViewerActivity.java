/*
 * Pages through a list of attachments passed in the launching intent, with one
 * AttachmentViewerFragment per item. onCreate reads the intent extras, builds every fragment up
 * front into the adapter's list, opens the chosen page and asks that fragment to perform a click.
 * The window toggles between an immersive fullscreen layout and a normal layout through
 * setFullscreenUi and setNormalUi, chosen by whether the action bar is showing. currentPosition
 * follows the selected page, survives recreation through saved state, and is returned together
 * with the starting position when the activity finishes after a transition. Download progress
 * broadcasts are routed into onProgressUpdate, which is empty here; subclasses can override it.
 */
package com.zoho.mail.jambav.download.viewer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.attachment.viewer.AttachmentViewerFragment;
import app.feed.Article;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.services.AttachmentDownloadService;

import java.util.ArrayList;

public class AttachmentViewerActivity extends AppCompatActivity {
    /**
     * Taken from the isSharedElement extra; when true, onCreate postpones the enter transition.
     */
    public boolean sharedElement = false;
    /**
     * From extra_starting_item_position; passed to every fragment's arguments and echoed back in
     * the result.
     */
    private int startingItemPosition;
    private int currentPosition = 0;
    private AttachmentPagerAdapter pagerAdapter;
    private View decorView;
    private Animation slideUpAnimation, slideDownAnimation;
    private ArrayList<Article> attachments;
    private AttachmentViewerFragment currentFragment;
    private boolean exiting;
    private String entityId, groupId;
    private int entityType;

    /**
     * A cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the status bar is visible again, so the
     * toolbar slides down and the action bar is shown; otherwise the action bar is hidden and the
     * toolbar slides up.
     */
    private View.OnSystemUiVisibilityChangeListener systemUiListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                findViewById(R.id.toolbar).startAnimation(slideDownAnimation);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                findViewById(R.id.toolbar).startAnimation(slideUpAnimation);
            }
        }
    };

    /**
     * Differs from setNormalUi by the hide flags and SYSTEM_UI_FLAG_IMMERSIVE. The shared LAYOUT flags keep
     * content laid out the same way in both modes.
     */
    private void setFullscreenUi() {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Dropping the hide and immersive flags brings the status and navigation bars back.
     */
    private void setNormalUi() {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );
    }

    private boolean receiverRegistered;
    /**
     * The oneshot extra selects between array extras (a batch) and single int extras; a single
     * update without a position is dropped.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AttachmentDownloadService.ACTION_PROGRESS_UPDATE)) {
                if (intent.getBooleanExtra("oneshot", false)) {
                    int progress[] = intent.getIntArrayExtra("progress");
                    int position[] = intent.getIntArrayExtra("position");
                    // onBatchProgress walks the position array and indexes progress at the same
                    // index, so progress must be at least as long as position.
                    onBatchProgress(position, progress);
                } else {
                    // A missing progress extra is passed on as -1.
                    int progress = intent.getIntExtra("progress", -1);
                    int position = intent.getIntExtra("position", -1);
                    if (position == -1) return;
                    onProgressUpdate(position, progress);
                }
            }
        }
    };

    /**
     * The flag guard skips unregistering when the receiver is not registered, and it is reset so a
     * second call does nothing.
     */
    private void unregisterDownloadReceiver() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Empty hook that receives each page position with its progress value.
     */
    protected void onProgressUpdate(int position, int progress) {
    }

    protected void onBatchProgress(int[] position, int[] progress) {
        for (int i = 0; i < position.length; i++) {
            onProgressUpdate(position[i], progress[i]);
        }
    }

    @Override
    public void finishAfterTransition() {

        // Result keys carry both the page the viewer opened on and the page it closes on, so the
        // caller can tell which item is now showing.
        exiting = true;
        Intent data = new Intent();
        data.putExtra("extra_starting_item_position", startingItemPosition);
        data.putExtra("extra_current_item_position", currentPosition);
        setResult(Activity.RESULT_OK, data);
        super.finishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.viewer_slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.viewer_slide_down);
        setContentView(R.layout.z_activity_attachment_viewer);
        Intent intent = getIntent();
        sharedElement = intent.getBooleanExtra("isSharedElement", false);
        if (sharedElement) {
            postponeEnterTransition();
        }
        // startingItemPosition is always taken from the intent, while currentPosition prefers
        // saved state.
        startingItemPosition = getIntent()
                .getIntExtra("extra_starting_item_position", 0);
        if (null == savedInstanceState) {
            currentPosition = startingItemPosition;
        } else {
            currentPosition = savedInstanceState.getInt("state_current_page_position");
        }
        // Must be present: attachments.size() is called below without a null check.
        attachments = intent.getParcelableArrayListExtra("attachments_list");
        entityId = intent.getStringExtra("entityId");
        // On a fresh launch attachment_position replaces the value set from
        // extra_starting_item_position above, e.g. starting 2 with attachment_position 5 opens
        // page 5; after recreation the saved page wins.
        if (null == savedInstanceState) {
            currentPosition = intent.getIntExtra("attachment_position", 0);
        }
        entityId = intent.getStringExtra("entityId");
        groupId = intent.getStringExtra("groupId");
        entityType = intent.getIntExtra("entityType", -1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitle("");
        toolbar.bringToFront();

        // The navigation arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        final ViewPager pager = findViewById(R.id.pager);
        pagerAdapter = new AttachmentPagerAdapter(this, getSupportFragmentManager());
        // Every fragment is created eagerly, one per attachment in list order, so index i in the
        // adapter matches attachments.get(i).
        for (int i = 0; i < attachments.size(); i++) {
            Bundle arguments = new Bundle();
            arguments.putInt("arg_album_image_position", i);
            arguments.putInt("arg_starting_album_image_position",
                    startingItemPosition);
            arguments.putParcelable("attachment", attachments.get(i));
            arguments.putString("entityId", entityId);
            arguments.putString("groupId", groupId);
            arguments.putInt("entityType", entityType);
            pagerAdapter.addFragment(AttachmentViewerFragment
                    .newInstance(arguments));
        }
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPosition);
        // Each page change records the new position and restores the normal bars.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                setNormalUi();
            }
        });
        ((AttachmentViewerFragment) pagerAdapter.getItem(currentPosition)).requestPerformClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receiver cleanup runs on destroy and is guarded by receiverRegistered.
        unregisterDownloadReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reopen the same page after recreation.
        outState.putInt("state_current_page_position", currentPosition);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Hides the bars when the action bar is visible and shows them otherwise; toggleSystemUi
     * applies the same rule.
     */
    public void onTap(View v) {
        if (getSupportActionBar().isShowing()) {
            setFullscreenUi();
        } else {
            setNormalUi();
        }

    }

    /**
     * Each time the window regains focus, for example after a dialog closes, the immersive
     * fullscreen layout is applied again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            setFullscreenUi();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void toggleSystemUi() {
        if (getSupportActionBar().isShowing()) {
            setFullscreenUi();
        } else {
            setNormalUi();
        }
    }

    /**
     * Serves the prebuilt fragment list; getCount reads attachments, which matches the list
     * because onCreate adds exactly one fragment per attachment.
     */
    private class AttachmentPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();

        public AttachmentPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return attachments.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The cast requires every page object to be an AttachmentViewerFragment;
            // currentFragment always holds the page the pager treats as primary.
            currentFragment = (AttachmentViewerFragment) object;
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        public void addFragment(Fragment f) {
            fragments.add(f);
        }
    }

}
