/*
 * Lists finished downloads from DataManager.getCompletedTasks in a vertical list, using the
 * entries list, adapter and recycler_view_downloading inherited from BaseDownFragment. onCreate
 * fills entries before initViews builds the adapter over that list. onEntrySelected reloads the
 * whole list from DataManager, while loadData here removes every selected entry from the list and
 * deletes its record and its downloaded file.
 */
package im.huimai.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.adapter.DataDownloadAdapter;
import im.huimai.app.manage.DataManager;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.util.FileUtils;
import im.huimai.app.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseDownFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataManager manager = new DataManager(getActivity());
        entries.addAll(manager.getCompletedTasks());
    }

    @Override
    protected void initViews() {
        // The adapter is created here over entries, so entries must already be filled by onCreate
        // when initViews runs.
        adapter = new DataDownloadAdapter(getActivity(), entries, DataDownloadAdapter.DownloadType.DOWNLOADED);

        recycler_view_downloading.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view_downloading.setAdapter(adapter);
    }


    @Override
    public void onEntrySelected(DataEntry entry) {
        // Ignores the given entry and reloads all completed tasks, so any change stored through
        // DataManager shows up.
        entries.clear();
        DataManager manager = new DataManager(getActivity());
        entries.addAll(manager.getCompletedTasks());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadData() {
        DataManager manager = new DataManager(getActivity());
        List<DataEntry> selectedEntries = new ArrayList<>();
        for (DataEntry entry : entries) {
            if (entry.isSelected()) {
                selectedEntries.add(entry);
            }
        }
        // Selected items are collected first so that entries is not changed while it is being
        // iterated.
        entries.removeAll(selectedEntries);
        adapter.notifyDataSetChanged();

        // removes the records and the downloaded files of the selected entries
        for (DataEntry entry : selectedEntries) {
            manager.deleteData(entry);
            // The file path is appDirectory + name + "_" + id + "." + suffix; for example, name
            // report, id 12 and suffix pdf give report_12.pdf in that directory.
            FileUtils.deleteFile(StorageUtils.appDirectory + entry.getFileName() + "_" + entry.getId() + "." + entry.getFileSuffix());
        }
    }

    private static final String PAGE_NAME = "已下载";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.a(PAGE_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b(PAGE_NAME);
    }
}
