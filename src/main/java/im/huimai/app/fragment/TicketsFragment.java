/*
 * Lists the user's tickets of one type, with paging and pull-to-refresh driven by fields inherited
 * from BaseListViewFragment. The first onCreateView starts a load with the inherited page cursor;
 * TicketModel reports back through onSuccess or onFailure, which this fragment implements.
 * onSuccess appends results, advances the cursor from the returned last id, marks the end of data
 * when there is no last id, and switches to an empty-state layout when no tickets exist. reload
 * restarts from cursor 0 with the refresh flag set, so the next success replaces the list. Tapping
 * a ticket opens its QR code screen.
 */
package im.huimai.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.TicketQRCodeActivity;
import im.huimai.app.adapter.TicketEntryAdapter;
import im.huimai.app.model.TicketModel;
import im.huimai.app.model.entry.TicketEntry;
import im.huimai.app.model.entry.gson.TicketList;
import im.huimai.app.ui.LoadmoreRefreshPinnedListView;
import im.huimai.app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketsFragment extends BaseListViewFragment implements TicketModel.OnGetUserTicketListCallback {

    private final static String SIGN_IN_TEXT = "签到";

    private TicketEntryAdapter ticketAdapter;

    /**
     * Shared by reference with ticketAdapter and kept when the view is recreated, so appending
     * here and notifying the adapter updates the list.
     */
    List<TicketEntry> tickets = new ArrayList<TicketEntry>();

    private RelativeLayout noTicketLayout;
    private TextView seeConferenceView;

    /**
     * Stops a recreated view from loading the first page again and appending duplicates to the
     * retained tickets list.
     */
    private boolean initialLoadStarted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ticket, container, false);
        onViewReady(view);
        initListView();
        if (!initialLoadStarted) {
            initialLoadStarted = true;
            loadData(page);
        }
        return view;
    }

    /**
     * The type is stored in the arguments, and getType falls back to 0 when it is absent; it
     * selects the ticket list requested and the label chosen in onResume and onPause.
     */
    public static TicketsFragment newInstance(int type){
        TicketsFragment fragment = new TicketsFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public int getType(){
        return getArguments().getInt("type", 0);
    }

    @Override
    protected void onViewReady(View view) {
        listView = (LoadmoreRefreshPinnedListView) view.findViewById(R.id.pslv_meeting);
        noTicketLayout = (RelativeLayout) view.findViewById(R.id.rl_no_ticket);
        seeConferenceView = (TextView)view.findViewById(R.id.tv_see_conf);
    }

    @Override
    protected void initListView() {

        super.initListView();
        ticketAdapter = new TicketEntryAdapter(getActivity(), tickets);
        listView.setAdapter(ticketAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), TicketQRCodeActivity.class);
                // Item positions count header views, so with one header a tap at position 1 maps
                // to tickets index 0.
                intent.putExtra("ticketEntey", (Serializable) tickets.get(position - listView.getHeaderViewsCount()));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        seeConferenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("seeMoreConf", true);
                // REORDER_TO_FRONT brings an existing MainActivity instance forward with the
                // seeMoreConf extra instead of stacking a new one, and this activity then
                // finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    protected void loadData(long next_id) {
        TicketModel model = new TicketModel();
        model.registerCallback(TicketModel.OnGetUserTicketListCallback.class, this);
        // next_id is the cursor: 0 from reload, otherwise the last id from the previous response.
        model.getUserTicketList(getType(), next_id);
    }

    @Override
    public void onSuccess(TicketList list) {

        // 刷新
        if (isRefresh) {
            // The refresh flag is cleared before appending, so only the first success after reload
            // replaces the old tickets.
            isRefresh = false;
            tickets.clear();
        }

        // Restores the list if an earlier empty result had hidden it behind the no-ticket layout.
        if(listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
            noTicketLayout.setVisibility(View.GONE);
        }

        loading = false;

        List<TicketEntry> ticketTmp = list.getTickets();
        // When the response has no ticket list, nothing is appended and the load-more and refresh
        // indicators are left unchanged here.
        if(null != ticketTmp) {
            tickets.addAll(ticketTmp);
            //LoadMore finish
            listView.onLoadMoreComplete();
            ticketAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }

        if(StringUtils.isValidString(list.getLastId())) {
            // The last id is parsed as an integer and becomes the cursor for the next loadData
            // call.
            page = Integer.valueOf(list.getLastId());
        }else {
            // With no usable last id, paging stops and the footer text reports that there is
            // nothing more.
            noMoreData = true;

            listView.onLoadMoreComplete();
            listView.footerTextView.setText("没有更多门票了");
        }

        // Checked after appending, so the empty layout shows only when both the existing and the
        // new results are empty.
        if(tickets.size() == 0) {
            noTicketLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure() {
        loading = false;
        listView.onLoadMoreComplete();
        listView.onRefreshComplete();
        if(null != getActivity()) {
            Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
        }
    }

    public void reload(){
        // Sets the refresh flag so the matching onSuccess clears tickets before adding the first
        // page again.
        isRefresh = true;
        loadData(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Types 1, 2 and 3 map to fixed labels, and any other type passes an empty string.
        String str = "";
        if(getType() == 1){
            str = "未签到";
        }else if(getType() == 2){
            str = "已签到";
        }else if(getType() == 3){
            str = "已过期";
        }
        MobclickAgent.a(str);
    }

    @Override
    public void onPause() {
        super.onPause();
        String str = "";
        if(getType() == 1){
            str = "未签到";
        }else if(getType() == 2){
            str = "已签到";
        }else if(getType() == 3){
            str = "已过期";
        }
        MobclickAgent.b(str);
    }
}
