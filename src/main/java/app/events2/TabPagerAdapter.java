/*
 * Feeds a tab layout with fragment pages and builds matching custom tab views from the same title
 * list.
 */
package app.events2;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zoho.mail.streams.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over tabs added through addFragment. Fragments and titles are parallel lists, so the page count
 * comes from fragments and every title lookup uses the same position.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles = new ArrayList<String>();
    /**
     * Must stay the same length as titles, which addFragment guarantees by appending to both.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private final Context context;

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are uppercased with the default locale.
        return new SpannableString(titles.get(position).toUpperCase());
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    /**
     * Call order decides each tab's position.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public View createTabView(final int position) {

        // Inflated without a parent, so the tab container applies its own layout parameters.
        View v = LayoutInflater.from(context).inflate(R.layout.tab_layout_item, null);
        TextView tv = (TextView) v.findViewById(R.id.tabText);
        ImageView img = (ImageView) v.findViewById(R.id.tabImage);

        tv.setText(titles.get(position));
        // Only the view for position 0 is marked selected here.
        if (position == 0) {
            // the first tab starts out selected
            v.setSelected(true);
        }

        return v;
    }

}
