/*
 * Hosts the emoji keyboard content: a ViewPager of six EmojiGridView pages (recents first, then
 * five categories) under a TabLayout of icons, plus a delete key. setOnIconClickListener must come
 * first, because it stores the listener and then runs setup, which builds the pages with that
 * listener. A single tap on delete sends one backspace. A long press starts a main-thread runnable
 * that repeats backspace every 50 ms until the touch listener sees the finger lift or the gesture
 * cancel. Selecting the recents page reloads it from preferences.
 */
package app.emoji;

import android.content.Context;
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

import androidx.viewpager.widget.ViewPager;

import com.zoho.emoji.keyboard.smiley.Celebration;
import com.zoho.emoji.keyboard.smiley.Emoji;
import com.zoho.emoji.keyboard.smiley.Medical;
import com.zoho.emoji.keyboard.smiley.Smile;
import com.zoho.emoji.keyboard.smiley.Sports;
import com.zoho.emoji.keyboard.smiley.Transport;
import com.google.android.material.tabs.TabLayout;
import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiKeyboardView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * deleteLongPressing marks an active repeat; deleteRepeating guards a single tap while its
     * backspace is still queued.
     */
    public boolean deleteLongPressing,deleteRepeating;
    private ViewPager pager;
    private TabLayout tabLayout;
    private ImageView deleteKey;
    private EmojiGridView.OnEmojiClickListener listener;
    private EmojiPagerAdapter pagerAdapter;
    /**
     * Icons are matched to tabs by index, so this order must follow the page order in
     * EmojiPagerAdapter.
     */
    private int[] categoryIcons = {R.drawable.ic_recent_emoji, R.drawable.ic_emoticon, R.drawable.ic_celebration, R.drawable.ic_sports, R.drawable.ic_medical, R.drawable.ic_transport };

    private boolean ready = false;

    // Holding the delete key repeats backspace until the finger is lifted
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A second long-click during an active repeat does not post a second chain of
            // runnables.
            if(!deleteLongPressing) {
                deleteLongPressing = true;
                handler.post(deleteRunnable);
            }
            return true;
        }
    };
    /**
     * Lifting the finger or a cancelled gesture ends a long-press repeat. removeCallbacksAndMessages(null) clears every
     * pending post on this handler, not only deleteRunnable.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The event is passed to the view here and false is returned, so click and long-click
            // detection keep running for the delete key.
            view.onTouchEvent(motionEvent);
            if( motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL ){
                if (deleteLongPressing) {
                    handler.removeCallbacksAndMessages(null);
                    deleteLongPressing = false;
                }
            }
            return false;
        }
    };
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            listener.onBackspace();
            // Re-posting itself is what makes the repeat; it stops only when the handler's
            // callbacks are removed.
            handler.postDelayed(deleteRunnable, 50);
        }
    };

    public EmojiKeyboardView(Context context) {
        this(context, null);
    }

    public EmojiKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.emoji_keyboard_pager_view, this);

        pager = (ViewPager) findViewById(R.id.emoji_pager);
        tabLayout = (TabLayout) findViewById(R.id.emoji_groups_tab);
        deleteKey = (ImageView) findViewById(R.id.delete_key);
        // The delete key takes a seventh of the screen width in pixels, for example 154 px on a
        // 1080 px wide display.
        int deleteKeyWidth = getDefaultScreenWidth()/7;
        deleteKey.getLayoutParams().width = deleteKeyWidth;


        deleteKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backspace runs on a later main-loop pass. After it, every pending handler
                // post is cleared and the guard is reset, so taps that arrive before that post
                // runs are ignored.
                if(!deleteRepeating) {
                    deleteRepeating = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBackspace();
                            if(deleteRepeating) {
                                handler.removeCallbacksAndMessages(null);
                                deleteRepeating = false;
                            }

                        }
                    });
                }
            }
        });
        deleteKey.setOnLongClickListener(longClickListener);
        deleteKey.setOnTouchListener(touchListener);

    }
    private void setupTabIcons() {
        for (int i = 0; i < this.categoryIcons.length; i++) {
            // getTabAt relies on setupWithViewPager having already made one tab per page, six in
            // all.
            tabLayout.getTabAt(i).setIcon(categoryIcons[i]);
        }
    }

    private int getDefaultScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public void setup() {
        pager.addOnPageChangeListener(this);

        pagerAdapter = new EmojiPagerAdapter(getContext());
        pager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        // With every page kept offscreen, none is destroyed, so the grids stay attached and
        // addRecentEmoji can update the recents grid while another page is showing.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());

        tabLayout.setupWithViewPager(pager);
        setupTabIcons();

        // Opens on the first category rather than on recents.
        pager.setCurrentItem(1);
    }

    public void addRecentEmoji(Emoji e) {
        // Skipped while recents is on screen, so the visible grid does not reorder under the
        // finger. That page reloads from preferences when position 0 is selected.
        if(pager.getCurrentItem() != 0) {
            // Index 0 is the recents grid as built in EmojiPagerAdapter.
            pagerAdapter.pages.get(0).addRecent(e);
        }
    }

    public void setOnIconClickListener(EmojiGridView.OnEmojiClickListener listener) {
        this.listener = listener;
        setup();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only deleteRunnable is removed here, ending a long-press repeat if the view leaves the
        // window mid-press.
        if (deleteLongPressing) {
            handler.removeCallbacks(deleteRunnable);
            deleteLongPressing = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageSelected(int position) {
        if(position == 0) {
            pagerAdapter.pages.get(position).loadRecents();
        }
    }

    private class EmojiPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public List<EmojiGridView> pages;

        public EmojiPagerAdapter(Context context) {
            pages = new ArrayList<>();
            // The recents page starts empty and EmojiGridView fills it from preferences. All six
            // grids take the listener current at construction, which is why setup follows setting
            // it.
            pages.add(new EmojiGridView(context, new ArrayList<Emoji>(), true, listener));
            pages.add(new EmojiGridView(context, Smile.getEmojiIcon(), false, listener));
            pages.add(new EmojiGridView(context, Celebration.getEmojiIcon(), false, listener));
            pages.add(new EmojiGridView(context, Sports.getEmojiIcon(), false, listener));
            pages.add(new EmojiGridView(context, Medical.getEmojiIcon(), false, listener));
            pages.add(new EmojiGridView(context, Transport.getEmojiIcon(), false, listener));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The grid view itself is the page key, which is why isViewFromObject compares by identity.
            View view = pages.get(position).view;
            container.addView(view, 0);
            return view;
        }
    }
}
