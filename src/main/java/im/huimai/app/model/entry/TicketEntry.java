/*
 * Represents one ticket as decoded by Gson. Ids and counts are ints, price and times are strings,
 * and there are two nested objects: a BusinessCardEntry from card_info and a ConferenceEntry from
 * conf_info. Getters and setters read and write fields directly, so nothing ties ticketLeft to
 * ticketNum or checks the audit value.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 票
 */
public class TicketEntry extends BaseEntry {

    /**
     * Static, so Gson excludes it; only Java serialization uses it.
     */
    private static final long serialVersionUID = 1525816418070939606L;
    /**
     * 票ID
     */
    @SerializedName(value = "ticket_id")
    private int ticketId;
    /**
     * 票类型
     */
    @SerializedName(value = "ticket_type")
    private int ticketType;
    /**
     * 票价格
     */
    @SerializedName(value = "price")
    private String price;
    /**
     * 票名称
     */
    @SerializedName(value = "ticket_name")
    private String ticketName;
    /**
     * 票总数
     */
    @SerializedName(value = "ticket_num")
    private int ticketNum;
    /**
     * 剩余票数
     */
    @SerializedName(value = "ticket_left")
    private int ticketLeft;
    /**
     * 创建时间
     */
    @SerializedName(value = "create_time")
    private String creatTime;
    /**
     * 名片信息
     */
    @SerializedName(value = "card_info")
    private BusinessCardEntry businessCardEntry;
    /**
     * 大会信息
     */
    @SerializedName(value = "conf_info")
    private ConferenceEntry conferenceEntry;
    /**
     * 审核状态
     */
    @SerializedName("ticket_audit")
    private int ticketAudit;
    
    /**
     * Separate from ticketId: ticket_no is kept as text, while ticket_id is read as an int.
     */
    @SerializedName("ticket_no")
    private String ticketNo;
    
    public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    /**
     * Returns the price as the server's string; it is not parsed to a number, so formatting and
     * decimal places are kept as sent.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Both counts default to 0 when their keys are absent, and setting one never adjusts the
     * other. For example, setTicketLeft(5) on a ticket whose ticketNum is 3 is stored as given.
     */
    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public int getTicketLeft() {
        return ticketLeft;
    }

    public void setTicketLeft(int ticketLeft) {
        this.ticketLeft = ticketLeft;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    /**
     * Returns the nested conference object, or null when conf_info was missing or null.
     */
    public ConferenceEntry getConferenceEntry() {
        return conferenceEntry;
    }

    public void setConferenceEntry(ConferenceEntry conferenceEntry) {
        this.conferenceEntry = conferenceEntry;
    }

    /**
     * Returns the card object Gson built from card_info, or null when that key was absent; there
     * is no lazy creation.
     */
    public BusinessCardEntry getBusinessCardEntry() {
        return businessCardEntry;
    }

    public void setBusinessCardEntry(BusinessCardEntry businessCardEntry) {
        this.businessCardEntry = businessCardEntry;
    }

	public int getTicketAudit() {
		return ticketAudit;
	}

	public void setTicketAudit(int ticketAudit) {
		this.ticketAudit = ticketAudit;
	}
}
