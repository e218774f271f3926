/*
 * Runs a fullscreen help carousel: a ViewPager with one HelpFragment per entry in helpImageIds,
 * plus a row of bullet TextViews marking the selected page. All fragments are built in onCreate
 * and kept in the activity's list, which the adapter reads; the offscreen limit equals the page
 * count, so every page stays loaded. On the last page, when EncryptedPrefs reports no onboarding,
 * the dot bar is swapped for the sign-in text after 200 ms. Tapping that text finishes the
 * activity if it reads as the back string and otherwise signs the user out. The onboarding flag
 * also chooses what the back key does.
 */
package com.zoho.mail.jambav.tour;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zoho.mail.streams.R;

import java.util.ArrayList;

import app.feed3.SessionManager;
import app.files.TextUtils2;
import app.pager.BaseFragmentPagerAdapter;
import streams.preference.EncryptedPrefs;

public class HelpScreen extends AppCompatActivity {

    private LinearLayout dotsLayout;
    private LinearLayout bottomBar;
    private TextView[] dotViews;
    private TextView signInView;

    private int dotCount;
    /**
     * The HTML entity for a bullet, turned into text with Html.fromHtml for each dot.
     */
    private String dotChar = "&#8226;";

    /**
     * Set at the end of onPageSelected, after the delayed task is posted, so the task sees the
     * latest selection when it runs.
     */
    public int currentPage = 0;

    private ViewPager viewPager;
    private HelpPagerAdapter pagerAdapter;
    private ArrayList<HelpFragment> fragments;

    @Override
    public void onBackPressed() {
        // During onboarding the default back handling runs; otherwise the activity simply
        // finishes.
        if (EncryptedPrefs.INSTANCE.isOnBoarding()) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Array order is the page order, and its length sets the page count, the fragment count and
     * the dot count.
     */
    public static int[] helpImageIds = new int[]{
            R.drawable.help_collaborate,
            R.drawable.help_compose,
            R.drawable.help_invite,
            R.drawable.help_comment,
            R.drawable.help_share};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_help_screen);

        viewPager = findViewById(R.id.help_screen_pager);
        pagerAdapter = new HelpPagerAdapter(getSupportFragmentManager());

        fragments = new ArrayList<>();
        for (int i = 0; i < helpImageIds.length; i++) {
            fragments.add(HelpFragment.newInstance(i));
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every help page alive, so swiping never recreates
        // a fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        signInView = findViewById(R.id.sign_in_textview);
        signInView.setTypeface(TextUtils2.getRobotoMedium(getBaseContext()));
        signInView.setVisibility(View.GONE);

        // Same view id as dotsLayout below, so hiding bottomBar also hides the dots.
        bottomBar = findViewById(R.id.image_count);

        viewPager.setCurrentItem(0);

        dotsLayout = findViewById(R.id.image_count);
        dotCount = pagerAdapter.getCount();
        dotViews = new TextView[dotCount];
        // Initialised before any isOnBoarding call in this activity, since the page listener and
        // back handling read it.
        EncryptedPrefs.INSTANCE.init(getApplicationContext());
        for (int i = 0; i < dotCount; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml(dotChar));
            dotViews[i].setTextSize(40);
            dotViews[i].setTextColor(getResources().getColor(R.color.grey_more));
            dotsLayout.addView(dotViews[i]);
        }
        // Page 0 is selected at this point, so its dot starts white; if ONBOARD_BACK later opens
        // another page, onPageSelected recolours the dots.
        dotViews[0].setTextColor(getResources().getColor(R.color.white));
        signInView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int currentPage) {
                // helpImageIds.length equals dotCount because the adapter's getCount returns that
                // same length.
                for (int i = 0; i < helpImageIds.length; i++)
                    dotViews[i].setTextColor(getResources().getColor(R.color.grey_more));
                dotViews[currentPage].setTextColor(getResources().getColor(R.color.white));
                // Index 4 is the last of the five pages; the sign-in text is offered only when not
                // onboarding.
                if (currentPage == 4 && !EncryptedPrefs.INSTANCE.isOnBoarding()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cancels the swap if the user left the last page within the 200 ms
                            // delay.
                            if (HelpScreen.this.currentPage != 4) return;
                            bottomBar.setVisibility(View.GONE);
                            signInView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                    signInView.setVisibility(View.GONE);
                }
                HelpScreen.this.currentPage = currentPage;

            }
        });


        // Any exception while attaching the listener is swallowed, leaving the text without a
        // click action.
        try {
            ((TextView) findViewById(R.id.sign_in_textview)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Compares case-insensitively with the localized back string; any other text
                    // triggers sign-out.
                    if (signInView.getText().toString().equalsIgnoreCase(
                            getResources().getString(R.string.back)))
                        finish();
                    else
                        SessionManager.signOutUser(HelpScreen.this);
                }
            });
        } catch (Exception e) {
        }
        // Converting 0 dp always yields 0 px, so pages sit with no gap.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // The listener is already attached, so a non-zero ONBOARD_BACK page fires onPageSelected
        // and updates the dots and bottom bar.
        viewPager.setCurrentItem(this.getIntent().getIntExtra("ONBOARD_BACK",
                0));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu has no entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("ValidFragment")
    public static class HelpFragment extends Fragment {
        int position;

        public static HelpFragment newInstance(int position) {
            HelpFragment fragment = new HelpFragment();
            try {
                // A freshly constructed fragment has no arguments, so the first branch creates the
                // bundle; keeping position in arguments lets it survive fragment recreation.
                if (fragment.getArguments() == null) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    fragment.setArguments(bundle);

                } else {
                    fragment.getArguments().putInt("position", position);
                }
            } catch (Exception e) {

            }
            return fragment;

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            super.onActivityCreated(savedInstanceState);
            ImageView imgView = getView().findViewById(
                    R.id.help_screen_imageView);
            // The position read back from the arguments indexes helpImageIds, and Glide caches the
            // decoded source image on disk.
            this.position = getArguments().getInt("position");


            com.bumptech.glide.Glide.with(getActivity()).load(helpImageIds[position]).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(imgView);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ViewGroup root = (ViewGroup) inflater.inflate(
                    R.layout.help_screen_child_view, container, false);

            return root;

        }


    }

    /**
     * getItem and getFragment both return the prebuilt list entry, so the list must hold
     * helpImageIds.length fragments, as onCreate ensures.
     */
    private class HelpPagerAdapter extends BaseFragmentPagerAdapter {


        public HelpPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return helpImageIds.length;
        }

        @Override
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }

    }
}
