/*
 * Runs the onboarding pager: six pages, each backed by a fragment built from string arrays, with a
 * row of dot indicators and a video that plays a forward or reversed clip depending on swipe
 * direction. onCreate builds the adapter, dots and page-change listener, then jumps to the page
 * given in the launching intent. Each page change recolors the dots, hands the old page index to
 * the new fragment, shows either the loader image for page 0 or the matching clip, and only then
 * records the new index in previousPosition. The sign-in label either closes the screen or starts
 * sign-in through the SSO and session managers, depending on its text.
 */
package com.zoho.mail.streams.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.zennonix.analytics.SignInEvents;
import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.List;

import app.files.SSOManager;
import app.files.TextUtils2;
import app.feeds.OnBoardFragment;
import streams.preference.EncryptedPrefs;
import app.feed3.SessionManager;
import app.ui.AnalyticsTracker;
import app.ui.NetworkUtils;

public class OnBoardingActivity extends AppCompatActivity {
    private OnBoardPagerAdapter adapter;
    private LinearLayout dotsLayout;
    private VideoView videoView;
    private LinearLayout imageCountLayout;
    private ViewPager viewPager;
    private TextView signInTextView;
    private ImageView onboardImage;
    /**
     * Resource id most recently set on onboardImage by showNextSlideshowImage.
     */
    private int currentImageRes;

    /**
     * Serves fragments from its own list in insertion order, so page positions follow the order of
     * addFragment calls in onCreate; the list must be filled before the pager gets this adapter,
     * since getCount reads its size.
     */
    public class OnBoardPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles = new ArrayList();
        private Activity activity;

        private ArrayList<OnBoardFragment> fragments = new ArrayList();

        public OnBoardPagerAdapter(Activity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets a new empty title, whatever its position.
            return new String();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(OnBoardFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Reads the page width but sets no view property, so pages keep the pager's default slide.
     */
    public class PageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
        }
    }

    /**
     * HTML character reference, rendered through Html.fromHtml as the text of each indicator dot.
     */
    private String dotSymbol = "&#8226;";

    private TextView[] dots;
    /**
     * Page shown before the latest selection; onPageSelected overwrites it only after showVideo
     * and the fragment have read it, so both see the page the user came from.
     */
    public int previousPosition = 0;

    /**
     * Indexed by page position; its length sets the number of pages, fragments and dots, and
     * reverseVideos is indexed by the same position, so it needs at least as many entries.
     */
    int[] forwardVideos = {R.raw.onboarding_01, R.raw.streams_01, R.raw.streams_02, R.raw.streams_03, R.raw.streams_04, R.raw.streams_05};
    int[] reverseVideos = {R.raw.onboarding_01, R.raw.streams_02_reverse, R.raw.streams_03_reverse, R.raw.streams_04_reverse, R.raw.streams_05_reverse, R.raw.streams_05};

