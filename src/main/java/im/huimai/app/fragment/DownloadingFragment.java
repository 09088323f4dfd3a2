/*
 * Lists active and then paused download tasks and keeps DownloadService informed about them.
 * onCreate loads both groups into the inherited entries list, builds the adapter, and sends the
 * service one intent with type 6 per entry; initViews only attaches that adapter. updateEntry
 * swaps in fresher DataEntry objects by id, onEntrySelected drops one entry by id, and loadData
 * removes the selected entries, sending a type 4 intent for each and deleting its record.
 */
package im.huimai.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.adapter.DataDownloadAdapter;
import im.huimai.app.manage.DataManager;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.system.service.DownloadService;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseDownFragment {




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataManager manager = new DataManager(getActivity());

        // Active tasks are added first, so they are listed above paused ones.
        entries.addAll(manager.getActiveTasks());
        entries.addAll(manager.getPausedTasks());

        // Built in onCreate rather than initViews, so getAdapter and updateEntry have an adapter
        // as soon as the fragment is created.
        adapter = new DataDownloadAdapter(getActivity(), entries, DataDownloadAdapter.DownloadType.DOWNLOADING);


        for (DataEntry entry : entries) {
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.putExtra("type", 6);
            intent.putExtra("data_entry", entry);
            getActivity().startService(intent);

        }
    }

    @Override
    protected void initViews() {


        recycler_view_downloading.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view_downloading.setAdapter(adapter);
    }

    public DataDownloadAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onEntrySelected(DataEntry entry) {

        for (DataEntry mEntry : entries) {
            // Ids are compared by subtraction; breaking right after the removal stops the for-each
            // loop before it can continue over the changed list.
            if (mEntry.getId() - entry.getId() == 0) {
                entries.remove(mEntry);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void updateEntry(DataEntry entry) {
        // contains uses DataEntry.equals; when it finds a match, only a refresh is needed.
        if (!entries.contains(entry)) {
            // replaces the entry with the same id, keeping its selection state
            for (int i = 0; i < entries.size(); i++) {
                // An entry whose id is not already listed is dropped, because nothing is ever
                // added here.
                if (entries.get(i).getId() - entry.getId() == 0) {
                    entry.setIsSelected(entries.get(i).isSelected());
                    entries.set(i, entry);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            adapter.notifyDataSetChanged();
        }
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

        entries.removeAll(selectedEntries);
        adapter.notifyDataSetChanged();

        for (DataEntry entry : selectedEntries) {
            Intent intent = new Intent(getActivity(), DownloadService.class);
            // Each intent carries the entry under data_entry with type 4, and the entry's record
            // is deleted right after the service is started.
            intent.putExtra("type", 4);
            intent.putExtra("data_entry", entry);
            getActivity().startService(intent);
            manager.deleteData(entry);
        }
    }

    private static final String PAGE_NAME = "正在下载";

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
