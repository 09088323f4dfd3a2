package im.huimai.app.fragment;

import android.os.Bundle;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.app.adapter.VedioAdapter;
import im.huimai.app.model.VedioModel;
import im.huimai.app.model.entry.VideoEntry;
import im.huimai.app.model.entry.gson.VideoList;
import im.huimai.app.ui.LoadmoreRefreshPinnedListView;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Video list page. Entries load in pages, and the server's lastId becomes the cursor for the next
 * page.
 */
public class LiveFragment extends BaseListViewFragment implements
    VedioModel.OnGetVideoListCallback {

  /**
   * The adapter holds this same list, so it is cleared on refresh and appended to otherwise, never
   * replaced.
   */
  List<VideoEntry> videoEntries = new ArrayList<VideoEntry>();

  private static final String PAGE_NAME = "直播";
  /**
   * The fragment can outlive its view. This flag keeps the first load to once per instance, and a
   * recreated view shows the entries already held.
   */
  private boolean initialLoadDone = false;
  private VedioAdapter adapter;

  @Override
  protected void onViewReady(View rootView) {
    listView = (LoadmoreRefreshPinnedListView) rootView.findViewById(R.id.lv_list);
  }

  @Override
  protected void loadData(long page) {
    VedioModel vedioModel = new VedioModel();
    vedioModel.registerCallback(VedioModel.OnGetVideoListCallback.class, this);
    // Page 0 asks for the first page with no cursor.
    if (page == 0) {
      vedioModel.getVideoList(null);
    } else {
      vedioModel.getVideoList(String.valueOf(page));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_live, container, false);
    onViewReady(rootView);
    initListView();

    if (!initialLoadDone) {
      initialLoadDone = true;
      loadData(page);
    } else {
      // A recreated list view shows its footer again, so hide it when the last page has already
      // arrived.
      if (noMoreData) {
        listView.onRefreshComplete();
        listView.footerLoadingView.setVisibility(View.GONE);
      }
    }

    return rootView;
  }

  @Override
  protected void initListView() {
    super.initListView();
    adapter = new VedioAdapter(getActivity(), videoEntries);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header views, so subtract them. Clicks at or past the entry count, such
        // as the footer, do nothing.
        int newPos = position - listView.getHeaderViewsCount();
        if (newPos < videoEntries.size()) {
          Intent intent = new Intent(getActivity(), WebViewActivity.class);
          intent.putExtra("title", videoEntries.get(newPos).getVideoName());
          intent.putExtra("url", videoEntries.get(newPos).getVideoUri());
          intent.putExtra("videoSource",
              videoEntries.get(position - listView.getHeaderViewsCount()).getVideoSource());
          startActivity(intent);
          getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
      }
    });
  }

  @Override
  public void onSuccess(VideoList videoList) {
    // Results that arrive after the activity is gone or finishing are dropped.
    if (videoList != null && getActivity() != null && !getActivity().isFinishing()) {
      if (isRefresh) {
        isRefresh = false;
        videoEntries.clear();
      }

      if (listView.getVisibility() == View.GONE) {
        listView.setVisibility(View.VISIBLE);
      }

      loading = false;

      List<VideoEntry> newEntries = videoList.getVideoEntries();

      // Without a lastId the cursor stays as it was.
      if (StringUtils.isValidString(videoList.getLastId())) {
        page = Integer.valueOf(videoList.getLastId());
      }

      // A null entry list leaves everything untouched, including the refresh and load-more
      // indicators.
      if (newEntries != null) {
        videoEntries.addAll(newEntries);
        // A full page is 10 entries. Getting 10 keeps load-more on, while 7 or 0 ends paging and
        // hides the footer.
        if (newEntries.size() > 0) {
          // anything but a full page of 10 entries means there is no more data
          if (newEntries.size() != 10) {
            noMoreData = true;
            listView.footerLoadingView.setVisibility(View.GONE);
          }
        } else {
          noMoreData = true;
          listView.footerLoadingView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
      }
    }
  }

  @Override
  public void onFailure() {
    if (getActivity() != null && !getActivity().isFinishing()) {
      loading = false;
      listView.onRefreshComplete();
      listView.onLoadMoreComplete();
      Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The same page name goes to the matching call in onPause.
    MobclickAgent.a(PAGE_NAME);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.b(PAGE_NAME);
  }
}
