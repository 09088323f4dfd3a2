/*
 * Abstract base for paged list fragments built on LoadmoreRefreshPinnedListView. initListView
 * wires pull-to-refresh, which resets to page 0 and clears noMoreData, and load-more, which asks
 * for the current page; both set loading before calling the subclass's loadData. Scrolling to the
 * last row and coming to rest starts load-more unless loading or noMoreData is set, so a subclass
 * that never clears loading or advances page stops further loads or repeats the same page.
 */
package im.huimai.app.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import im.huimai.app.ui.LoadmoreRefreshPinnedListView;

public abstract class BaseListViewFragment extends Fragment implements
		AbsListView.OnScrollListener {

	protected LoadmoreRefreshPinnedListView listView;

	protected long page;
	protected boolean isRefresh;

	protected boolean loading = false;
	protected boolean noMoreData = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * listView must be assigned before this is called.
	 */
	protected void initListView() {
		listView.setShadowVisible(false);
		listView.setonRefreshListener(new LoadmoreRefreshPinnedListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loading = true;
				noMoreData = false;
				page = 0;
				isRefresh = true;
				loadData(page);
			}
		});
		listView.setonLoadListener(new LoadmoreRefreshPinnedListView.OnLoadListener() {
			@Override
			public void onLoadMore() {
				// page is left unchanged here; it continues from whatever value the subclass last
				// stored.
				isRefresh = false;
				loading = true;
				loadData(page);
			}
		});
		listView.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastVisibleItem = view.getLastVisiblePosition();
		// Example: with 20 rows, load-more starts only when position 19 is visible and the scroll
		// state is idle.
		if (lastVisibleItem == view.getCount() - 1
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !noMoreData && !loading) {// item列表滑到最下面
			listView.startLoadMore();
		}
	}

	protected abstract void onViewReady(View view);

	protected abstract void loadData(long pageNo);

}
