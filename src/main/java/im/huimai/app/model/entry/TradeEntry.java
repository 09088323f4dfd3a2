/*
 * Holds one trade entry that Gson fills from JSON or that callers build through one of three
 * constructors. Field initializers start pattern, isSubscribe and tradeId at 0.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

public class TradeEntry extends BaseEntry {

    private static final long serialVersionUID = -6596375094521266099L;
    private Integer pattern = 0;
    @SerializedName("tradeId")
    private Long tradeId = 0L;
    @SerializedName("tradeName")
    private String tradeName;
    private Integer isSubscribe = 0;
    
    private Integer position;

    private int seminarId;
    
    /**
     * Gson calls this no-argument constructor, so the initializers run and absent keys keep 0
     * instead of null.
     */
    public TradeEntry() {
    }

    /**
     * Does not set seminarId, so it stays 0; passing null for a boxed argument replaces its 0
     * default with null.
     */
    public TradeEntry(Integer pattern, Long tradeId, String tradeName, Integer isSubscribe, Integer position) {
        this.pattern = pattern;
        this.tradeId = tradeId;
        this.tradeName = tradeName;
        this.isSubscribe = isSubscribe;
        this.position = position;
    }

    
    public TradeEntry(Long tradeId) {
        this.tradeId = tradeId;
    }

    public Integer getPattern() {
        return pattern;
    }

    public void setPattern(Integer pattern) {
        this.pattern = pattern;
    }

    public Long getTradeId() {
        return tradeId;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public Integer getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(Integer isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

	public int getSeminarId() {
		return seminarId;
	}

	public void setSeminarId(int seminarId) {
		this.seminarId = seminarId;
	}
    
}
