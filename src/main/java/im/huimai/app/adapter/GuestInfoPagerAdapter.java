/*
 * Shows a fixed list of prebuilt views as ViewPager pages. instantiateItem attaches the view for a
 * position and returns that same view as the page key, isViewFromObject matches keys by identity,
 * and destroyItem detaches the view, so the list owner keeps every view alive.
 */
package im.huimai.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuestInfoPagerAdapter extends PagerAdapter {

    private static final String className = GuestInfoPagerAdapter.class.getName();

    private List<View> views;

    public GuestInfoPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * Subclasses can override this to supply pages differently; instantiateItem reads it both to
     * attach the page and to return its key.
     */
    protected View getPageView(int position) {
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        /**
         * 必不可少的一步
         */
        ((ViewPager) container).addView(getPageView(position));
        return getPageView(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
