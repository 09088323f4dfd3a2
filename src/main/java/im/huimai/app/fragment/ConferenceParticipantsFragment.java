/*
 * Shows a conference's speakers and its paged list of attendees as two collapsible sections, and
 * reports both counts to a ConferenceInfoActivity host. onCreateView wires the views and starts
 * both loads through one ConferenceListModel, whose callbacks fill the adapters and update the
 * header texts. Attendee paging shares state among the pull-to-refresh listener, the load-more
 * listener, the scroll listener, refresh() and a broadcast receiver: the cursor lastId and the
 * flags refreshing, loadingMore and noMoreData. The flags keep a refresh and a load-more from
 * starting together, and tell onAttendeeListLoaded whether to replace or append the rows.
 */
package im.huimai.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.activity.ConferenceInfoActivity;
import im.huimai.app.activity.HonoredGuestInfoActivity;
import im.huimai.app.activity.SceneActivity;
import im.huimai.app.adapter.AttendeeAdapter;
import im.huimai.app.adapter.ParticipantsAdapter;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.entry.AttendeeEntry;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.SpeakerEntry;
import im.huimai.app.ui.LoadmoreRefreshPinnedListView;

import java.util.List;

public class ConferenceParticipantsFragment extends Fragment implements View.OnClickListener,AbsListView.OnScrollListener, ConferenceListModel.OnGetAttendeeListCallback, ConferenceListModel.OnGetSpeakerListCallback {

