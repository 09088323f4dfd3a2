package im.huimai.app.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Starts the next page load when scrolling stops at the end of the list.
 */
class DataFragment$1 extends RecyclerView.OnScrollListener {
    final DataFragment fragment;

    DataFragment$1(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // This is -1 when the layout manager is not a GridLayoutManager.
            int lastVisibleItem = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).findLastVisibleItemPosition() : -1;
            if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                if (!fragment.loading && !fragment.reachedEnd) {
                    // Set before the request so later idle events can't start a second one;
                    // onListLoaded clears it.
                    fragment.loading = true;
                    fragment.loadData();
                }
            }
        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