    int[] slideshowImages = {};
    Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            showNextSlideshowImage();
        }
    };

    /**
     * Next slideshowImages index to show; showNextSlideshowImage advances it by one per call.
     */
    public int slideshowIndex = 0;
    /**
     * Created with the activity, so it is bound to the main thread's looper and its runnables may
     * touch views.
     */
    Handler slideshowHandler = new Handler();

    /**
     * Page 0 shows a static loader image in place of a clip; the video view is hidden, not
     * stopped.
     */
    private void showLoader() {
        videoView = findViewById(R.id.video_view);
        videoView.setVisibility(View.GONE);
        findViewById(R.id.streams_loader_image).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        // With the onboarding flag set the default back handling runs, otherwise the activity
        // finishes directly.
        if(EncryptedPrefs.INSTANCE.isOnBoarding()) {
            super.onBackPressed();
        }else{
            finish();
        }
    }

    /**
     * Builds an android.resource URI from the raw clip id. Example: moving from page 3 to page 2
     * gives 2 - 3 = -1, so reverseVideos[2] plays; moving from page 2 to page 3 gives 1, so
     * forwardVideos[3] plays. Equal positions take the forward branch.
     */
    private void showVideo() {
        onboardImage= findViewById(R.id.onboard_image);
        findViewById(R.id.streams_loader_image).setVisibility(View.GONE);
        videoView = findViewById(R.id.video_view);
        videoView.setVisibility(View.VISIBLE);
        String videoPath = "";
        // Paging backwards plays the reversed clip
        if(viewPager.getCurrentItem() - previousPosition < Double.valueOf(0)) {

            videoPath = "android.resource://" + getPackageName() + "/" + reverseVideos[viewPager.getCurrentItem()];

        } else {
            videoPath = "android.resource://" + getPackageName() + "/" + forwardVideos[viewPager.getCurrentItem()];

        }

        if(videoView != null) {
            videoView.setVideoURI(Uri.parse(videoPath));
            videoView.start();
            videoView.setVideoURI(Uri.parse(videoPath));
            videoView.setZOrderOnTop(true);
            // Playback is restarted once the media is prepared; the posted runnable reposts itself
            // every 50 ms until the player reports a nonzero position.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Hide the placeholder once playback has actually started, else poll again
                                if (mediaPlayer.getCurrentPosition() != 0) {
                                    findViewById(R.id.placeholder).setVisibility(View.GONE);
                                } else {
                                    new Handler().postDelayed(this, 50);
                                }

                                // Only the clip shown while the pager is on page 0 loops; this
                                // check repeats on every poll.
                                if (viewPager.getCurrentItem() == 0) {
                                    mediaPlayer.setLooping(true);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            videoView.start();
            videoView.setVisibility(View.VISIBLE);
        }
        // The still image is hidden whenever a clip is shown, so only one of the two is visible.
        onboardImage.setVisibility(View.GONE);

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request and result codes to the app-updates helper whose version alert
        // onCreate may show.
        com.zoho.zennonix.appupdates.ZennonixAppUpdates.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version check runs before the layout is set, so it depends on the activity alone,
        // not on any view here.
        com.zoho.zennonix.appupdates.ZennonixAppUpdates.checkAndShowVersionAlert(this);
        setContentView(R.layout.activity_on_boarding);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.onboard_pager);
        imageCountLayout = findViewById(R.id.image_count);

        signInTextView = findViewById(R.id.sign_in_textview);
        signInTextView.setTypeface(TextUtils2.getRobotoMedium(getBaseContext()));
        signInTextView.setVisibility(View.GONE);
        adapter = new OnBoardPagerAdapter(this, getSupportFragmentManager());

        String[] titles = getResources().getStringArray(R.array.onboard_title);
        String[] descriptions = getResources().getStringArray(R.array.onboard_description);


        // The titles and descriptions arrays need at least forwardVideos.length entries, because
        // index i reads both for each page.
        if(forwardVideos.length > 0) {
            for (int i = 0; i < forwardVideos.length; i++) {
                OnBoardFragment onBoardFragment = OnBoardFragment.newInstance(i, titles[i], descriptions[i]);
                adapter.addFragment(onBoardFragment, new String());
            }


            dotsLayout = findViewById(R.id.image_count);
            ((OnBoardFragment) adapter.getItem(0)).onPageScrolled(0, previousPosition);
            // The first page never fires onPageSelected at startup, so its fragment is given
            // previousPosition (0) here, directly and through its arguments, before the adapter is
            // attached.
            adapter.getItem(0).getArguments().putInt("on_board_previous_position", previousPosition);
            viewPager.setAdapter(adapter);
            // Keeping every page offscreen keeps all fragments alive, so the instances held in the
            // adapter list stay the ones on screen.
            viewPager.setOffscreenPageLimit(forwardVideos.length);

            dots = new TextView[forwardVideos.length];

            for (int i = 0; i < forwardVideos.length; i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml(dotSymbol));
                dots[i].setTextSize(40);
                dots[i].setTextColor(getResources().getColor(R.color.dark_grey));
                dotsLayout.addView(dots[i]);
            }
            // The first dot starts highlighted, matching page 0 before any selection.
            dots[0].setTextColor(getResources().getColor(R.color.colorPrimary));
            // During onboarding the label is hidden but its text becomes the back string, which
            // the click handler below checks to finish the screen instead of signing in.
            if(!EncryptedPrefs.INSTANCE.isOnBoarding()) {
                signInTextView.setVisibility(View.VISIBLE);

            }
            else {

                signInTextView.setVisibility(View.GONE);
                signInTextView.setText(getResources().getString(R.string.back));
            }


            viewPager.setPageTransformer(true, new PageTransformer());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Clears every dot to grey_more before highlighting the selected one; the
                    // initial dots use dark_grey, so colors change after the first swipe.
                    for(int i = 0; i < forwardVideos.length; i++) {
                        dots[i].setTextColor(getResources().getColor(R.color.grey_more));
                    }

                    dots[position].setTextColor(getResources().getColor(R.color.colorPrimary));
                    // Stores the outgoing page index in the new fragment's arguments before
                    // previousPosition is overwritten below.
                    adapter.getItem(position).getArguments().putInt("on_board_previous_position", previousPosition);
                    if(viewPager.getCurrentItem() == 0) {
                        showLoader();

                    } else {
                        showVideo();

                    }

                    ((OnBoardFragment) adapter.getItem(position)).onPageScrolled(position, previousPosition);
                    previousPosition = position;
                }
            });

            // The launching intent can open a given page through ONBOARD_BACK; when absent the
            // pager stays on 0, so the loader branch runs.
            viewPager.setCurrentItem(getIntent().getIntExtra("ONBOARD_BACK", 0));
            if(viewPager.getCurrentItem() == 0) {
                showLoader();

            } else {
                showVideo();

            }

            try {
                ((TextView) findViewById(R.id.sign_in_textview)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The label's text decides the action, compared case-insensitively with
                        // the back string set in onCreate.
                        if (signInTextView.getText().toString().equalsIgnoreCase(getResources().getString(R.string.back))) {
                            finish();
                        } else {
                            onSignInClicked();
                        }
                    }
                });

            }catch(Exception e){

            }
        }
    }

    private void onSignInClicked() {
        SessionManager sessionManager = new SessionManager(this);

        // Without a network the user only gets a short snackbar and no session work starts.
        if(NetworkUtils.isNetworkAvailable()) {


            // An already signed-in account skips logout and goes straight to session setup.
            if(IAMOAuth2SDK.getInstance(this).isUserSignedIn() ) {
                sessionManager.initializeSession(this);

            }else{

                // Otherwise stored data is cleared first, and each callback logs its own analytics
                // event before session setup.
                SSOManager.INSTANCE.logoutAndClearData(this, new SessionManager.LogoutListener() {
                    @Override
                    public void onLogoutSuccess2() {
                        AnalyticsTracker.INSTANCE.trackEvent(SignInEvents.signIn);
                        // The account chooser has signed the user in: the session starts here.
                        sessionManager.initializeSession(OnBoardingActivity.this);
                    }

                    @Override
                    public void onLogoutFailed2() {
                        AnalyticsTracker.INSTANCE.trackEvent(SignInEvents.signInFailed);

                        // Session setup also runs when the chooser fails, for a user it has kept.
                        sessionManager.initializeSession(OnBoardingActivity.this);
                    }

                });

            }
        } else {
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.noInternet), Snackbar.LENGTH_SHORT).show();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the current index without changing the page.
        viewPager.setCurrentItem(viewPager.getCurrentItem());

    }


    /**
     * Shows slideshowImages[slideshowIndex], then advances the index and reposts itself with no
     * delay until the index reaches the array length. Any exception, such as an index beyond the
     * array, is caught and printed, so it never reaches the caller.
     */
    public void showNextSlideshowImage() {

        try {
            currentImageRes = slideshowImages[slideshowIndex];
            onboardImage.setImageResource(currentImageRes);
            slideshowIndex++;

            if (slideshowIndex != slideshowImages.length) {
                slideshowHandler.postDelayed(slideshowRunnable, 0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }


    }
}
