/*
 * Holds one conference as Gson decodes it from server JSON, each instance field bound to a key
 * through @SerializedName, with getters and setters that read or write the fields directly apart
 * from two boolean flags. Five values come in pairs of fields bound to a camelCase key and a
 * snake_case key: confId/conf_id, confName/conf_name, fullAddress/full_address,
 * startTime/start_time and endTime/end_time. Gson fills only the field whose key the payload
 * carries, so a caller must use the getter that matches the payload. The collect and like flags
 * are stored as ints and turned into booleans by their accessors, and fields with an initializer
 * keep that value when their key is absent.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 展会
 */
public class ConferenceEntry extends BaseEntry {

	private static final long serialVersionUID = -3581302219447335394L;

	// 展会ID
	@SerializedName(value = "confId")
	private long confId;

	/** 展会ID */
	@SerializedName(value = "conf_id")
	private long conf_id;

	/**
	 * Bound to ticket_id; as a primitive long it reads 0 when the key is missing, never null.
	 */
	@SerializedName(value = "ticket_id")
	private long ticketId;

	/** 展会名称 */
	@SerializedName(value = "confName")
	private String confName;
	/** 展会名称 */
	@SerializedName(value = "conf_name")
	private String conf_name;

	/**
	 * Bound to conf_location, a key separate from conduct_city and full_address; this class never
	 * fills one from another.
	 */
	@SerializedName(value = "conf_location")
	private String confLocation;

	/** 展会logo */
	@SerializedName(value = "logo_path")
	private String logoPath;

	/** 展会举办城市 */
	@SerializedName(value = "conduct_city")
	private String conductCity = "";

	/** 详细地址 */
	@SerializedName(value = "fullAddress")
	private String fullAddress;
	/** 详细地址 */
	@SerializedName(value = "full_address")
	private String full_address;
	/** 展会开始时间 */
	@SerializedName(value = "startTime")
	private String startTime;
	/** 展会开始时间 */
	@SerializedName(value = "start_time")
	private String start_time;
	/** 展会结束时间 */
	@SerializedName(value = "endTime")
	private String endTime;
	/** 展会结束时间 */
	@SerializedName(value = "end_time")
	private String end_time;
	/** 参会人数 */
	@SerializedName(value = "attend_count")
	private int attendCount;
	/** 发言人数 */
	@SerializedName(value = "speakerCount")
	private int speakerCount;
	/** 是否收藏1 为收藏 0 是不收藏 */
	@SerializedName(value = "user_follow")
	private int isCollect;

	/** 用户点赞的数量 */
	@SerializedName(value = "upvote_num")
	private int upvoteNum = 0;

	/** 是否点赞 1 为点赞，0 为没有点赞 */
	@SerializedName(value = "is_upvote")
	private int isLike = 0;
	/** 分享url */
	@SerializedName(value = "share_uri")
	private String shareUrl = "";

	/**
	 * 用户参加查看 是否可以入场。1表示扫码签到后， 参加者可以入场，0表示扫码签到后，参加着不能入场
	 */
	@SerializedName(value = "is_sign")
	private int isSign;

	/** 群组ID */
	@SerializedName(value = "groupid")
	private String groupid;

	/** 展会发言人列表 */
	@SerializedName(value = "speaker_list")
	private List<SpeakerEntry> speakerList;

	/** 报名的状态，0表示还未报名，1表示已经报名 */
	@SerializedName(value = "user_attend")
	private int userAttend = 0;

	/** 是否收费 0:免费 大于1表示收费 */
	@SerializedName(value = "charge")
	private int charge;

	/** 是否报满 true 报满 false 未报满 */
	@SerializedName(value = "is_full")
	private boolean isFull;
	/** 是否结束 true 结束 false 未结束 */
	@SerializedName(value = "is_end")
	private boolean isEnd;

	@SerializedName(value = "mobile")
	private String mobile;

	@SerializedName(value = "tags")
	private String tags;

