package app.pager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager over tab fragments that remembers the fragment each page shows, so a tab's fragment can
 * be reached after the pager has made or restored it.
 */
public abstract class TabFragmentAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> shown = new SparseArray<>();

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        shown.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        shown.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The fragment the pager shows at position, or null while that page is not made.
     */
    @Nullable
    public Fragment findFragment(int position) {
        return shown.get(position);
    }
}
