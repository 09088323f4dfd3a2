/*
 * Pages a list of fragments through FragmentPagerAdapter, which creates each fragment from getItem
 * once and reattaches it later; destroyItem only defers to the superclass.
 */
package im.huimai.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MyFragmentPageAadpter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * Leaves fragments null, so getCount and getItem need the list from the two-argument
     * constructor.
     */
    public MyFragmentPageAadpter(FragmentManager fm) {
        super(fm);
    }

    public MyFragmentPageAadpter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
