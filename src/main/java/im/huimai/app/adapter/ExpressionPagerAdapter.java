/*
 * Pages through a fixed list of ready-made views in a ViewPager. Each page's view is also the key
 * object the pager tracks: instantiateItem adds the view and returns it, isViewFromObject compares
 * by identity, and destroyItem removes it again.
 */
package im.huimai.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 此类为ViewPager适配器
 *
 * @ClassName: ExpressionPagerAdapter
 */
public class ExpressionPagerAdapter extends PagerAdapter {
    // 界面列表
    private List<View> views;

    /**
     * Views are kept by reference, and the page count follows the list's size.
     */
    public ExpressionPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
