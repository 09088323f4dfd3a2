/*
 * Shows a paged list of conferences for one trade read from the arguments, with pull-to-refresh,
 * load-more by a lastId cursor, an empty-state header and, for pattern 3, a seminar poster header.
 * Every request goes through loadConferences, which creates a ConferenceListModel; results come
 * back to onConferenceListLoaded or onConferenceListFailed. The flags loaded, loadingMore, noMore,
 * lastId and needsClear are shared by the refresh listener, the location receiver, the scroll
 * listener and those callbacks. The location receiver is registered from onCreate to onDestroy;
 * the refresh receiver from onResume to onPause. Because the adapter and flags belong to the
 * fragment instance, they outlive view recreation, and onCreateView rebuilds the footer and empty
 * state from them.
 */
package im.huimai.app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.app.adapter.ConferenceEntryAdapter;
import im.huimai.app.common.Constant;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.SeminarEntry;
import im.huimai.app.model.entry.TradeEntry;
import im.huimai.app.model.entry.gson.BaseConfList;
import im.huimai.app.model.entry.gson.ConferenceList;
import im.huimai.app.ui.LoadmoreRefreshPinnedListView;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.ScreenUtils;
import im.huimai.app.util.StringUtils;

import java.util.List;

/**
 * 类名：ConferenceChildFragment<br>
 * 实现功能：会议列表页面<br>
 *
 */
