/*
 * Lists downloading and downloaded files in two tabs and keeps them current from DownloadService
 * broadcasts. An editing flag drives a shared edit mode: tv_edit toggles it, and the delete action
 * reloads both fragments before leaving it. downloadReceiver is registered in onResume and removed
 * in onStop, so progress, completion and error updates reach the fragments only while it is
 * registered.
 */
package im.huimai.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.MyFragmentPageAadpter;
import im.huimai.app.fragment.DownloadedFragment;
import im.huimai.app.fragment.DownloadingFragment;
import im.huimai.app.manage.DataManager;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.system.service.DownloadService;

public class MyDataActivity extends BaseTabActivity {
    @Bind(R.id.tv_edit)
    TextView tv_edit;

    @Bind(R.id.ll_delete)
    LinearLayout ll_delete;

    DownloadingFragment downloadingFragment;
    DownloadedFragment downloadedFragment;

    /**
     * The only record of edit mode. edit() flips it through enterEditMode and exitEditMode.
     */
    private boolean editing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabTitles();
        setupFragments();
        setTitleBar("我的资料");
        // Opens on the downloaded tab, index 1, when no download is unfinished. This needs the
        // adapter that setupFragments set just above.
        DataManager dataManager = new DataManager(this);
        if (dataManager.getUnfinishedCount() == 0) {
            vp_tab.setCurrentItem(1);
        }
        tv_edit.setVisibility(View.VISIBLE);
    }

    public void setTabTitles() {
        rb_first.setText(getResources().getString(R.string.data_downloading));
        rb_second.setText(getResources().getString(R.string.data_downloaded));
    }

    public void setupFragments() {
        downloadingFragment = new DownloadingFragment();
        downloadedFragment = new DownloadedFragment();
        fragments.add(downloadingFragment);
        fragments.add(downloadedFragment);
        vp_tab.setAdapter(new MyFragmentPageAadpter(getSupportFragmentManager(), fragments));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Registered again on every resume, paired with the unregister in onStop.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadService.PROGRESS_UPDATE_ACTION);
        filter.addAction(DownloadService.DOWNLOAD_COMPLETE_ACTION);
        filter.addAction(DownloadService.DOWNLOAD_ERROR_ACTION);
        registerReceiver(downloadReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Caught because unregisterReceiver throws if the receiver is not currently registered.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_edit)
    public void edit() {
        if (editing) {
            exitEditMode();
        } else {
            enterEditMode();
        }
    }

    private void enterEditMode() {
        // Both fragments switch into edit mode together so the single delete bar applies to both
        // tabs.
        editing = true;
        ll_delete.setVisibility(View.VISIBLE);
        downloadingFragment.enterEditMode();
        downloadedFragment.enterEditMode();
        tv_edit.setText("取消");
    }

    private void exitEditMode() {
        editing = false;
        ll_delete.setVisibility(View.GONE);
        downloadedFragment.exitEditMode();
        downloadingFragment.exitEditMode();
        tv_edit.setText("编辑");
    }

    /**
     * Reloads both lists first, then clears edit state the same way exitEditMode does.
     */
    @OnClick(R.id.tv_delete)
    public void delete() {
        downloadingFragment.loadData();
        downloadedFragment.loadData();
        editing = false;
        ll_delete.setVisibility(View.GONE);
        downloadedFragment.exitEditMode();
        downloadingFragment.exitEditMode();
        tv_edit.setText("编辑");
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A progress update only refreshes the row in the downloading list.
            if (intent.getAction().equals(DownloadService.PROGRESS_UPDATE_ACTION)) {
                // Every action carries the entry as a Serializable extra under data_entry.
                DataEntry entry = (DataEntry) intent.getSerializableExtra("data_entry");
                downloadingFragment.updateEntry(entry);
            } else if (intent.getAction().equals(DownloadService.DOWNLOAD_COMPLETE_ACTION)) {
                DataEntry entry = (DataEntry) intent.getSerializableExtra("data_entry");
                // A finished download is handed to both fragments, since it concerns both lists.
                downloadingFragment.onEntrySelected(entry);
                downloadedFragment.onEntrySelected(entry);
            }else if(intent.getAction().equals(DownloadService.DOWNLOAD_ERROR_ACTION)){
                // An error refreshes the downloading row and shows a short toast.
                DataEntry entry = (DataEntry) intent.getSerializableExtra("data_entry");
                downloadingFragment.updateEntry(entry);
                Toast.makeText(MyDataActivity.this,"下载失败，请稍后重试",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
