/*
 * Holds the full trade list with its update_time string; unlike CommentList it starts with no
 * list, so a missing trade_list key gives null.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.TradeEntry;

import java.util.List;

public class TradeList {

    @SerializedName(value = "trade_list")
    private List<TradeEntry> list;

    @SerializedName(value = "update_time")
    private String updateTime;

    public List<TradeEntry> getTradeEntries() {
        return list;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