	@SerializedName(value = "descript")
	private String descript;

	/** 企业名称 */
	@SerializedName(value = "trade_name")
	private String tradeName;

	/**
	 * Bound to sponsor_logo, which is a separate image from the conference's logo_path.
	 */
	@SerializedName(value = "sponsor_logo")
	private String sponsorLogo;

	/** 发起人 */
	@SerializedName(value = "sponsor_name")
	private String sponsorName;

	/**
	 * Capacity from attend_max; isFull is a separate server flag and is never computed here from
	 * attendCount against this value.
	 */
	@SerializedName(value = "attend_max")
	private int attendMax;

	/** 展会名字 */
	@SerializedName(value = "conference_name")
	private String conferenceName;

	/** 展会访问量 */
	@SerializedName(value = "conf_pv_count")
	private int confPvCount;


	/**
	 * 获取展会ID
	 * 
	 * @return 展会ID
	 */
	public long getConfId() {
		// Returns only what the camelCase confId key supplied; a payload using conf_id leaves this
		// at 0 and fills getConf_id instead.
		return confId;
	}

	/**
	 * 设置展会ID
	 * 
	 * @param confId
	 */
	public void setConfId(long confId) {
		this.confId = confId;
	}

	/**
	 * 获取展会名称
	 * 
	 * @return 展会名称
	 */
	public String getConfName() {
		// Reads the confName key only; payloads using conf_name or conference_name fill
		// getConf_name or getConferenceName and leave this null.
		return confName;
	}

	/**
	 * 设置展会名称
	 * 
	 * @param confName
	 */
	public void setConfName(String confName) {
		this.confName = confName;
	}

	/**
	 * 获取logo的url
	 * 
	 * @return logo的url
	 */
	public String getLogoPath() {
		return logoPath;
	}

	/**
	 * 设置logo的url
	 * 
	 * @param logoPath
	 *           logo的url
	 */
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	/**
	 * 获取地址
	 * 
	 * @return 地址
	 */
	public String getFullAddress() {
		// Reads the fullAddress key only; a full_address payload leaves this null, see
		// getFull_address.
		return fullAddress;
	}

	/**
	 * 设置地址
	 * 
	 * @param fullAddress
	 *           地址
	 */
	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	/**
	 * 获取开始时间
	 * 
	 * @return 开始时间
	 */
	public String getStartTime() {
		// Raw string from the startTime key, not parsed here; a start_time payload leaves it null
		// and fills getStart_time.
		return startTime;
	}

	/**
	 * 设置开始时间
	 * 
	 * @param startTime
	 *           开始时间
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * 获取结束时间
	 * 
	 * @return 结束时间
	 */
	public String getEndTime() {
		// Raw string from the endTime key; an end_time payload fills getEnd_time instead, and
		// isEnd is not derived from either.
		return endTime;
	}

	/**
	 * 设置结束时间
	 * 
	 * @param endTime
	 *           结束时间
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * 获取参会人数
	 * 
	 * @return 参会人数
	 */
	public int getAttendCount() {
		return attendCount;
	}

	/**
	 * 设置参会人数
	 * 
	 * @param attendCount
	 */
	public void setAttendCount(int attendCount) {
		this.attendCount = attendCount;
	}

	/**
	 * 获取发言人数
	 * 
	 * @return 发言人数
	 */
	public int getSpeakerCount() {
		return speakerCount;
	}

	/**
	 * 设置发言人数
	 * 
	 * @param speakerCount
	 */
	public void setSpeakerCount(int speakerCount) {
		this.speakerCount = speakerCount;
	}

	/**
	 * 获取是否已收藏
	 * 
	 * @return 是否已收藏
	 */
	public boolean isCollect() {
		// Any nonzero user_follow value counts as collected: 0 gives false, 1 gives true, and 2
		// also gives true.
		return isCollect == 0 ? false : true;
	}

