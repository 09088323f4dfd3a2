/*
 * Gson target pairing the cards array with the update_times value of a card list response.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.CardEntry;

import java.util.List;

public class CardList {

    @SerializedName(value = "cards")
    private List<CardEntry> list;

    /**
     * Boxed Long, so a response without update_times leaves this null rather than 0, and unboxing
     * it unchecked throws.
     */
    @SerializedName(value = "update_times")
    private Long updateTimes;

    public List<CardEntry> getList() {
        return list;
    }

    public void setList(List<CardEntry> list) {
        this.list = list;
    }

    public Long getUpdateTimes() {
        return updateTimes;
    }

    public void setUpdateTimes(Long updateTimes) {
        this.updateTimes = updateTimes;
    }
}
