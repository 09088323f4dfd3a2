package im.huimai.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import im.huimai.app.R;

/**
 * A ListView with a pull-down refresh header and a load-more footer. Pulling the first row down
 * past the header's height and letting go calls OnRefreshListener.onRefresh once, until
 * onRefreshComplete(). startLoadMore() shows the footer's loading state and calls
 * OnLoadListener.onLoadMore; onLoadMoreComplete() ends it. The callers decide when to load more
 * and change the footer text for their own "no more" state.
 */
public class LoadmoreRefreshPinnedListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoadMore();
    }

    /** The whole footer row, and its text. */
    public View footerLoadingView;
    public TextView footerTextView;
    private View footerProgress;

    private View headerView;
    private TextView headerText;
    private int refreshHeight;
    private float downY = -1;
    private boolean refreshing;

    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;

    public LoadmoreRefreshPinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.item_list_head, this, false);
        headerText = (TextView) headerView.findViewById(R.id.tv_refresh);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        setHeaderHeight(0);
        addHeaderView(headerView, null, false);
        footerLoadingView = inflater.inflate(R.layout.item_list_footer, this, false);
        footerTextView = (TextView) footerLoadingView.findViewById(R.id.load_more);
        footerProgress = footerLoadingView.findViewById(R.id.pull_to_refresh_progress);
        addFooterView(footerLoadingView, null, false);
        onLoadMoreComplete();
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setonLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setShadowVisible(boolean visible) {
        setVerticalFadingEdgeEnabled(visible);
        setOverScrollMode(visible ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public void startLoadMore() {
        footerProgress.setVisibility(View.VISIBLE);
        footerTextView.setText("正在加载...");
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    public void onLoadMoreComplete() {
        footerProgress.setVisibility(View.GONE);
        footerTextView.setText("上拉加载更多");
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        // The list keeps the header's view type in its layout params: change the height in place,
        // or the list would recycle the header as a row.
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        headerView.setLayoutParams(lp);
        headerText.setText(refreshing ? "正在刷新..." : height >= refreshHeight ? "松开刷新" : "下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && getFirstVisiblePosition() == 0) {
                    downY = ev.getY();
                }
                if (!refreshing && downY >= 0 && ev.getY() > downY) {
                    setHeaderHeight((int) (ev.getY() - downY) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (!refreshing && headerView.getLayoutParams().height >= refreshHeight) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