    private View rootView;
    private LinearLayout honoredGuestTitle;
    private LinearLayout participantsTitle;
    private  TextView honoredGuestText;
    private  TextView participantsText;
    private ImageView honoredGuestImg;
    private ImageView participantsImg;
    private RotateAnimation reverseAnim;
    private ListView honoredGuestList;
    private LoadmoreRefreshPinnedListView attendeeList;
    ParticipantsAdapter participantsAdapter;
    private AttendeeAdapter attendeeAdapter;
    private ConferenceListModel conferenceListModel;
    private ConferenceEntry conferenceEntry;
    /**
     * Set in onCreate from the host's type; stays 0 when the host is neither SceneActivity nor
     * ConferenceInfoActivity.
     */
    private int sourceType;
    private final static int TYPE_SCENE = 1;
    private final static int TYPE_CONFERENCE_INFO = 2;
    private static final String PAGE_NAME = "参会人员";
    /**
     * Paging cursor: null asks for the first page; onAttendeeListLoaded sets it to the server's
     * nextId for the next load-more.
     */
    String lastId = null ;
    /**
     * Set on any reload from the first page; reset by both attendee callbacks. While true,
     * load-more requests are ignored.
     */
    boolean refreshing=false;
    /**
     * Set while an appended page is in flight; while true, refreshes and the scroll trigger are
     * ignored.
     */
    boolean loadingMore = false;
    /**
     * True once a response returns an empty nextId; stops the scroll listener from starting
     * further load-more.
     */
    boolean noMoreData = false;
    /**
     * Reloads attendees from the first page when a ticket is created, unless a load-more is in
     * flight. Registered in onResume and unregistered in onPause, so it only reacts while the
     * fragment is resumed.
     */
    private BroadcastReceiver ticketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("im.huimai.app.TICKET_CREATED") && !loadingMore) {
                Log.v("状态","这是刷新");
                refreshing = true;
                loadingMore = false;
                noMoreData = false;
                lastId = null;
                loadAttendees(lastId, "10");

            }
        }
    };

    /**
     * Stores the conference in the arguments Bundle; onCreate reads it back under the same
     * "conferenceEntry" key, so the entry must be Serializable.
     */
    public static ConferenceParticipantsFragment newInstance(ConferenceEntry c){
        final ConferenceParticipantsFragment f = new ConferenceParticipantsFragment();
         Bundle args = new Bundle();
        args.putSerializable("conferenceEntry",c);
        f.setArguments(args);
        return f;
    }


    /**
     * Requires arguments set by newInstance; without them getArguments() is null and the cast line
     * fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conferenceEntry =(ConferenceEntry) getArguments().getSerializable("conferenceEntry");
        if(getActivity()instanceof SceneActivity){
            sourceType=TYPE_SCENE;
        }else if(getActivity()instanceof ConferenceInfoActivity){
            sourceType=TYPE_CONFERENCE_INFO;
        }
    }

    /**
     * rootView is inflated once and reused if the view is created again, but initViews and
     * loadData still run each time, so listeners are rewired and both lists reload.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_conference_info_participants, null);
        }
        initViews();
        loadData();
        return rootView;
    }

    /**
     * Every view lookup must run before any listener is attached. The footer starts hidden until a
     * full page arrives.
     */
    private void initViews() {
        reverseAnim = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.reverse_anim);
        honoredGuestTitle =(LinearLayout) rootView.findViewById(R.id.honored_guest_title);
        participantsTitle = (LinearLayout) rootView.findViewById(R.id.participants_title);
        honoredGuestText =(TextView)rootView.findViewById(R.id.honored_guest_text);
        participantsText =(TextView)rootView.findViewById(R.id.participants_text);
        honoredGuestImg =(ImageView)rootView.findViewById(R.id.honored_guest_img);
        participantsImg =(ImageView)rootView.findViewById(R.id.participants_img);
        honoredGuestList = (ListView)rootView.findViewById(R.id.honored_guest_list);
        attendeeList = (LoadmoreRefreshPinnedListView)rootView.findViewById(R.id.attendee_list);
        honoredGuestTitle.setOnClickListener(this);
        participantsTitle.setOnClickListener(this);
        // Pull-to-refresh restarts paging from page one; it does nothing while a load-more is
        // pending, so the two requests never overlap.
        attendeeList.setonRefreshListener(new LoadmoreRefreshPinnedListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loadingMore) {
                    Log.v("状态", "这是刷新");
                    refreshing = true;
                    loadingMore = false;
                    noMoreData = false;
                    lastId = null;
                    loadAttendees(lastId, "10");
                }
            }
        });

        // Load-more keeps the current lastId so the next page follows the last one received; it is
        // skipped during a refresh.
        attendeeList.setonLoadListener(new LoadmoreRefreshPinnedListView.OnLoadListener() {
            @Override
            public void onLoadMore() {
                if (!refreshing){
                    Log.v("状态", "这是加载");
                    loadingMore = true;
                    refreshing=false;
                    loadAttendees(lastId, "10");
                }
            }
        });
        attendeeList.footerLoadingView.setVisibility(View.GONE);
        attendeeList.setOnScrollListener(this);
        honoredGuestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes participantsAdapter was set by onSpeakerListLoaded; positions map
                // straight to its speaker entries.
                SpeakerEntry entry =(SpeakerEntry) participantsAdapter.getItem(position);
                Intent it= new Intent(getActivity(),HonoredGuestInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("speakerid",entry.getSpeakerid());
                it.putExtras(bundle);
                startActivity(it);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });



    }

    /**
     * Registers only the speaker callback here; loadAttendees registers the attendee callback
     * itself before each request. The initial attendee load counts as a refresh, so its result
     * replaces the rows.
     */
    private void loadData() {
        conferenceListModel = new ConferenceListModel(getActivity());
        conferenceListModel.registerCallback(ConferenceListModel.OnGetSpeakerListCallback.class, this);
        conferenceListModel.loadSpeakers(conferenceEntry.getConfId());
        refreshing = true;
        loadingMore = false;
        lastId = null;
        loadAttendees(lastId, "10");

        }


    /**
     * count is passed as a string; every caller in this class asks for "10", which matches the
     * page-size check in onAttendeeListLoaded.
     */
    final void loadAttendees(String lastId, String count) {
        conferenceListModel.registerCallback(ConferenceListModel.OnGetAttendeeListCallback.class, this);
        Log.d("参会者列表","lastId:"+lastId+";confId:"+conferenceEntry.getConfId());
        conferenceListModel.loadAttendees(conferenceEntry.getConfId(), lastId, count);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.honored_guest_title){
            if (honoredGuestList.getVisibility() == View.GONE) {
                participantsImg.setImageResource(R.drawable.btn_close);
                attendeeList.setVisibility(View.GONE);
                honoredGuestImg.setImageResource(R.drawable.btn_open);
                honoredGuestList.setVisibility(View.VISIBLE);
            } else {
                honoredGuestList.setVisibility(View.GONE);
                honoredGuestImg.setImageResource(R.drawable.btn_close);
            }

        }else if(v.getId()==R.id.participants_title) {
            if (attendeeList.getVisibility() == View.GONE) {
                honoredGuestImg.setImageResource(R.drawable.btn_close);
                honoredGuestList.setVisibility(View.GONE);
                participantsImg.setImageResource(R.drawable.btn_open);
                attendeeList.setVisibility(View.VISIBLE);
            } else {
                participantsImg.setImageResource(R.drawable.btn_close);
                attendeeList.setVisibility(View.GONE);
            }
        }
    }

    protected void setAttendeeCount(int p){
        // The fragment may also be hosted by SceneActivity
        if (!(getActivity() instanceof ConferenceInfoActivity)) {
            return;
        }
        ConferenceInfoActivity activity=(ConferenceInfoActivity)getActivity();
        activity.setAttendeeCount(p);
    }

    /**
     * Sends the speaker count through the host's setDataCount; does nothing for other hosts.
     */
    protected void setSpeakerCount(int p){
        if (!(getActivity() instanceof ConferenceInfoActivity)) {
            return;
        }
        ConferenceInfoActivity activity=(ConferenceInfoActivity)getActivity();
        activity.setDataCount(p);
    }
    @Override
    public void onSpeakerListLoaded(List<SpeakerEntry> speakerEntries) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        honoredGuestText.setText("嘉宾(" + speakerEntries.size() + ")");
        setSpeakerCount(speakerEntries.size());
        participantsAdapter = new ParticipantsAdapter(getActivity(), speakerEntries);
        honoredGuestList.setAdapter(participantsAdapter);
    }

    @Override
    public void onSpeakerListFailed(String errorMsg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        honoredGuestText.setText("嘉宾(0)");
    }

    @Override
    public void onAttendeeListLoaded(List<AttendeeEntry> attendeeEntries, String nextId, String total) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        setAttendeeCount(Integer.parseInt(total));
        this.lastId=nextId;
        participantsText.setText("已报名(" + total + ")");
        if (attendeeAdapter == null) {
            attendeeAdapter = new AttendeeAdapter(getActivity(), attendeeEntries,conferenceEntry);
            attendeeList.setAdapter(attendeeAdapter);
        }else{
            if(refreshing && !loadingMore) {
                attendeeAdapter.setAttendees(attendeeEntries);
            }else {
                attendeeAdapter.addAttendees(attendeeEntries);
            }
            }
        // A page of less than 10 entries means there is nothing more to load
        if(attendeeEntries.isEmpty() || attendeeEntries.size()%10!=0){
            attendeeList.footerLoadingView.setVisibility(View.GONE);
        }else {
            attendeeList.footerLoadingView.setVisibility(View.VISIBLE);
        }
        attendeeAdapter.notifyDataSetChanged();
        Log.v("listView", "长度:" + attendeeAdapter.getCount());
        // Both list indicators are cleared and both flags reset whatever kind of request this was,
        // so the next refresh or load-more is accepted.
        attendeeList.onRefreshComplete();
        attendeeList.onLoadMoreComplete();
        loadingMore=false;
        refreshing=false;
        if ("".equals(nextId)) noMoreData = true;
        else noMoreData = false;
    }

    @Override
    public void onAttendeeListFailed(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        participantsText.setText("已报名(0)");
        attendeeList.onRefreshComplete();
        attendeeList.onLoadMoreComplete();
        loadingMore=false;
        refreshing=false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getLastVisiblePosition() == view.getCount() - 1 &&
                scrollState == SCROLL_STATE_IDLE && !loadingMore && !noMoreData) {
            attendeeList.startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Public entry for callers outside the fragment; same first-page reload as pull-to-refresh and
     * the ticket broadcast.
     */
    public void refresh() {
        if (!loadingMore) {
            Log.v("状态", "这是刷新");
            refreshing = true;
            loadingMore = false;
            noMoreData = false;
            lastId = null;
            loadAttendees(lastId, "10");
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.huimai.app.TICKET_CREATED");
        getActivity().registerReceiver(ticketReceiver,filter);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        getActivity().unregisterReceiver(ticketReceiver);
    }

}
