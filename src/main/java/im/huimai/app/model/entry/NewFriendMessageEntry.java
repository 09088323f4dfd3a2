/*
 * Carries one incoming friend request. Gson fills it from snake_case keys, or callers build it
 * directly through its constructors, and getters and setters copy values back without validation.
 * Unlike the other entries here, it does not extend BaseEntry.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

public class NewFriendMessageEntry {
	private Long id;
	/**
	 * 好友id
	 */
	@SerializedName("friend_id")
	private Integer friendId;
	@SerializedName("friend_name")
	private String friendName;
	/**
	 * 好友头像地址
	 */
	@SerializedName("avatar_path")
	private String avatarPath;
	/**
	 * 好友性别
	 */
	@SerializedName("friend_sex")
	private Integer friendSex;

	/**
	 * 验证状态
	 */
	@SerializedName("friend_status")
	private Integer friendStatus;
	
	/**
	 * 验证消息
	 */
	@SerializedName("validmsg")
	private String validmsg;

	/**
	 * An Integer flag rather than a boolean, so an absent key gives null and any integer the
	 * server sends is kept as is.
	 */
	@SerializedName("is_read")
	private Integer isRead;

	/**
	 * The no-argument form lets Gson create the object before it fills the fields reflectively.
	 */
	public NewFriendMessageEntry() {

	}

	public NewFriendMessageEntry(Long id) {
		this.id = id;
	}
	
	/**
	 * Assigns all eight fields in parameter order; passing null leaves that field null, the same
	 * result as a missing JSON key.
	 */
	public NewFriendMessageEntry(Long id, Integer friendId, String friendName, String avatarPath, Integer friendSex,
			Integer friendStatus, String validmsg, Integer isRead) {
		this.id = id;
		this.friendId = friendId;
		this.friendName = friendName;
		this.avatarPath = avatarPath;
		this.friendSex = friendSex;
		this.friendStatus = friendStatus;
		this.validmsg = validmsg;
		this.isRead = isRead;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getFriendId() {
		return friendId;
	}

	public void setFriendId(Integer friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public Integer getFriendSex() {
		return friendSex;
	}

	public void setFriendSex(Integer friendSex) {
		this.friendSex = friendSex;
	}

	public Integer getFriendStatus() {
		return friendStatus;
	}

	public void setFriendStatus(Integer friendStatus) {
		this.friendStatus = friendStatus;
	}

	public String getValidmsg() {
		return validmsg;
	}

	public void setValidmsg(String validmsg) {
		this.validmsg = validmsg;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}
}
