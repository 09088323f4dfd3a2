/*
 * Wraps the mytrade_list array and its update_time. Neither field has a default, so a missing key
 * gives null, and the time is kept as an unparsed string.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.MyTradeEntry;

import java.util.List;

public class MyTradeList {

    @SerializedName(value = "mytrade_list")
    private List<MyTradeEntry> list;

    @SerializedName(value = "update_time")
    private String updateTime;

    public List<MyTradeEntry> getMyTrade() {
        return list;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
