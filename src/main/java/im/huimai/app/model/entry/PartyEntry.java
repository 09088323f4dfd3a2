/*
 * Describes one party record decoded by Gson, including a nested UserEntry read from the user
 * object, with every other field mapped one-to-one from a JSON key to a getter and setter. Values
 * are stored exactly as received: the start time and sign count stay strings, and no field is
 * checked or derived from another.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

public class PartyEntry extends BaseEntry {

	/**
	 * Static, so Gson skips it; only Java serialization uses this fixed id when it reads an
	 * instance back.
	 */
	private static final long serialVersionUID = -2698793629488813400L;
	@SerializedName(value = "party_id")
	private long partyId;
	@SerializedName(value = "party_name")
	private String partyName;
	@SerializedName(value = "party_location ")
	private String partyLocation;
	@SerializedName(value = "party_address")
	private String partyAddress;
	/**
	 * Kept as the raw string from party_stime; no date parsing happens here, so the reader must
	 * handle the format.
	 */
	@SerializedName(value = "party_stime")
	private String partySTime;
	@SerializedName(value = "conf_id")
	private long confId;
	@SerializedName(value = "party_descript")
	private String partyDescript;
	@SerializedName(value = "party_num")
	private int partyNum;
	/**
	 * Gson builds this nested object from the user key; it is null when that key is absent or
	 * null.
	 */
	@SerializedName(value = "user")
	private UserEntry userEntry;
	@SerializedName(value = "party_pay_type")
	private int partyPayType;
	
	/**
	 * A String, while party_num is an int; Gson still accepts a JSON number here and stores its
	 * text.
	 */
	@SerializedName(value = "party_sign_num")
	private String partySignNum;
	@SerializedName(value = "user_type")
	private int userType;
	
	@SerializedName("is_sign")
	private int isSign;
	
	public long getPartyId() {
		return partyId;
	}
	public void setPartyId(long partyId) {
		this.partyId = partyId;
	}
	public String getPartyName() {
		return partyName;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public String getPartyLocation() {
		return partyLocation;
	}
	public void setPartyLocation(String partyLocation) {
		this.partyLocation = partyLocation;
	}
	public String getPartyAddress() {
		return partyAddress;
	}
	public void setPartyAddress(String partyAddress) {
		this.partyAddress = partyAddress;
	}
	public String getPartySTime() {
		return partySTime;
	}
	public void setPartySTime(String partySTime) {
		this.partySTime = partySTime;
	}
	public int getPartyPayType() {
		return partyPayType;
	}
	public void setPartyPayType(int partyPayType) {
		this.partyPayType = partyPayType;
	}
	public long getConfId() {
		return confId;
	}
	public void setConfId(long confId) {
		this.confId = confId;
	}
	public String getPartyDescript() {
		return partyDescript;
	}
	public void setPartyDescript(String partyDescript) {
		this.partyDescript = partyDescript;
	}
	public int getPartyNum() {
		return partyNum;
	}
	public void setPartyNum(int partyNum) {
		this.partyNum = partyNum;
	}
	public UserEntry getUserEntry() {
		return userEntry;
	}
	public void setUserEntry(UserEntry userEntry) {
		this.userEntry = userEntry;
	}
	
	public String getPartySignNum() {
		return partySignNum;
	}
	public void setPartySignNum(String partySignNum) {
		this.partySignNum = partySignNum;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getIsSign() {
		return isSign;
	}
	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}
	
	
}
