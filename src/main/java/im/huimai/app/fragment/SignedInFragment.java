/*
 * Shows a paged list of the attendees of one conference. Data is requested only the first time a
 * view is created, and the attendees list outlives the view, so a recreated view shows the rows
 * already loaded. loadData asks ConferenceListModel for a page with this fragment as the callback.
 * onAttendeeListLoaded appends rows, moves the page from the server's nextPage value and handles
 * the footer. Tapping a row opens UserInfoActivity with different extras for the user's own row
 * than for other attendees.
 */
package im.huimai.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.activity.UserInfoActivity;
import im.huimai.app.adapter.AttendeeAdapter;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.AttendeeEntry;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.ui.LoadmoreRefreshPinnedListView;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经签到的参会者列表
 */
public class SignedInFragment extends BaseListViewFragment implements ConferenceListModel.OnGetAttendeeListCallback {
    private static final String PAGE_NAME = "已经签到的参会者列表";
    AttendeeAdapter adapter;
    List<AttendeeEntry> attendees=new ArrayList<AttendeeEntry>();
    /**
     * The fragment can outlive its view, so this flag stops a new view from reloading and
     * duplicating rows.
     */
    private boolean initialized = false;

    public static SignedInFragment newInstance(ConferenceEntry conference){
        SignedInFragment fragment=new SignedInFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("conference", conference);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_base_listview, null);
        onViewReady(view);
        initListView();
        if(!initialized){
            initialized=true;
            loadData(page);
        }else if(super.noMoreData){//没有更多的数据
            listView.onLoadMoreComplete();
            listView.footerLoadingView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void onViewReady(View view){
        listView = (LoadmoreRefreshPinnedListView) view.findViewById(R.id.lv_list);
    }

    @Override
    protected void initListView(){
        super.initListView();
        adapter=new AttendeeAdapter(getActivity(), attendees, (ConferenceEntry) getArguments().getSerializable("conference"));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Despite its name, this holds the adapter index: the click position minus the
                // header count. With one header, position 3 gives index 2.
                int headerCount = position - listView.getHeaderViewsCount();
                // An empty list has no row to open, so taps are ignored.
                if(attendees.size()>0){
                    AttendeeEntry entry=(AttendeeEntry) adapter.getItem(headerCount);
                    UserEntry user=new NewUserModel(getActivity()).getLocalUserInfo();
                    //点自己
                    if(entry.getUserId().equals(String.valueOf(user.getUserId()))){
                        intent.setClass(getActivity(), UserInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        bundle.putString("user_id", entry.getUserId());//参会者列表的信息
                        intent.putExtras(bundle);
                    }else {
                        // Other attendees get type 2 plus the full entry and the conference.
                        intent.setClass(getActivity(), UserInfoActivity.class);
                        intent.putExtra("type", 2);//点击参会者列表
                        intent.putExtra("attendeeEntry", entry);//参会者列表的信息
                        intent.putExtra("conference", getArguments().getSerializable("conference"));//活动信息
                    }
                    // overridePendingTransition must follow startActivity to apply to this
                    // transition.
                    startActivity(intent);
                    //点开动画
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

    }

    @Override
    protected void loadData(long page) {
        ConferenceEntry conference=(ConferenceEntry) getArguments().getSerializable("conference");
        ConferenceListModel model=new ConferenceListModel(getActivity());
        model.registerCallback(ConferenceListModel.OnGetAttendeeListCallback.class, this);
        // Page 0 sends null for the first page; any other page is sent as text, so page 2 becomes
        // "2".
        if(page!=0){
            model.loadAttendees(conference.getConfId(),String.valueOf(page));
        }else{
            model.loadAttendees(conference.getConfId(),null);
        }
    }

    @Override
    public void onAttendeeListLoaded(List<AttendeeEntry> list,String nextPage,String nextPageUrl) {
        if(getActivity() == null||getActivity().isFinishing())return;
        if(isRefresh){//如果正在执行下打刷新操作
            isRefresh = false;
            attendees.clear();
        }
        if(listView.getVisibility()==View.GONE)
            listView.setVisibility(View.VISIBLE);
        super.loading = false;
        // page changes only when nextPage is non-empty, and it must then be numeric text or
        // Integer.valueOf throws.
        if(StringUtils.isValidString(nextPage))
            super.page=Integer.valueOf(nextPage);
        if(list != null){
            attendees.addAll(list);

            if(list.size()>0){
                // Same 10-item rule as the party list: a short or empty page marks the end and
                // hides the footer.
                if(list.size()!=10){
                    super.noMoreData=true;//没有更多的数据
                    listView.onLoadMoreComplete();
                    listView.footerLoadingView.setVisibility(View.GONE);
                }else{
                    listView.onLoadMoreComplete();
                }
            }else{
                super.noMoreData=true;//没有更多的数据
                listView.onLoadMoreComplete();
                listView.footerLoadingView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();//停止刷新
        }
    }

    @Override
    public void onAttendeeListFailed(String error) {
        // On failure the rows stay, loading is cleared so the next scroll or pull can retry, and
        // both indicators stop.
        if(getActivity() == null||getActivity().isFinishing())return;
        super.loading = false;
        listView.onLoadMoreComplete();//停止加载更多
        listView.onRefreshComplete();//停止刷新
        Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume(){
        // The same page name goes to onPageStart and onPageEnd so the two calls pair up.
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }
}
