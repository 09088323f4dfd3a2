/*
 * Holds one contact record decoded by Gson, each instance field bound to a JSON key, with ids and
 * flags kept as boxed Long and Integer so a missing key leaves null rather than 0. getFriendType
 * is the only accessor that substitutes a default; the rest return stored values as they are.
 * Three constructors serve no-arg creation, an id-only instance and a fully populated one.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

public class FriendEntry extends BaseEntry {
	private static final long serialVersionUID = 1442070283751447386L;

	@SerializedName(value = "friend_id")
	private Long friendId;
	@SerializedName(value = "friend_name")
	private String friendName;
	@SerializedName(value = "avatar_path")
	private String avatarPath;
	@SerializedName(value = "friend_sex")
	private Integer friend_sex;
	@SerializedName(value = "signatrue")
	private String signatrue;
	@SerializedName(value = "companyName")
	private String companyName;
	@SerializedName(value = "companyPosition")
	private String companyPosition;
	@SerializedName(value = "tags")
	private String tags;
	/**
	 * Bound to the key msg, not validmsg, so renaming the field leaves the JSON mapping unchanged.
	 */
	@SerializedName(value = "msg")
	private String validmsg;
	@SerializedName(value = "is_myfriend")
	private Integer isMyFriend;
	@SerializedName(value = "is_hisfriend")
	private Integer isHisFriend;
	@SerializedName(value = "friend_type")
	private Integer friendType;

	/**
	 * Leaves every field null; Gson fills them from the JSON after creating the instance.
	 */
	public FriendEntry() {
	}

	public FriendEntry(Long friendId) {
		super();
		this.friendId = friendId;
	}

	public FriendEntry(Long friendId, String friendName, String avatarPath, Integer friend_sex, String signatrue, String companyName,
			String companyPosition, String tags, String validmsg, Integer isMyFriend, Integer isHisFriend, Integer friendType) {
		super();
		this.friendId = friendId;
		this.friendName = friendName;
		this.avatarPath = avatarPath;
		this.friend_sex = friend_sex;
		this.signatrue = signatrue;
		this.companyName = companyName;
		this.companyPosition = companyPosition;
		this.tags = tags;
		this.validmsg = validmsg;
		this.isMyFriend = isMyFriend;
		this.isHisFriend = isHisFriend;
		this.friendType = friendType;
	}

	public Long getFriendId() {
		return friendId;
	}

	public void setFriendId(Long friendId) {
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

	public Integer getFriend_sex() {
		// May return null when friend_sex was absent; unboxing it straight into an int then throws
		// NullPointerException.
		return friend_sex;
	}

	public void setFriend_sex(Integer friend_sex) {
		this.friend_sex = friend_sex;
	}

	public String getSignatrue() {
		return signatrue;
	}

	public void setSignatrue(String signatrue) {
		this.signatrue = signatrue;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyPosition() {
		return companyPosition;
	}

	public void setCompanyPosition(String companyPosition) {
		this.companyPosition = companyPosition;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getValidmsg() {
		return validmsg;
	}

	public void setValidmsg(String validmsg) {
		this.validmsg = validmsg;
	}

	public Integer getIsMyFriend() {
		// Nullable like getIsHisFriend; no default is substituted.
		return isMyFriend;
	}

	public void setIsMyFriend(Integer isMyFriend) {
		this.isMyFriend = isMyFriend;
	}

	public Integer getIsHisFriend() {
		return isHisFriend;
	}

	public void setIsHisFriend(Integer isHisFriend) {
		this.isHisFriend = isHisFriend;
	}

	public Integer getFriendType() {
		// Maps a missing friend_type to 0: an absent key gives 0, and friend_type 2 gives 2.
		return friendType == null ? 0 : friendType;
	}

	public void setFriendType(Integer friendType) {
		// null is accepted and stored, while getFriendType still reports 0.
		this.friendType = friendType;
	}

}