@SuppressLint("ValidFragment")
public class ConferenceChildFragment extends BaseFragment implements
		AbsListView.OnScrollListener, ConferenceListModel.OnGetConferenceListCallback {

	LoadmoreRefreshPinnedListView listView = null;
	private ConferenceListModel listModel = null;
	ConferenceEntryAdapter adapter = null;

	private FrameLayout noChildHead;
	RelativeLayout noConfLayout;
	private TextView seeConfText;
	private LinearLayout seminarLayout;

	private static final String TAG = ConferenceChildFragment.class.getName();

	/**
	 * Set on the first onCreateView so that later view recreations restore state from the adapter
	 * instead of requesting page 0 again.
	 */
	private boolean loaded = false;
	/**
	 * Set while a request is in flight; onScrollStateChanged checks it so one page is not
	 * requested twice.
	 */
	boolean loadingMore = false;
	boolean noMore = false;
	/**
	 * Cursor returned by the previous page and passed to the next load-more; 0 requests the first
	 * page.
	 */
	int lastId;
	/**
	 * Compared against ConferenceListModel.lastRequestTime in onResume to decide whether the
	 * adapter needs redrawing.
	 */
	long lastRefreshTime = 0;
	/**
	 * A reload sets this flag so that old rows stay visible until the first new page arrives; only
	 * then is the adapter cleared.
	 */
	boolean needsClear = false;

	private TradeEntry tradeEntry;

	public static final String REFRESH_CONFERENCE_ACTION = "im.huimai.app.REFRUSH_CONFERENCE";

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 *
	 * @return A new instance of fragment ConferenceChildFragment.
	 */
	public static ConferenceChildFragment newInstance(TradeEntry tradeEntry) {
		// Both factories store the trade entry under "tradeEntry", which onCreate and
		// setupListView read back; the seminar variant also stores the SeminarEntry that
		// setupListView reads for pattern 3.
		ConferenceChildFragment fragment = new ConferenceChildFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("tradeEntry", tradeEntry);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public static ConferenceChildFragment newInstanceWithSeminar(TradeEntry tradeEntry, SeminarEntry entry) {
		ConferenceChildFragment fragment = new ConferenceChildFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("tradeEntry", tradeEntry);
		bundle.putSerializable("seminar", entry);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Android re-creates fragments through the public no-argument constructor, which is why state
	 * travels in the arguments Bundle.
	 */
	public ConferenceChildFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate because setupListView, called from onCreateView, needs the pattern and
		// loadConferences needs the ids.
		tradeEntry = (TradeEntry) getArguments().getSerializable("tradeEntry");
		adapter = new ConferenceEntryAdapter(getActivity());
		registerLocationReceiver();
		Log.i(TAG, ((TradeEntry) getArguments().getSerializable("tradeEntry"))
				.getTradeName()
				+ "onCreate");
	}

	@Override
	public void onResume() {
		// Example: if the model last requested at time 5000 and this fragment last redrew at 0,
		// the list is redrawn and the stamp becomes the current time.
		if (ConferenceListModel.lastRequestTime > lastRefreshTime) {
			lastRefreshTime = System.currentTimeMillis();
			adapter.notifyDataSetChanged();
		}
		// Paired with the unregister in onPause, so refresh broadcasts are heard only while the
		// fragment is resumed.
		registerRefreshReceiver();
		super.onResume();
		MobclickAgent.onPageStart(((TradeEntry) getArguments().getSerializable(
				"tradeEntry")).getTradeName()
				+ "会议列表");
	}

	@Override
	public void onDestroy() {
		// Registered in onCreate, so the receiver hears the city picked while this fragment is
		// paused; unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. That exception is caught so onDestroy always reaches super.
		try {
			getActivity().unregisterReceiver(locationReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A city change resets the list exactly as pull-to-refresh does: the empty state is
			// hidden, the loading footer is shown, the cursor goes back to 0 and page 0 is
			// requested.
			if (action.equals("im.huimai.app.LOCATION_CHANGE")) {
				if (noConfLayout.getVisibility() == View.VISIBLE) {
					noConfLayout.setVisibility(View.GONE);
				}
				if (listView.footerTextView.getVisibility() == View.GONE) {
					listView.footerTextView.setVisibility(View.VISIBLE);
				}
				listView.footerLoadingView.setVisibility(View.VISIBLE);
				listView.footerTextView.setText("正在加载...");
				noMore = false;
				lastId = 0;
				needsClear = true;
				loadingMore = true;
				loadConferences(0);
			}
		}
	};
	
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// These broadcasts only redraw existing rows; nothing is reloaded. Stamping the time
			// lets the next onResume skip its redraw unless the model has made a newer request.
			lastRefreshTime = System.currentTimeMillis();
			adapter.notifyDataSetChanged();
		}
	};
	
	private void registerLocationReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("im.huimai.app.LOCATION_CHANGE");
		getActivity().registerReceiver(locationReceiver, filter);
	}

	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_CONFERENCE_ACTION);
		filter.addAction("im.huimai.app.TICKET_CREATED");
		filter.addAction("im.huimai.app.TICKET_CREATED_FAILED");
		getActivity().registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(refreshReceiver);
		super.onPause();
		MobclickAgent.onPageEnd(((TradeEntry) getArguments().getSerializable(
				"tradeEntry")).getTradeName()
				+ "会议列表");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {
		Log.i(TAG, ((TradeEntry) getArguments().getSerializable("tradeEntry"))
				.getTradeName()
				+ "onCreateView");
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_conf_child, null);
		listView = (LoadmoreRefreshPinnedListView) v
				.findViewById(R.id.pslv_meeting);
		noChildHead = (FrameLayout) getLayoutInflater(savedInstanceState)
				.inflate(R.layout.head_no_child, null);
		noConfLayout = (RelativeLayout) noChildHead.findViewById(R.id.rl_no_conf);
		seeConfText = (TextView) noChildHead.findViewById(R.id.tv_see_conf);
		setupListView();
		// On a first view a load starts; on recreation the "no more" footer and the empty-state or
		// footer visibility are rebuilt from noMore and the adapter count.
		if (!loaded) {
			loaded = true;
			loadConferences(0);
		} else {
			if (noMore) {
				listView.onLoadMoreComplete();
				listView.footerTextView.setText("没有更多会议了");
			}
			if (adapter.getCount() == 0) {
				noConfLayout.setVisibility(View.VISIBLE);
				listView.footerTextView.setVisibility(View.GONE);
			} else {
				noConfLayout.setVisibility(View.GONE);
				listView.footerTextView.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}

	private void setupListView() {
		// The empty-state header is always added first; any seminar header is added after it.
		listView.addHeaderView(noChildHead);
		// pattern 3: seminar, which may carry a poster header
		if (tradeEntry.getPattern() == 3) {
			SeminarEntry entry = (SeminarEntry) getArguments().getSerializable("seminar");
			String uri = entry.getSeminarPosterUri();
			// With no poster URI no seminar header is built, so seminarLayout stays null and
			// onConferenceListLoaded skips it.
			if (uri == null || !StringUtils.isValidString(uri)) {
			} else {
				addSeminarHeader(entry);
			}
		}
		listView.setAdapter(adapter);
		listView.setShadowVisible(false);
		listView.setonRefreshListener(new LoadmoreRefreshPinnedListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (noConfLayout.getVisibility() == View.VISIBLE) {
					noConfLayout.setVisibility(View.GONE);
				}
				listView.footerTextView.setVisibility(View.VISIBLE);
				listView.footerLoadingView.setVisibility(View.VISIBLE);
				listView.footerTextView.setText("正在加载...");
				noMore = false;
				lastId = 0;
				needsClear = true;
				loadingMore = true;
				loadConferences(0);
			}

		});
		listView.setonLoadListener(new LoadmoreRefreshPinnedListView.OnLoadListener() {

			@Override
			public void onLoadMore() {
				loadingMore = true;
				// Uses the field lastId, which holds the cursor from the last page loaded.
				loadConferences(lastId);
			}

		});
		listView.setOnScrollListener(this);
		seeConfText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("type", "发布会议");
				intent.putExtra("url", "http://conference-app.example/conference/create.htm");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	private void loadConferences(int lastId) {
		// Each request builds a new model with this fragment as its callback.
		listModel = new ConferenceListModel(getActivity());
		listModel.registerCallback(ConferenceListModel.OnGetConferenceListCallback.class, this);
		if (tradeEntry != null) {
			listModel.loadConferences(tradeEntry.getPattern(),
					tradeEntry.getTradeId(), tradeEntry.getSeminarId(),
					lastId);
		}
	}

	@Override
	public void onConferenceListLoaded(BaseConfList list) {
		// Clearing here rather than when the reload starts keeps the old rows on screen during the
		// request.
		if (needsClear) {
			needsClear = false;
			adapter.clear();
		}
		loadingMore = false;
		ConferenceList conferenceList = (ConferenceList) list;
		List<ConferenceEntry> confs = conferenceList.getConferenceEntries();
		if (confs.size() > 0) {
			for (int i = 0; i < confs.size(); i++) {
				adapter.addConference(confs.get(i));
			}
		}
		listView.onLoadMoreComplete();
		// A non-empty lastId such as "120" becomes the next cursor 120; an empty one marks the end
		// of the list and sets the footer text.
		if (StringUtils.isValidString(conferenceList.getLastId())) {
			this.lastId = Integer.parseInt(conferenceList.getLastId());
		} else {
			noMore = true;
			listView.footerTextView.setText("没有更多会议了");
		}
		// An empty adapter shows the empty-state header and hides the footer; otherwise the
		// seminar header, if any, becomes visible along with the footer.
		if (adapter.getCount() == 0) {
			noConfLayout.setVisibility(View.VISIBLE);
			listView.footerTextView.setVisibility(View.GONE);
		} else {
			if (seminarLayout != null) {
				seminarLayout.setVisibility(View.VISIBLE);
			}
			noConfLayout.setVisibility(View.GONE);
			listView.footerTextView.setVisibility(View.VISIBLE);
		}
		// Ends the pull-to-refresh indicator after a page from either source has been handled.
		listView.onRefreshComplete();
	}

	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onConferenceListFailed() {
		// The response can arrive after the fragment has been detached, when there is no activity
		// for the Toast, so it returns early then.
		if (getActivity() == null){
			return;
		}
		loadingMore = false;
		// Both indicators are reset and loadingMore is cleared, so the user can pull again or
		// scroll to retry.
		listView.onLoadMoreComplete();
		listView.onRefreshComplete();
		Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more starts only when scrolling stops with the last row visible; for example, with
		// 21 rows including headers and footer, the last visible position must be 20.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& scrollState == SCROLL_STATE_IDLE) {
			if (noMore || loadingMore) {
				return;
			}
			listView.startLoadMore();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void addSeminarHeader(final SeminarEntry entry) {
		seminarLayout = new LinearLayout(getActivity());
		// m starts as 15 dp. The header height is a quarter of the screen width plus top and
		// bottom margins; if 15 dp is 45 px on a 1080 px screen, the height is 270 + 90 = 360 px.
		int m = DipPxTransformUtil.dipToPx(getActivity(), 15);
		seminarLayout.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(getActivity()), ScreenUtils.getScreenWidth(getActivity()) / 4 + m * 2));
		SelectableRoundedImageView iv = new SelectableRoundedImageView(getActivity());
		final int width = ScreenUtils.getScreenWidth(getActivity());
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		lp.setMargins(m, m, m, m);
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setBackgroundColor(getResources().getColor(R.color.meet_bg));
		// m is reused as a 1 dp corner radius once the margins have been applied.
		m = DipPxTransformUtil.dipToPx(getActivity(), 1);
		iv.setCornerRadii(m, m, m, m);
		seminarLayout.addView(iv);
		listView.addHeaderView(seminarLayout);
		// The thumbnail is requested at the screen width minus 30 dp, by a quarter of that width;
		// in the example above, 990 by 247 px.
		int borderWidth = width - DipPxTransformUtil.dipToPx(getActivity(), 30);
		// The image URL is Constant.deviceId followed by the thumbnail path; the placeholder shows
		// while loading and the error drawable on failure.
		Picasso.with(getActivity()).load(Constant.deviceId + StringUtils.buildThumbnailPath(entry.getSeminarPosterUri(), borderWidth, borderWidth / 4))
				.error(R.drawable.load_failed).placeholder(R.drawable.loading_seminar).into(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", entry.getSeminarName());
				intent.putExtra("url", entry.getSeminarLinkUrl());
				startActivity(intent);
				pushLeftTransition();
			}
		});
		// The header stays hidden until conferences arrive; onConferenceListLoaded makes it
		// visible once the adapter has entries.
		if (adapter == null || adapter.getCount() == 0) {
			seminarLayout.setVisibility(View.GONE);
		}
	}

}
