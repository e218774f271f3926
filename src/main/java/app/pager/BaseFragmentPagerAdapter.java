package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager over fragments that also hands out the fragment of a page by its position.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment getFragment(int position);

    /**
     * The page the pager asks for is the fragment getFragment hands out for that position.
     */
    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }
}
