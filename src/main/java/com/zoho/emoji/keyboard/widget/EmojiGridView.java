/*
 * A scrolling grid of emoji cells backed by the mEmojis list through the inner GridAdapter. Each
 * cell click first records the emoji in ZStreamsPref's recent store and then forwards it to the
 * listener. A grid built with recent=true rebuilds its list from that store through
 * onUpdateAdapter. It can also move a single emoji to the front through
 * onRecentAdapterNotifyChange.
 */
package com.zoho.emoji.keyboard.widget;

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
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojiGridView extends GridView {
    private IiconClickedListener mListener;
    private List<Emoji> mEmojis;
    private boolean mRecent;
    private GridAdapter mAdapter;

    public interface IiconClickedListener {
        void onClickedEmoji(Emoji emojicon);

        void onDeleteKeyPressed();
    }

    public View rootView = this;

    public EmojiGridView(Context context) {
        this(context, null);
    }

    public EmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPopulateView();
    }

    /**
     * this(context) runs the layout setup first. The listener is stored before data is bound, so
     * every cell created later can reach it.
     */
    public EmojiGridView(Context context, List<Emoji> data, boolean recent, IiconClickedListener listener) {
        this(context);
        mListener = listener;
        onPopulateView(data, recent);
    }

    /**
     * The adapter is created only for non-null data and reads mEmojis directly. If mEmojis is
     * later replaced, the adapter picks up the new list after notifyDataSetChanged. For a recent
     * grid, the passed list is immediately replaced with the stored recent keys.
     */
    public void onPopulateView(List<Emoji> data, boolean recent) {
        mRecent = recent;
        mEmojis = data;
        if (mEmojis != null) {
            try {
                mAdapter = new GridAdapter(getContext());
                setAdapter(mAdapter);
            } catch (Exception e) {
            }
        }

        if (mRecent) {
            onUpdateAdapter();
        }
    }

    private void onPopulateView() {
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setCacheColorHint(getResources().getColor(android.R.color.transparent));
        // Columns are 40 dp wide with AUTO_FIT and zero spacing. For example, a 360 dp wide grid
        // holds 9 columns.
        setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
        setNumColumns(GridView.AUTO_FIT);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        setVerticalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
    }

    /**
     * Has an effect only on a recent grid. Any equal entry is removed and the emoji is inserted at
     * index 0, so the list keeps one copy of each emoji with the newest first. Clicking C in [A,
     * B, C] gives [C, A, B].
     */
    public void onRecentAdapterNotifyChange(Emoji emojicon) {
        if (mRecent) {
            if (mEmojis.contains(emojicon)) {
                mEmojis.remove(emojicon);
            }
            mEmojis.add(0, emojicon);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces mEmojis with a new list built from the stored recent keys, in stored order. If
     * reading the store throws, the grid falls back to empty. Null keys are dropped before each
     * key is paired with its drawable from ZStreamsPref.
     */
    public void onUpdateAdapter() {
        ArrayList<String> emotiList;
        try {
            emotiList = new ArrayList<String>(ZStreamsPref.getInstance().getEmotiRecentList());
        } catch (Exception e) {
            emotiList = new ArrayList<>();
        }
        emotiList.removeAll(Collections.singleton(null));
        mEmojis = new ArrayList<>();
        for (String key : emotiList) {
            mEmojis.add(mEmojis.size(), new Emoji(key, ZStreamsPref.getInstance().getEmotiDrawable(key)));
        }
        mAdapter.notifyDataSetChanged();
    }

    public class GridAdapter extends BaseAdapter {
        private Context mContext;

        public GridAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return mEmojis.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when it is given one. The click listener is set again on every bind,
         * so a recycled cell always reports the emoji at its current position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Emoji emojicon = mEmojis.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.emoji_item_view, null);
            }
            IconTextView iconTextView = convertView.findViewById(R.id.icon);
            iconTextView.setIconInfo(emojicon);
            iconTextView.setText(emojicon.key);
            iconTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZStreamsPref.getInstance().onEmotiRecents(emojicon);
                    mListener.onClickedEmoji(emojicon);
                }
            });
            return convertView;
        }
    }
}
