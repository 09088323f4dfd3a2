/*
 * Abstract base for fragments that list DataEntry items in a RecyclerView inflated from the
 * downloading layout. Subclasses fill entries and create adapter; enterEditMode and exitEditMode
 * turn the adapter's select mode on or off and redraw the whole list, so adapter must exist before
 * either is called.
 */
package im.huimai.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import im.huimai.app.R;
import im.huimai.app.adapter.DataDownloadAdapter;
import im.huimai.app.model.entry.DataEntry;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDownFragment extends Fragment {
    @Bind(R.id.recycler_view_downloading)
    RecyclerView recycler_view_downloading;
    /**
     * Starts empty and non-null, so subclasses can add to it without a null check.
     */
    protected List<DataEntry> entries = new ArrayList<>();
    protected DataDownloadAdapter adapter;

    public void enterEditMode(){
        adapter.setSelectMode(true);
        adapter.notifyDataSetChanged();
    }

    public void exitEditMode(){
        adapter.setSelectMode(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloading, container,false);
        // Binding must come before initViews, because subclasses read recycler_view_downloading
        // there.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    protected abstract void initViews();

    public abstract void loadData();

    public abstract void onEntrySelected(DataEntry entry);
}
