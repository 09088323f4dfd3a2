/*
 * Carries the entry details Gson decodes for one conference: its id and name, the is_sign flag,
 * group and scene ids, raw start and end time strings and the ticket id, each read and written by
 * a plain getter and setter.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

public class EnterSceneEntry {
	/**
	 * conf_id 展会的ID, is_sign 用户参加查看 是否可以入场。1表示扫码签到后，
	 * 参加者可以入场，0表示扫码签到后，参加着不能入场,groupid 群组ID，scene_id : 1, conf_name 展会名字
	 */

	/** 展会id */
	@SerializedName(value = "conf_id")
	private long confId;

	/**
	 * 用户参加查看 是否可以入场。1表示扫码签到后， 参加者可以入场，0表示扫码签到后，参加着不能入场
	 */
	@SerializedName(value = "is_sign")
	private int isSign;
	/**
	 * Bound to the lowercase key groupid, which differs from the group_id key used by
	 * InteractionEntry.
	 */
	@SerializedName(value = "groupid")
	private String groupId;

	@SerializedName(value = "scene_id")
	private int sceneId;

	@SerializedName(value = "conf_name")
	private String confName;

	@SerializedName(value = "start_time")
	private String startTime;

	@SerializedName(value = "end_time")
	private String endTime;

	@SerializedName(value = "ticket_id")
	private long ticketId;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getConfName() {
		return confName;
	}

	public void setConfName(String confName) {
		this.confName = confName;
	}

	public long getConfId() {
		return confId;
	}

	public void setConfId(long confId) {
		this.confId = confId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getIsSign() {
		// Raw 0/1 value of is_sign, returned as an int rather than a boolean.
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public long getTicketId() {
		return ticketId;
	}

	public void setTicketId(long ticketId) {
		this.ticketId = ticketId;
	}

}
