/*
 * Lists trades as checkboxes in a RecyclerView and tracks which ones the user subscribes to. The
 * constructor seeds a map keyed by trade id from entries flagged as subscribed, each checkbox
 * toggle adds or removes its trade in that map, and getSubscribedTradeIds turns the map's keys
 * into a comma-separated string. The entries list passed in must be non-null.
 */
package im.huimai.app.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import im.huimai.app.R;
import im.huimai.app.activity.BaseFragmentActivity;
import im.huimai.app.model.entry.MyTradeEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CareAboutAdapter extends RecyclerView.Adapter<CareAboutAdapter.ViewHolder> {

    private BaseFragmentActivity activity;
    /**
     * Keyed by trade id, so a trade appears once however often it is checked.
     */
    private HashMap<Long, MyTradeEntry> subscribedTrades;
    private List<MyTradeEntry> entries;

    public CareAboutAdapter(BaseFragmentActivity activity, List<MyTradeEntry> entries) {
        this.activity = activity;
        this.entries = entries;
        this.subscribedTrades = new HashMap<>();
        for (int i = 0; i < this.entries.size(); i++) {
            MyTradeEntry trade = this.entries.get(i);
            // Only an isSubscribe value of 1 counts as subscribed at the start.
            if (trade.getIsSubscribe() == 1) {
                subscribedTrades.put(trade.getTradeId(), trade);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_care_about, parent, false));
    }

    public void bindItem(ViewHolder holder, int position) {
        if (holder != null) {
            MyTradeEntry entry = entries.get(position);
            holder.chb_tags.setText(entry.getTradeName());
            holder.chb_tags.setTag(entry);
            // The old listener is removed before setChecked, because a recycled holder still
            // carries the previous trade's listener and setting the state would otherwise add or
            // remove that trade.
            holder.chb_tags.setOnCheckedChangeListener(null);
            // The checked state comes from the map rather than the entry's flag, so toggles
            // survive scrolling and rebinding.
            if (subscribedTrades.containsKey(entry.getTradeId())) {
                holder.chb_tags.setChecked(true);
            } else {
                holder.chb_tags.setChecked(false);
            }
            holder.chb_tags.setOnCheckedChangeListener(new MyOnCheckedChangeListener(entry));

        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Nullable because the generated binder looks the checkbox up as an optional view.
         */
        @Nullable
        @Bind(R.id.chb_tags)
        CheckBox chb_tags;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        MyTradeEntry trade;

        public MyOnCheckedChangeListener(MyTradeEntry trade) {
            this.trade = trade;
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                subscribedTrades.put(trade.getTradeId(), trade);
            } else {
                if (subscribedTrades.containsKey(trade.getTradeId())) {
                    subscribedTrades.remove(trade.getTradeId());
                }
            }
        }
    }

    public String getSubscribedTradeIds() {
        String tradeIds = "";
        // No subscriptions yields an empty string.
        if (subscribedTrades.size() == 0) {
            tradeIds = "";
        } else {
            StringBuffer sb = new StringBuffer();
            Iterator<Map.Entry<Long, MyTradeEntry>> iterator = subscribedTrades.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, MyTradeEntry> entry = iterator.next();
                sb.append(entry.getKey());
                sb.append(",");
            }
            // Drops the trailing comma; e.g. ids 3 and 7 give "3,7" or "7,3", since HashMap
            // iteration order is not fixed.
            tradeIds = sb.substring(0, sb.length() - 1);
        }
        return tradeIds;
    }

}
