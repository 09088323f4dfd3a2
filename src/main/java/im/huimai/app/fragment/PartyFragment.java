/*
 * Shows a paged list of parties whose kind comes from the "type" argument set by newInstance.
 * onCreateView builds the list, adapter and an empty-state header, then asks PartyModel for the
 * current page with this fragment as the callback. onSuccess and onFailure update state shared
 * with BaseListViewFragment (page, loading, noMoreData, isRefresh) and drive the list's refresh
 * and load-more indicators. A page of fewer than 10 items is taken as the last page.
 */
package im.huimai.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import im.huimai.app.R;
import im.huimai.app.adapter.PartyAdapter;
import im.huimai.app.model.PartyModel;
import im.huimai.app.model.entry.PartyEntry;
import im.huimai.app.ui.LoadmoreRefreshPinnedListView;

import java.util.ArrayList;
import java.util.List;

public class PartyFragment extends BaseListViewFragment implements PartyModel.OnGetPartiesCallback{

    private List<PartyEntry> parties=new ArrayList<>();
    private PartyAdapter adapter;

    private View headerView;
    private RelativeLayout noneView;

    public static Fragment newInstance(int type) {
        PartyFragment fragment = new PartyFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_parties, container, false);
        onViewReady(view);
        initListView();
        // page is the inherited field, so the first request uses whatever BaseListViewFragment
        // starts it at.
        loadData(page);
        return view;
    }

    @Override
    protected void onViewReady(View view){

        listView = (LoadmoreRefreshPinnedListView) view.findViewById(R.id.lv_my_parties);

        // getArguments() is dereferenced without a check, so the fragment must be built through
        // newInstance.
        int type = getArguments().getInt("type");
        // 列表类型决定适配器的布局
        if(type == 0){
            // Type 0 passes mode 3 to the adapter; type 1 or any other value passes 2.
            adapter=new PartyAdapter(getActivity(), parties, 3);
        }else{
            adapter=new PartyAdapter(getActivity(), parties, 2);
        }
        // The empty-state view lives inside a list header, so it appears above the rows rather
        // than replacing the list.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_none_head, null);
        noneView = (RelativeLayout) headerView.findViewById(R.id.rl_none);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData(long page) {
        // A new model is made per request, and the callback is registered before the request so
        // the reply reaches onSuccess or onFailure.
        PartyModel partyModel=new PartyModel();
        partyModel.registerCallback(PartyModel.OnGetPartiesCallback.class, this);
        partyModel.getParties(getArguments().getInt("type"), page);
    }

    /**
     * 获取活动列表成功后
     * @param list
     */
    @Override
    public void onSuccess(List<PartyEntry> list,long page) {
        // The reply can arrive after the activity is gone; touching views then would fail.
        if(getActivity() == null||getActivity().isFinishing())return;
        // Rows are cleared only when the refreshed data arrives, so old rows stay visible while
        // the refresh runs.
        if(isRefresh){//如果正在执行下打刷新操作
            isRefresh = false;
            parties.clear();
        }
        if(listView.getVisibility()==View.GONE)
            listView.setVisibility(View.VISIBLE);
        super.loading = false;
        // The page to request next is taken from the callback, not computed here.
        super.page=page;
        if(list != null){
            parties.addAll(list);

            if(list.size()>0){
                // 10 items means more may follow; 7 or 0 items set noMoreData and hide the loading
                // footer.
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
            // Checks the accumulated list, so a refresh that returns nothing shows the empty
            // state.
            if (parties.size() == 0) {
                noneView.setVisibility(View.VISIBLE);
            } else {
                noneView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();//停止刷新
        }
    }

    @Override
    public void onFailure() {
        // On failure the rows and page stay unchanged, and loading is cleared so a later scroll or
        // pull can retry.
        if(getActivity() == null||getActivity().isFinishing())return;
        super.loading = false;
        listView.onLoadMoreComplete();//停止加载更多
        listView.onRefreshComplete();//停止刷新
        Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
    }
}
