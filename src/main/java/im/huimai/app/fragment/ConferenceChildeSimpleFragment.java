/*
 * Shows a paged, pull-to-refresh list of the user's collected or joined conferences, chosen by the
 * "type" and "isOver" arguments set in newInstance. onCreateView builds the list once and starts
 * loading page zero. Both refresh and scroll-to-end requests go through loadConferences, and
 * results come back through onConferenceListLoaded or onConferenceListFailed. The fields
 * requesting, noMore, refreshing and lastId carry the paging state between those calls: lastId is
 * the cursor for the next page, and refreshing tells the callback to drop the old entries first.
 * For collected conferences, the host activity's edit mode drives the adapter's selection and
 * deletion through the EditListener methods.
 */
package im.huimai.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.activity.ConferenceInfoActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.MyCollectConferenceActivity;
import im.huimai.app.adapter.ConferenceEntrySimpleAdapter;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.gson.BaseConfList;
import im.huimai.app.model.entry.gson.CollectConfList;
import im.huimai.app.model.entry.gson.JoinConfList;
import im.huimai.app.ui.LoadmoreRefreshPinnedListView;
import im.huimai.app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConferenceChildeSimpleFragment extends Fragment implements AbsListView.OnScrollListener,MyCollectConferenceActivity.EditListener, ConferenceListModel.OnGetConferenceListCallback {
    public static final int TYPE_COLLECT = 1;
    public static final int TYPE_JOIN = 2;
    private final static String CONFERENCE_TITLE = "会议";

    /**
     * True from the moment a refresh or load-more starts until either callback clears it;
     * onScrollStateChanged checks it so that a second load is not started while one is pending.
     */
    boolean requesting = false;
    /**
     * Set once a response carries no usable last id; only a refresh clears it again.
     */
    boolean noMore = false;

    /**
     * The adapter is built on this same list, so adding to it or clearing it and then calling
     * notifyDataSetChanged updates the rows; the list also outlives view re-creation.
     */
    List<ConferenceEntry> entries = new ArrayList<>();// 会议列表
    // UI Objects
    LoadmoreRefreshPinnedListView listView;
    RelativeLayout noConfLayout;
    private FrameLayout headerView;
    private TextView noConfText;
    private TextView seeConfText;
    private ConferenceEntrySimpleAdapter adapter;
    /**
     * Cursor for the next page, parsed from the server's last id; 0 asks for the first page.
     */
    int lastId;//最后一个id
    /**
     * When true, the next loaded result replaces the entries instead of being appended to them.
     */
    boolean refreshing;//列表是否刷新
    /**
     * Guards the initial load so that a re-created view does not fetch page zero again.
     */
    private boolean loaded = false;
    private long lastResumeTime = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the collected-conference screen hosts edit mode, and the cast assumes the host is
        // MyCollectConferenceActivity. An isOver of 1 registers this fragment as the first
        // listener and any other value as the second; joined lists register nothing.
        if (getType() == TYPE_COLLECT)
            if (getIsOver() == 1)
                ((MyCollectConferenceActivity) getActivity()).setFirstEditListener(this);
            else
                ((MyCollectConferenceActivity) getActivity()).setSecondEditListener(this);
    }
    /**
     * Type and isOver are stored as arguments rather than fields because arguments survive
     * fragment re-creation.
     */
    public static ConferenceChildeSimpleFragment newInstance(int type,int isOver){
        ConferenceChildeSimpleFragment childeFragment = new ConferenceChildeSimpleFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("isOver",isOver);
        childeFragment.setArguments(args);
        return childeFragment;
    }
    /**
     * 得到type
     *
     * @return type：我收藏的会议:1 我报名的会议:2
     */
    public int getType() {

        // Returns 0 when the argument is absent, which matches neither TYPE_COLLECT nor TYPE_JOIN.
        return getArguments().getInt("type", 0);

    }
    /**
     * 得到isOver
     *
     * @return isOver
     */
    public int getIsOver() {

        return getArguments().getInt("isOver", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_conf_child_simple, null);

        listView = (LoadmoreRefreshPinnedListView) view.findViewById(R.id.pslv_meeting);

        // The empty-state views live in a list header, so the no-conference message scrolls with
        // the list instead of replacing it.
        headerView = (FrameLayout) getLayoutInflater(savedInstanceState).inflate(R.layout.head_no_child, null);
        noConfLayout = (RelativeLayout) headerView.findViewById(R.id.rl_no_conf);
        seeConfText = (TextView) headerView.findViewById(R.id.tv_see_conf);
        noConfText = (TextView) headerView.findViewById(R.id.tv_no_conf);
        noConfText.setText(getResources().getString(R.string.un_sign_up));
        seeConfText.setText(getResources().getString(R.string.see_conference));
        initViews();
        if (!loaded) {
            loaded = true;
            refreshing = false;
            loadConferences(0); // 加载第一页，id=0
        }
        return view;
    }


    private void initViews() {
        adapter = new ConferenceEntrySimpleAdapter(getActivity(), entries,getType(),getIsOver());

        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // 刷新监听
        listView.setonRefreshListener(new LoadmoreRefreshPinnedListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh undoes the empty state: the footer is shown and the empty header
                // hidden until the response decides again.
                if(listView.footerTextView.getVisibility() == View.GONE)
                    listView.footerTextView.setVisibility(View.VISIBLE);
                if (noConfLayout.getVisibility() == View.VISIBLE)
                    noConfLayout.setVisibility(View.GONE);
                requesting = true;
                noMore = false;
                // Resetting lastId and noMore restarts paging from the first page; refreshing
                // makes the callback clear the entries before adding the new page.
                lastId = 0;
                refreshing = true;
                loadConferences(0);

            }
        });
        // 加载监听
        listView.setonLoadListener(new LoadmoreRefreshPinnedListView.OnLoadListener() {
            @Override
            public void onLoadMore() {
                requesting = true;
                // Load-more keeps the existing entries and asks for the page after lastId.
                refreshing = false;
                loadConferences(lastId);

            }
        });
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // List positions are offset by the header; with one header, position 1 maps to
                // entries index 0.
                int index = position - listView.getHeaderViewsCount();
                // 点击的是头部视图
                if (index < 0)
                    return;
                Intent collectConfIntent = new Intent(getActivity(), ConferenceInfoActivity.class);
                collectConfIntent.putExtra("conference", (Serializable) entries.get(index));
                startActivity(collectConfIntent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        seeConfText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.putExtra("seeMoreConf", true);
                // REORDER_TO_FRONT brings an existing MainActivity forward with the seeMoreConf
                // extra, and this activity then finishes.
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                getActivity().finish();
            }
        });

    }

    private void loadConferences(int startId) {
        // A new model is created for each request, with this fragment registered as its callback.
        // If the type is neither 1 nor 2, no request is sent and requesting stays true.
        ConferenceListModel model = new ConferenceListModel(getActivity());
        if (getType() == TYPE_COLLECT) {
            model.registerCallback(ConferenceListModel.OnGetConferenceListCallback.class, this);
            model.loadCollectedConferences(startId,getIsOver());
        } else if (getType() == TYPE_JOIN) {
            model.registerCallback(ConferenceListModel.OnGetConferenceListCallback.class, this);
            model.loadJoinedConferences(startId,getIsOver());
        }
    }
    @Override
    public void onConferenceListLoaded(BaseConfList conferenceList) {
        // 加载完毕
        if (refreshing) {
            // A refresh result replaces the list, so old entries are cleared before the new page
            // is added.
            refreshing = false;
            entries.clear();
        }
        requesting = false;
        List<ConferenceEntry> list = new ArrayList<>();
        if (getType() == TYPE_COLLECT) {
            // The cast assumes the model returns the list subtype that matches the type; a null
            // result becomes an empty list.
            CollectConfList collectConfList = (CollectConfList) conferenceList;
            list = (collectConfList!=null)? collectConfList.getConferenceEntries(): list;
        } else   {
            JoinConfList joinConfList  = (JoinConfList) conferenceList;
            list = (joinConfList!=null)? joinConfList.getConferenceEntries(): list;
        }

        listView.onRefreshComplete();
        // Example: a page whose last id is "57" sets lastId to 57 for the next load-more. A null
        // result or an invalid last id ends paging and changes the footer text.
        if (conferenceList != null && StringUtils.isValidString(conferenceList.getLastId()))
            lastId = Integer.parseInt(conferenceList.getLastId());
        else{
            noMore = true;
            listView.footerTextView.setText("没有更多会议了");
        }
        entries.addAll(list);
        // With nothing loaded at all, the footer is hidden and the empty header is shown;
        // otherwise the footer is shown.
        if (entries.size() == 0) {
            listView.footerTextView.setVisibility(View.GONE);
            noConfLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            listView.footerTextView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        listView.onLoadMoreComplete();
    }

    @Override
    public void onConferenceListFailed() {
        // The response may arrive after the fragment has left its activity; in that case the
        // method returns without touching views or showing a toast.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        requesting = false;
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 如果到最后
        if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
            // 如果没有更多了，不加载
            if (noMore) {
                return;
            }
            // 正在加载，不要重复显示
            if (requesting) {
                return;
            }
            listView.startLoadMore();
        }
    }

    @Override
    public void onEditStart() {
        adapter.enableSelectMode();
    }

    @Override
    public void onEditEnd() {
        adapter.disableSelectMode();
    }

    /**
     * Deletion of the selected rows is handled entirely by the adapter.
     */
    @Override
    public void onDelete() {
        adapter.cancelCollectSelected();
    }
    /**
     * Shows the empty state when entries is empty without reloading anything; it never hides that
     * state.
     */
    public void updateEmptyState() {
        if(entries.size()==0){
            listView.footerTextView.setVisibility(View.GONE);
            noConfLayout.setVisibility(View.VISIBLE);
        }
    }
    public int getConferenceCount(){
        return entries.size();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is redrawn only if the model recorded a request after the previous redraw.
        // lastResumeTime is updated only in that case.
        if (ConferenceListModel.lastRequestTime > lastResumeTime) {
            lastResumeTime = System.currentTimeMillis();
            adapter.notifyDataSetChanged();
        }
        // 友盟统计
        MobclickAgent.onPageStart(getType() == TYPE_COLLECT ? "我收藏会议" : "我报名会议");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(getType() == TYPE_COLLECT ? "我收藏会议" : "我报名会议");
    }

}
