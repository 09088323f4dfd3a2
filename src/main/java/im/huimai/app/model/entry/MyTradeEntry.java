/*
 * One trade from the user's own trade list, read through its id, name and subscription flag;
 * nothing here writes those values after construction.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * A trade of the "my trades" list, with the keys of TradeEntry.
 */
public class MyTradeEntry extends BaseEntry {

    private static final long serialVersionUID = -1584453201341992946L;

    @SerializedName(value = "tradeId")
    private Long tradeId;
    @SerializedName(value = "tradeName")
    private String tradeName;
    /**
     * Starts at 0 rather than null, so the getter returns 0 when no value is set.
     */
    @SerializedName(value = "isSubscribe")
    private Integer isSubscribe = 0;

    public Long getTradeId() {
        return tradeId;
    }

    public String getTradeName() {
        return tradeName;
    }

    public Integer getIsSubscribe() {
        return isSubscribe;
    }
}
