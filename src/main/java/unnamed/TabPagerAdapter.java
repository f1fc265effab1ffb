/*
 * Pager adapter that keeps fragments and their titles in two parallel lists, filled by
 * addFragment. The pager reads the item at a position, the count and the title at a position from
 * those lists.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of the work-order tabs: the fragments are shown in the order they are added.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Both lists grow together, so index i of titles is always the title of fragment i.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * A position outside 0..count-1 throws IndexOutOfBoundsException from the list.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // After the adapter is attached, a fragment added later shows up only once
        // notifyDataSetChanged has been called, which is how PagerAdapter works.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
