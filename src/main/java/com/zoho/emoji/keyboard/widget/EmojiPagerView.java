/*
 * The emoji keyboard body: a ViewPager of six EmojiGridViews (recents followed by five
 * categories), a tab strip with one icon per page, and a delete key. setOnIconClickListener stores
 * the listener and only then builds the adapter, because each grid captures mListener when it is
 * constructed. A tap on the delete key sends a single delete through a main-thread handler. A long
 * press starts a runnable that reposts itself until the finger lifts. The recents page reloads
 * from storage when it is selected, while clicks on other pages push the emoji into the recents
 * grid directly.
 */
package com.zoho.emoji.keyboard.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zoho.emoji.keyboard.smiley.Celebration;
import com.zoho.emoji.keyboard.smiley.Emoji;
import com.zoho.emoji.keyboard.smiley.Medical;
import com.zoho.emoji.keyboard.smiley.Smile;
import com.zoho.emoji.keyboard.smiley.Sports;
import com.zoho.emoji.keyboard.smiley.Transport;
import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private ViewPager emojiPager;
    private TabLayout tabLayout;
    private ImageView deleteKey;
    private EmojiPagerAdapter mAdapter;
    private EmojiGridView.IiconClickedListener mListener;

    private int[] tabIcons = {
            R.drawable.ic_recent_emoji,
            R.drawable.ic_emoticon,
            R.drawable.ic_celebration,
            R.drawable.ic_sports,
            R.drawable.ic_medical,
            R.drawable.ic_transport
    };
    private boolean longClickActive = false;

    public EmojiPagerView(Context context) {
        this(context, null);
    }

    public EmojiPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.emoji_keyboard_pager_view, this);
        emojiPager = findViewById(R.id.emoji_pager);
        tabLayout = findViewById(R.id.emoji_groups_tab);
        deleteKey = findViewById(R.id.delete_key);
        // The delete key takes one seventh of the screen width, using integer division; for
        // example, 1080 / 7 gives 154 px.
        int deviceWidth = getDefaultScreenWidth()/7;
        deleteKey.getLayoutParams().width = deviceWidth;
        deleteKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSingle ignores further taps while a delete is pending. The posted runnable
                // sends one delete, then clears every callback on the shared handler and resets
                // the flag.
                if (!isSingle) {
                    isSingle = true;
                    handler.post(new Runnable() {
                        public void run() {
                            mListener.onDeleteKeyPressed();
                            if (isSingle) {
                                handler.removeCallbacksAndMessages(null);
                                isSingle = false;
                            }
                        }
                    });
                }
            }
        });
        deleteKey.setOnLongClickListener(deleteKeyHoldListener);
        deleteKey.setOnTouchListener(deleteKeyTouchListener);
    }

    private void setupTabIcons() {
        // The six icons match the six adapter pages by index. This must run after
        // setupWithViewPager has created the tabs.
        for (int i = 0; i < tabIcons.length; i++) {
            tabLayout.getTabAt(i).setIcon(tabIcons[i]);
        }
    }

    /**
     * Repeat interval of the delete key while it is held, in milliseconds
     */
    public static final int LONG_PRESS_TIME = 50;

    public boolean isSingle;
    public boolean deleteKeyLongPressed;

    /**
     * The deleteKeyLongPressed flag stops a second repeat loop from starting. Returning true
     * consumes the long click, so releasing the key does not also fire the single-tap listener.
     */
    private OnLongClickListener deleteKeyHoldListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!deleteKeyLongPressed) {
                deleteKeyLongPressed = true;
                handler.post(runnable);
            }
            return true;
        }
    };

    private OnTouchListener deleteKeyTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Passes the event to the key's own onTouchEvent so click and long-click detection
            // still run. Returning false leaves normal dispatch in place.
            view.onTouchEvent(event);
            // Only ACTION_UP or ACTION_CANCEL stops the repeating delete.
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (deleteKeyLongPressed) {
                    handler.removeCallbacksAndMessages(null);
                    deleteKeyLongPressed = false;
                }
            }
            return false;
        }

    };
    /**
     * One main-looper handler serves both the tap and the repeat runnables, so
     * removeCallbacksAndMessages(null) cancels whichever of them is pending.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    Runnable runnable = new Runnable() {
        public void run() {
            mListener.onDeleteKeyPressed();
            // Reposts itself every LONG_PRESS_TIME ms. Only removeCallbacksAndMessages on
            // ACTION_UP or ACTION_CANCEL ends the loop.
            handler.postDelayed(runnable, LONG_PRESS_TIME);
        }
    };

    /**
     * The offscreen limit equals the page count (6), which keeps every grid attached instead of
     * destroying and recreating it. The pager opens on page 1, the first category, rather than on
     * recents.
     */
    public void onPopulate() {
        emojiPager.addOnPageChangeListener(this);
        mAdapter = new EmojiPagerAdapter(getContext());
        emojiPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        emojiPager.setOffscreenPageLimit(mAdapter.getCount());
        tabLayout.setupWithViewPager(emojiPager);
        setupTabIcons();
        emojiPager.setCurrentItem(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the recents page rebuilds its list from ZStreamsPref, which picks up every
        // emoji clicked on other pages since the last reload.
        if (position == 0) {
            mAdapter.views.get(position).onUpdateAdapter();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnIconClickListener(EmojiGridView.IiconClickedListener listener) {
        mListener = listener;
        onPopulate();
    }

    public void onRecentEmojiIcon(Emoji emojicon) {
        // While the recents page is showing, its in-memory list is left alone. The stored order is
        // applied the next time that page is selected.
        if (emojiPager.getCurrentItem() != 0) {
            mAdapter.views.get(0).onRecentAdapterNotifyChange(emojicon);
        }
    }

    private class EmojiPagerAdapter extends PagerAdapter {

        public List<EmojiGridView> views;

        public EmojiPagerAdapter(Context context) {
            views = new ArrayList<>();
            // The recents grid starts empty. Because it is built as recent, its constructor
            // immediately loads the stored keys.
            views.add(new EmojiGridView(context, new ArrayList<Emoji>(), true, mListener));// recent view
            views.add(new EmojiGridView(context, (Smile.getEmojiIcon()), false, mListener));// smile icons
            views.add(new EmojiGridView(context, ((Celebration.getEmojiIcon())), false, mListener));// celebration icons
            views.add(new EmojiGridView(context, ((Sports.getEmojiIcon())), false, mListener));// sports icons
            views.add(new EmojiGridView(context, ((Medical.getEmojiIcon())), false, mListener));// medical icons
            views.add(new EmojiGridView(context, ((Transport.getEmojiIcon())), false, mListener));// transport icons
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt grid itself and returns it as the page key. isViewFromObject then
            // matches by identity.
            View v = views.get(position).rootView;
            container.addView(v, 0);
            return (v);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object key) {
            return key == view;
        }
    }

    /**
     * Get the default screen width in pixels
     *
     * @return int pixels width
     */
    private int getDefaultScreenWidth() {
        int screenWidth;
        // On API 17 and above, the width comes from the display metrics. Older versions use the
        // width of the pager's root view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        } else {
            screenWidth = emojiPager.getRootView().getWidth();
        }
        return screenWidth;
    }
}
