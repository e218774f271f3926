/*
 * Feeds a spinner from a list of Group2 entries, drawing the closed spinner and its open dropdown
 * from two separate layouts. Callers fill the list with addItems or empty it with clearItems, and
 * neither call notifies the spinner. Both views label a row with the group's title. The exception
 * is the group whose id, as a string, equals the current user's zuid ignoring case: that row shows
 * the "my streams" string resource instead.
 */
package app.subtasks;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zoho.mail.streams.R;

import app.feed.Group2;
import app.files.SSOManager;

import java.util.ArrayList;
import java.util.List;

public class StreamSpinnerAdapter extends BaseAdapter {

    /**
     * addItems appends to this list and clearItems empties it. Every position the adapter receives
     * indexes straight into it.
     */
    private List<Group2> items = new ArrayList<>();

    private LayoutInflater inflater;
    /**
     * Set once in the constructor; when true, getView makes the arrow view visible.
     */
    boolean showArrow;
    public StreamSpinnerAdapter(Context context, boolean showCommat) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showArrow =showCommat;
    }

    /**
     * Returns an empty string for a position outside the list instead of throwing.
     */
    private String getIdAt(int position) {
        return position >= 0 && position < items.size() ? String.valueOf(items.get(position).getGroupId()) : new String();
    }

    private String getNameAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position).getTitle() : new String();
    }

    public void addItems(List<Group2> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    @Override
    public Group2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Each inflated view is tagged "DROPDOWN", so a view that getView tagged "NON_DROPDOWN" is
        // never reused here with the wrong layout.
        if(convertView == null  || (convertView!=null && !convertView.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("DROPDOWN"))) {

            convertView = inflater.inflate(R.layout.view_toolbar_spinner_item_dropdown, parent, false);
            convertView.setTag(R.id.TAG_CONTCT_HOLDER,"DROPDOWN");

        }
        ((TextView) convertView.findViewById(android.R.id.text1)).
                setText( !SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(String.valueOf(items.get(position).getGroupId())) ? getNameAt(position) : convertView.getResources().getString(R.string.myStreamsText));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null  || (convertView!=null && !convertView.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("NON_DROPDOWN"))) {

            convertView = inflater.inflate(R.layout.view_toolbar_spinner_item, parent, false);
        convertView.setTag(R.id.TAG_CONTCT_HOLDER,"NON_DROPDOWN");

        }
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        title.setTypeface(Typeface.MONOSPACE);
        // The text size is an integer resource read as dip; for example, a value of 18 gives 18dp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, convertView.getResources().getInteger(R.integer.toolbar_title_size));
        // Stores the group id string on the view under TAG_CONTCT_ID, or "" for an out-of-range
        // position.
        convertView.setTag(R.id.TAG_CONTCT_ID, this.getIdAt(position));
        title.setText( !SSOManager.INSTANCE.getCurrentUser().getZuid().equalsIgnoreCase(String.valueOf(items.get(position).getGroupId())) ? getNameAt(position) : convertView.getResources().getString(R.string.myStreamsText));
        // Visibility changes only when showArrow is set; otherwise the layout's own setting
        // stands.
        if (showArrow) {
            convertView.findViewById(R.id.arrow_spinner).setVisibility(View.VISIBLE);
        }

        return convertView;
    }


}
