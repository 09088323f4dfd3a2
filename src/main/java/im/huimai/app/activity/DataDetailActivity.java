/*
 * Shows one cached DataEntry as a two-page tab screen, with a detail fragment and a comment
 * fragment, and keeps a badge of unfinished downloads on the rl_right button. onCreate checks the
 * "dataId" extra against MyApplication.dataCache and finishes with a toast on any miss. It then
 * builds the fragments, labels the tabs and reads the badge count from DataManager. Once
 * registerDownloadReceiver is called, DownloadReceiver sends broadcasts for this entry's id to
 * detailFragment and refreshes the badge on completion; onDestroy unregisters it.
 */
package im.huimai.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.MyFragmentPageAadpter;
import im.huimai.app.application.MyApplication;
import im.huimai.app.fragment.DataCommentFragment;
import im.huimai.app.fragment.DataDetailFragment;
import im.huimai.app.manage.DataManager;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.system.service.DownloadService;

/**
 * Detail screen for one data entry, found by the "dataId" extra in MyApplication.dataCache,
 * with a detail tab and a comment tab.
 */
public class DataDetailActivity extends BaseTabActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	@Bind(R.id.rl_right)
	RelativeLayout rl_right;

	/**
	 * Set in initViewPager; DownloadReceiver forwards matching broadcasts to it.
	 */
	DataDetailFragment detailFragment;
	private DataCommentFragment commentFragment;
	private DataEntry dataEntry;

	/**
	 * Key into MyApplication.dataCache; 0 counts as missing and makes onCreate finish.
	 * DownloadReceiver compares broadcast entries against it.
	 */
	long dataId;

	@Bind(R.id.tv_count_download)
	TextView tv_count_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// rl_right is used right after super.onCreate, so the views must already be bound by then;
		// the button is shown even on a launch that finishes below.
		rl_right.setVisibility(View.VISIBLE);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			showToastMessage(getString(R.string.message_bundle_isnull));
			finish();
			return;
		}
		// getLong returns the default 0 when the extra is absent, so a missing id and an explicit
		// 0 leave by the same path.
		dataId = bundle.getLong("dataId", 0);
		if (dataId == 0) {
			showToastMessage(getString(R.string.message_bundle_isnull));
			finish();
			return;
		}
		// Each failed check toasts, finishes and returns, so nothing below runs for an activity
		// that is finishing.
		if (!MyApplication.dataCache.containsKey(dataId)) {
			showToastMessage(getString(R.string.message_bundle_isnull));
			finish();
			return;
		}
		// The key exists, but the stored value can still be null; the check below handles that
		// case for the tab label.
		dataEntry = MyApplication.dataCache.get(dataId);
		initTabTitles();
		initViewPager();
		if (dataEntry != null) {
			// Replaces the plain label set in initTabTitles with the count; for example, a comment
			// count of 5 gives 评论(5).
			rb_second.setText("评论("+dataEntry.getStateCommentCount()+")");
		}else{rb_second.setText("评论(0)");}
		setTitleBar("资料详情");
		updateDownloadCount();
	}

	public void initTabTitles() {

		rb_first.setText(getResources().getString(R.string.detail));
		rb_second.setText(getResources().getString(R.string.umeng_socialize_comment));
	}

	/**
	 * The order of the add calls fixes the page order: page 0 is the detail fragment and page 1
	 * the comments. fragments and vp_tab are inherited and must exist before this runs.
	 */
	public void initViewPager() {
		detailFragment = DataDetailFragment.newInstance(dataEntry);
		commentFragment = DataCommentFragment.newInstance(dataEntry);
		fragments.add(detailFragment);
		fragments.add(commentFragment);
		vp_tab.setAdapter(new MyFragmentPageAadpter(getSupportFragmentManager(), fragments));
	}

	/**
	 * Asks DataManager for the number of unfinished downloads. Any count above 0 is shown on the
	 * badge; otherwise the badge is removed from the layout with GONE.
	 */
	public void updateDownloadCount() {
		int count = new DataManager(this).getUnfinishedCount();
		if(count>0){
			tv_count_download.setVisibility(View.VISIBLE);
			tv_count_download.setText(String.valueOf(count));
		}else{
			tv_count_download.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows one more than the stored unfinished count (2 stored gives 3) and always makes the
	 * badge visible.
	 */
	public void incrementDownloadCount(){
		int count = new DataManager(this).getUnfinishedCount();
		tv_count_download.setVisibility(View.VISIBLE);
		tv_count_download.setText(String.valueOf(count+1));
	}
	/**
	 * Opens MyDataActivity with the left-push transition; the view binder routes rl_right clicks
	 * here.
	 */
	@OnClick(R.id.rl_right) public void rlRightClick() {

		Intent intent = new Intent(this, MyDataActivity.class);
		startActivity(intent);
		pushLeftTransition();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The entry and its id are saved under "entry" and "dataId" before super writes the rest
		// of the state.
		outState.putSerializable("entry", dataEntry);
		outState.putLong("dataId", dataId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session and page timing; each start here is paired with the end calls in onPause.
		MobclickAgent.onResume(this);// 统计时长
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}

	// Forwards download broadcasts for this entry to the detail fragment
	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

	@Override
	protected void onDestroy() {
		unregisterDownloadReceiver();
		super.onDestroy();
	}

	/**
	 * Listens for the progress, completion and error actions from DownloadService. Any exception
	 * while registering is swallowed, which leaves the receiver unregistered.
	 */
	public void registerDownloadReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(DownloadService.PROGRESS_UPDATE_ACTION);
			filter.addAction(DownloadService.DOWNLOAD_COMPLETE_ACTION);
			filter.addAction(DownloadService.DOWNLOAD_ERROR_ACTION);
			registerReceiver(downloadReceiver, filter);
		} catch (Exception ignored) {}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * the empty catch absorbs it, so this has no effect without a prior registration.
	 */
	public void unregisterDownloadReceiver() {
		try {
			unregisterReceiver(downloadReceiver);
		} catch (Exception ignored) {}
	}

	public void updateCommentCount() {
		// dataId must still be in dataCache here, or the get returns null and this throws.
		rb_second.setText("评论(" + MyApplication.dataCache.get(dataId).getStateCommentCount() + ")");
	}

    /**
     * Static nested receiver holding the activity explicitly; it reaches dataId, detailFragment
     * and updateDownloadCount through that reference.
     */
    static class DownloadReceiver extends BroadcastReceiver {
        final DataDetailActivity activity;

        DownloadReceiver(DataDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry the DataEntry under "data_entry", because the log and the
            // comparison below dereference it.
            DataEntry entry = (DataEntry)intent.getSerializableExtra("data_entry");
            Log.d("BroadcastReceiver", "dataId：" + this.activity.dataId + ";entry:" + entry.getId());
            // Broadcasts for other entries are ignored. Every matching action goes to the
            // fragment, and only completion also refreshes the badge count.
            if(entry.getId().equals(this.activity.dataId)) {
                this.activity.detailFragment.handleDownloadBroadcast(intent);
                if(intent.getAction().equals(DownloadService.DOWNLOAD_COMPLETE_ACTION)) {
                    this.activity.updateDownloadCount();
                }
            }

        }
    }
}
