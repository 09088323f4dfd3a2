/*
 * Shows a paged two-column grid of data item ids fetched through DataModel, with a prompt text
 * that reports the loading, empty and retry states. onCreate builds the adapter over the ids list;
 * onCreateView binds the views, wires the scroll and click listeners, and starts the first load
 * only once per fragment instance. Each loadData call sends lastId as the paging cursor and asks
 * for one conference's items (type 1) when a nonzero confId argument is present, or the general
 * list (type 0) otherwise. DataListCallback appends results, advances lastId, may set reachedEnd,
 * and clears the loading flag that the scroll listener sets.
 */
package im.huimai.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.DataAdapter;
import im.huimai.app.decoration.DataItemDecoration;
import im.huimai.app.model.DataModel;
import im.huimai.app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataFragment extends Fragment {

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.tv_prompt)
    TextView tv_prompt;

    /**
     * Holds every id loaded so far across all pages; it is handed to the adapter in onCreate, and
     * onListLoaded appends to it and then notifies the adapter.
     */
    List<Long> ids = new ArrayList<>();

    DataAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView so the adapter and its list survive view
        // recreation; initViews attaches it to each new RecyclerView.
        adapter = new DataAdapter(getActivity(), ids);
    }

    /**
     * Guards the first load: once set, a recreated view shows the earlier result instead of
     * sending another request.
     */
    private boolean loaded = false;

    public static DataFragment newInstance(long confId) {
        DataFragment fragment = new DataFragment();
        Bundle args = new Bundle();
        args.putLong("confId", confId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data, null);
        ButterKnife.bind(this, view);

        initViews();

        // First view creation starts loading; a recreated view with items hides the prompt; a
        // recreated view with no items says there is no data.
        if (!loaded) {
            tv_prompt.setText("正在加载...");
            loaded = true;
            loadData();
        } else if (ids.size() > 0) {
            tv_prompt.setVisibility(View.GONE);
        } else {
            tv_prompt.setText("暂无资料");
        }

        return view;
    }

    private void initViews() {
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new DataItemDecoration(getActivity()));
        // loads the next page once the list is scrolled to its end
        mRecyclerView.setOnScrollListener(new LoadMoreScrollListener(this));

        // Tapping the prompt calls loadData again with the current lastId, so a failed or empty
        // first load can be retried.
        tv_prompt.setOnClickListener(new ReloadClickListener(this));
    }

    /**
     * Paging cursor from the last successful page; while it is empty the request carries no
     * last_id, which asks for the first page.
     */
    String lastId = "";
    /**
     * True while a scroll-triggered request is in flight; only the scroll listener checks it.
     */
    boolean loading = false;
    /**
     * Set once a page arrives with a size other than 10; after that, scrolling to the end requests
     * nothing more.
     */
    boolean reachedEnd = false;

    /**
     * Creates a new DataModel and a new callback on every call, so each request reports to its own
     * DataListCallback.
     */
    final void loadData() {
        DataModel model = new DataModel(getActivity());
        model.registerCallback(DataModel.OnGetDataListCallback.class, new DataListCallback(this));
        HashMap<String, String> params = new HashMap<>();
        if (!lastId.equals("")) {
            params.put("last_id", lastId);
        }
        // A missing arguments bundle and a confId of 0 both mean the general list: newInstance(0)
        // sends type=0, while newInstance(42) sends conf_id=42 and type=1.
        if (getArguments() == null || getArguments().getLong("confId") == 0) {
            params.put("type", String.valueOf(0));
        } else {
            params.put("conf_id", String.valueOf(getArguments().getLong("confId")));
            params.put("type", String.valueOf(1));
        }

        model.queryDataList(params, ScreenUtils.getScreenWidth(getActivity()));
    }


    private static final String PAGE_NAME = "资料列表";

    @Override
    public void onPause() {
        super.onPause();
        // The page name gets the conference-details suffix when a nonzero confId is present, the
        // same choice onResume makes.
        MobclickAgent.b(getArguments() == null || getArguments().getLong("confId") == 0 ? PAGE_NAME : PAGE_NAME+"(会议详情)");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.a(getArguments() == null || getArguments().getLong("confId") == 0 ? PAGE_NAME : PAGE_NAME+"(会议详情)");
    }

    /**
     * Asks for the next page when scrolling stops with the last adapter position visible.
     */
    static class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        final DataFragment fragment;

        LoadMoreScrollListener(DataFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Other layout managers give -1. An empty adapter also gives count minus one = -1,
                // so an idle event on an empty list passes the next check too.
                int lastVisibleItem = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).findLastVisibleItemPosition() : -1;
                // For example, with 20 items this passes only when position 19 is the last visible
                // one.
                if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                    if (!fragment.loading && !fragment.reachedEnd) {
                        // Set before the request so later idle events can't start a second one;
                        // onListLoaded and onListFailed clear it.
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

    static class ReloadClickListener implements View.OnClickListener {
        final DataFragment fragment;

        ReloadClickListener(DataFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.loadData();
        }
    }

    /**
     * Applies one page result to the fragment's id list, cursor, end flag and prompt.
     */
    static class DataListCallback implements DataModel.OnGetDataListCallback {
        final DataFragment fragment;

        DataListCallback(DataFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onListLoaded(List<Long> ids, String lastId) {
            fragment.loading = false;
            // The returned lastId becomes the cursor for the next loadData call.
            fragment.lastId = lastId;
            fragment.ids.addAll(ids);
            fragment.adapter.notifyDataSetChanged();
            // a page with fewer than 10 items is the last one
            if (ids.size() != 10) {
                // A page of 10 items keeps paging open; a page of 7 or 0 ends it.
                fragment.reachedEnd = true;
            }
            // The prompt follows the whole accumulated list, not just this page, so an empty later
            // page keeps the prompt hidden.
            if (fragment.ids.size() == 0) {
                fragment.tv_prompt.setText("暂无资料");
                fragment.tv_prompt.setVisibility(View.VISIBLE);
            } else {
                fragment.tv_prompt.setVisibility(View.GONE);
            }
        }

        @Override
        public void onListFailed() {
            fragment.loading = false;
            // loading is cleared even without an activity so that scrolling can retry; views and
            // the toast are touched only while the fragment is attached.
            if (fragment.getActivity() != null) {
                if (fragment.ids.size() == 0) {
                    fragment.tv_prompt.setText("暂无资料");
                    fragment.tv_prompt.setVisibility(View.VISIBLE);
                }else {
                    fragment.tv_prompt.setVisibility(View.GONE);
                }
                Toast.makeText(fragment.getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