	/**
	 * 设置是否收藏
	 * 
	 * @param isCollect
	 */
	public void setCollect(boolean isCollect) {
		// Stores 1 for true and 0 for false, the encoding isCollect() reads back, so a
		// set-then-read round trip is stable.
		this.isCollect = isCollect ? 1 : 0;
	}

	public List<SpeakerEntry> getSpeakerList() {
		// Returns the held list itself, or null when speaker_list was absent; speakerCount is a
		// separate field and is not kept equal to this list's size.
		return speakerList;
	}

	public void setSpeaker_list(List<SpeakerEntry> speaker_list) {
		// Keeps the caller's list reference, so later changes to that list show through
		// getSpeakerList.
		this.speakerList = speaker_list;
	}

	/**
	 * 是否点赞 1 为点赞，0 为没有点赞
	 * 
	 * @return true 则是点赞了，false 则是 0 没有点赞
	 */
	public boolean isLike() {
		// Same rule as isCollect: 0 gives false and any other is_upvote value gives true.
		return isLike == 0 ? false : true;

	}

	public void setLike(boolean isLike) {
		// Writes only the flag; upvoteNum is not adjusted, so a caller toggling the like must
		// update the count itself.
		this.isLike = isLike ? 1 : 0;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	/**
	 * 用户点赞的数量
	 * 
	 * @return 用户点赞的数量
	 */
	public int getUpvoteNum() {
		return upvoteNum;
	}

	public void setUpvoteNum(int upvoteNum) {
		this.upvoteNum = upvoteNum;
	}

	public int getUserAttend() {
		// Raw 0/1 signup code from user_attend, 0 when the key is absent; unlike the collect and
		// like flags it is not turned into a boolean.
		return userAttend;
	}

	public void setUserAttend(int userAttend) {
		this.userAttend = userAttend;
	}

	public String getSponsorLogo() {
		return sponsorLogo;
	}

	public void setSponsorLogo(String sponsorLogo) {
		this.sponsorLogo = sponsorLogo;
	}

	public int getAttendMax() {
		return attendMax;
	}

	public void setAttendMax(int attendMax) {
		this.attendMax = attendMax;
	}

	public int getCharge() {
		// Raw charge value; by the field's note 0 means free, and any test for a paid conference
		// is left to the caller.
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getConferenceName() {
		return conferenceName;
	}

	public void setConferenceName(String conferenceName) {
		this.conferenceName = conferenceName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public boolean isFull() {
		// Taken as sent under is_full; false when the key is absent.
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

	public String getShareUrl() {
		// Empty string, not null, when share_uri was absent, because the field initializer
		// survives decoding.
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getConductCity() {
		// Empty string when conduct_city was absent; an explicit JSON null still overwrites it
		// with null.
		return conductCity;
	}

	public void setConductCity(String conductCity) {
		this.conductCity = conductCity;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupid() {
		return groupid;
	}

	public int getIsSign() {
		// Raw 0/1 entry flag from is_sign, returned as an int rather than a boolean.
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	public long getTicketId() {
		return ticketId;
	}

	public void setTicketId(long ticketId) {
		this.ticketId = ticketId;
	}

	public String getConfLocation() {
		return confLocation;
	}

	public void setConfLocation(String confLocation) {
		this.confLocation = confLocation;
	}

	public long getConf_id() {
		// Counterpart of getConfId for payloads keyed conf_id; 0 when that key is absent.
		return conf_id;
	}

	public void setConf_id(long conf_id) {
		this.conf_id = conf_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getFull_address() {
		return full_address;
	}

	public void setFull_address(String full_address) {
		this.full_address = full_address;
	}

	public String getConf_name() {
		return conf_name;
	}

	public void setConf_name(String conf_name) {
		this.conf_name = conf_name;
	}

	public int getConfPvCount() {
		// Primitive view count from conf_pv_count; 0 when the key is absent.
		return confPvCount;
	}

	public void setConfPvCount(int confPvCount) {
		this.confPvCount = confPvCount;
	}

}
