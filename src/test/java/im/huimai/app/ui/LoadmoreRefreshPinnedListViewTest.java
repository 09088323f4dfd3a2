/*
 * Checks the load-more and pull-to-refresh contract between BaseListViewFragment and
 * LoadmoreRefreshPinnedListView, using a two-row list in a bare activity. A test subclass of the
 * fragment records every page number loadData is asked for, and lets the test end a page load by
 * hand. Idle-scroll calls stand in for reaching the last row, and synthetic touch events stand in
 * for a pull down.
 */
package im.huimai.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import im.huimai.app.fragment.BaseListViewFragment;

@RunWith(RobolectricTestRunner.class)
public class LoadmoreRefreshPinnedListViewTest {

    /**
     * Never added to an activity; attach() hands it the list directly.
     */
    public static class ListFragment extends BaseListViewFragment {
        final List<Long> loads = new ArrayList<>();

        void attach(LoadmoreRefreshPinnedListView list) {
            // listView is assigned first because initListView runs right after on the same
            // fragment.
            listView = list;
            initListView();
        }

        /**
         * Does what a finished page load does: clears loading, records whether this was the last
         * page, and tells the list the load is done.
         */
        void pageLoaded(boolean last) {
            loading = false;
            noMoreData = last;
            listView.onLoadMoreComplete();
        }

        @Override
        protected void onViewReady(View view) {
        }

        @Override
        protected void loadData(long pageNo) {
            loads.add(pageNo);
        }
    }

    @Test
    public void loadsMoreAtTheLastRowOnceUntilNoMoreAndPullRefreshStartsOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadmoreRefreshPinnedListView list = new LoadmoreRefreshPinnedListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment fragment = new ListFragment();
        fragment.attach(list);

        // With both rows visible, an idle scroll reaches the last row; the second idle comes while
        // loading is still true and must not load again.
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, fragment.loads.size());
        assertEquals("正在加载...", list.footerTextView.getText().toString());

        // The last page sets noMoreData, so another idle asks for nothing.
        fragment.pageLoaded(true);
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, fragment.loads.size());

        // A 590 px drag down (y 10 to 600) and a release make up the pull-to-refresh gesture,
        // which asks for the second load.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
        assertEquals(2, fragment.loads.size());
        // Refresh loaded a page that is not the last, so noMoreData is cleared and the next idle
        // at the end asks for a third load.
        fragment.pageLoaded(false);
        list.onRefreshComplete();
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(3, fragment.loads.size());
    }
}
