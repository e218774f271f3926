/*
 * Feeds a toolbar spinner with a fixed set of seven numeric item-type codes, each shown under a
 * localized label. The constructor fixes the order of the codes, and getLabel turns a code into
 * its string resource. getView tags the closed spinner view with the selected code as text, so
 * other code can read which type is chosen.
 */
package app.subtasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.List;

public class FilterTypeAdapter extends BaseAdapter {
    /**
     * The order here is the display order: position 0 is code -1 (all), position 1 is code 6
     * (messages), and so on.
     */
    public List<Integer> filterTypes = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public FilterTypeAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        filterTypes.clear();
        filterTypes.add(-1);
        filterTypes.add(6);
        filterTypes.add(1);
        filterTypes.add(2);
        filterTypes.add(4);
        filterTypes.add(3);
        filterTypes.add(10);

    }
    /**
     * Returns the code at the position as text, for example "6" for position 1, or an empty string
     * for a position outside the list.
     */
    private String getItemLabelKey(int position) {
        int type = 0;
        if (position >= 0 && position < filterTypes.size()) {
            type = (int) getItem(position);
        }else {
            return "";
        }
        return String.valueOf(type);
    }

    private String getLabel(int position) {
        int type = 0;
        type = (int) getItem(position);
        // Any code without a case falls back to the same label as -1.
        switch (type) {
            case -1:
                return context.getResources().getString(R.string.all);
            case 6:
                return context.getResources().getString(R.string.messages);
            case 10:
                return context.getResources().getString(R.string.bookmark);
            case 1:
                return context.getResources().getString(R.string.mails);
            case 2:
                return context.getResources().getString(R.string.notes);
            case 3:
                return context.getResources().getString(R.string.tasks);
            case 4:
                return context.getResources().getString(R.string.events);
        }
        return context.getResources().getString(R.string.all);
    }

    @Override
    public Integer getItem(int position) {
        return filterTypes.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at 7 to match the seven codes the constructor adds, so changing that list means
        // changing this value too.
        return 7;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        // The dropdown rows and the closed view use different layouts. A recycled view is reused
        // only when its tag marks it as a dropdown row; otherwise a new one is inflated.
        if(convertView == null || !(convertView.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("DROPDOWN"))) {
            view = inflater.inflate(R.layout.view_toolbar_spinner_item_dropdown, parent, false);
            view.setTag(R.id.TAG_CONTCT_HOLDER,"DROPDOWN");
        } else {
            view = convertView;
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getLabel(position));
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView == null || !(convertView.getTag(R.id.TAG_CONTCT_HOLDER).toString().equals("NON_DROPDOWN"))) {
            view = inflater.inflate(R.layout.view_toolbar_spinner_item, parent, false);
            view.setTag(R.id.TAG_CONTCT_HOLDER,"NON_DROPDOWN");
        } else {
            view = convertView;
        }
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        // The closed spinner's text is forced to white.
        text.setTextColor(view.getResources().getColor(android.R.color.white));
        // Lets a listener read the selected code from the view tag, for example "10" for the
        // bookmark entry at position 6.
        view.setTag(R.id.TAG_CONTCT_ID,getItemLabelKey(position));
        text.setText(getLabel(position));
        return view;
    }

}
