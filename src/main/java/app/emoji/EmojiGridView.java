/*
 * Shows one page of emoji as an auto-fitting grid and reports taps to an OnEmojiClickListener. The
 * adapter reads the outer emojis field on every call, so when setEmojis or loadRecents replaces
 * that list, the adapter sees it after notifyDataSetChanged. A grid built with recents enabled
 * fills itself from the recent keys stored in preferences instead of its given list. On that grid,
 * addRecent moves a tapped emoji to the front.
 */
package app.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zoho.emoji.keyboard.smiley.Emoji;

import com.zoho.emoji.keyboard.widget.IconTextView;
import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import streams.preference.StreamsPrefs;

public class EmojiGridView extends GridView {
    /**
     * Points at this grid so the pager can add it directly as a page view.
     */
    public View view = this;

    private List<Emoji> emojis;
    private OnEmojiClickListener listener;
    private EmojiAdapter adapter;
    private boolean recentsEnabled;

    public class EmojiAdapter extends BaseAdapter {
        private Context context;

        public EmojiAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final Emoji emoji = emojis.get(position);

            // Recycled cells are reused as they are. The icon, text and click listener are rebound
            // on each call, so a reused cell acts for the emoji at its new position.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.emoji_item_view, null);
            }

            IconTextView iconTextView = (IconTextView) convertView.findViewById(R.id.icon);
            iconTextView.setIconInfo(emoji);
            iconTextView.setText(emoji.key);

            iconTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is stored in the preference recents before the listener hears of it.
                    StreamsPrefs.getInstance().addRecentItem(emoji);
                    listener.onEmojiSelected(emoji);
                }
            });

            return convertView;
        }
    }


    public interface OnEmojiClickListener {
        public void onEmojiSelected(Emoji e);
        public void onBackspace();
    }

    public EmojiGridView(Context context) {
        this(context, null);
    }

    public EmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiGridView(Context context, List<Emoji> list, boolean recentsEnabled, OnEmojiClickListener listener) {
        this(context);
        this.listener = listener;
        setEmojis(list, recentsEnabled);
    }

    private void init() {
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setCacheColorHint(getResources().getColor(android.R.color.transparent));
        // With AUTO_FIT and a 40dp column width, the column count follows the grid width: a 360dp
        // wide grid gets 9 columns, with no spacing between cells.
        setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 40.0, getResources().getDisplayMetrics()));
        setNumColumns(GridView.AUTO_FIT);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 0, getResources().getDisplayMetrics()));
        setVerticalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 0, getResources().getDisplayMetrics()));
    }

    public void setEmojis(List<Emoji> list, boolean recentsEnabled) {
        this.recentsEnabled = recentsEnabled;
        // A recents grid with no list gets an empty one so the adapter can still be set;
        // loadRecents below replaces its contents anyway.
        this.emojis = (list == null && recentsEnabled) ? new ArrayList<Emoji>() : list;
        // A null list leaves the grid without an adapter unless recents are enabled.
        if (emojis != null) {
            try {
                adapter = new EmojiAdapter(getContext());
                setAdapter(adapter);
            } catch (Exception e) {

            }
        }

        if(this.recentsEnabled) {
            loadRecents();
        }
    }

    public void addRecent(Emoji emoji) {
        if(recentsEnabled) {
            // Removal uses Emoji equality, so an emoji already present moves to index 0 instead of
            // appearing twice. Grids without recents ignore the call.
            if(emojis.contains(emoji)) {
                emojis.remove(emoji);
            }
            emojis.add(0, emoji);
            adapter.notifyDataSetChanged();
        }
    }

    public void loadRecents() {
        ArrayList<String> copy;
        try {
            copy = new ArrayList<>(StreamsPrefs.getInstance().getRecentList());
        } catch (Exception e) {
            copy = new ArrayList<>();
        }

        // Null keys from preferences are dropped before each key becomes an Emoji paired with its
        // integer preference value.
        copy.removeAll(Collections.singleton(null));

        // A fresh list replaces whatever addRecent had built, so the stored order wins on each
        // reload.
        emojis = new ArrayList<>();

        for (String key :copy) {
            emojis.add(emojis.size(), new Emoji(key, StreamsPrefs.getInstance().getIntPref(key)));
        }
        adapter.notifyDataSetChanged();
    }
}
