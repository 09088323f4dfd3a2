/*
 * Pages a fixed list of ConferenceChildFragment instances into a ViewPager. The pager's add,
 * attach and detach calls are batched into one FragmentTransaction, which instantiateItem or
 * destroyItem opens lazily and finishUpdate commits. Fragments are tagged with the trade name from
 * their "tradeEntry" argument, so a detached page is found by that tag and reattached rather than
 * added again. No state is saved, and getItemPosition makes the pager rebuild every page whenever
 * the data set changes.
 */
package im.huimai.app.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import im.huimai.app.fragment.ConferenceChildFragment;
import im.huimai.app.model.entry.TradeEntry;

import java.util.List;

public class ConferenceChildFragmentPageAadpter extends PagerAdapter {

	private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final FragmentManager fragmentManager;
    /**
     * The one pending transaction shared by instantiateItem and destroyItem. It is null whenever
     * none is open and is reset by finishUpdate after commit.
     */
    private FragmentTransaction curTransaction = null;

    private List<ConferenceChildFragment> fragments;
	public ConferenceChildFragmentPageAadpter(FragmentManager fragmentManager,List<ConferenceChildFragment> fragments){
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
	}
	//获取指定位置的Fragment
	public Fragment getFragment(int position) {
		return fragments.get(position);
	}

    @Override
    public int getCount() {
        return fragments.size();
    }

	@Override
	public void startUpdate(View container) {
    }

	@Override
	public Object instantiateItem(View container, int position) {
		if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
		// Each fragment must carry arguments holding a TradeEntry under "tradeEntry", otherwise
		// this line throws. Two pages with the same trade name map to one tag and so to one
		// fragment.
		String longName = ((TradeEntry) fragments.get(position).getArguments().getSerializable("tradeEntry")).getTradeName();
        Fragment fragment = fragmentManager.findFragmentByTag(longName);
        //判断是否存在
        if (fragment != null) {
			//已存在则复用
            curTransaction.attach(fragment);
        } else {
			//如果不存在添加
            fragment = getFragment(position);
            // The fragment's view is placed into the container by its id, so the container must
            // have one.
            curTransaction.add(container.getId(), fragment, longName);
        }
		return fragment;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
		// Detaching destroys the fragment's view but keeps the fragment in the manager under its
		// tag, which lets instantiateItem reattach it later.
		curTransaction.detach((Fragment)object);
	}

	@Override
	public void finishUpdate(View container) {
		if (curTransaction != null) {
            curTransaction.commit();
            curTransaction = null;
            // Running the pending work right away creates the fragment views before the pager
            // compares them in isViewFromObject.
            fragmentManager.executePendingTransactions();
        }
	}

    @Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches a child view only when that view is the fragment's own root view.
		return ((Fragment)object).getView() == view;
	}

    @Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	//返回这个参数使viewpager重新创建各页视图
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
