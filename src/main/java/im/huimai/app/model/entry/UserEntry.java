/*
 * Keeps one user's profile: identity, contact details, company and title, a signature and tags,
 * and three numeric flags, each with a getter and setter. It can be built empty and filled field
 * by field, or with every value at once through the full constructor. The flags are boxed
 * Integers, so which path is used decides whether they end up 0 or null.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * A user profile: the logged-in user (GET /user/info, table USER_ENTRY) and the users of a party.
 * sex, isMyFriend and userType start at 0, so JSON without them reads as 0, not null.
 */
public class UserEntry extends BaseEntry {

    private static final long serialVersionUID = 519258694237402932L;

    @SerializedName(value = "user_id")
    private Long userId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "avatar_path")
    private String avatarPath;
    /**
     * Boxed and defaulted to 0; setSex(null), or a null passed to the full constructor, puts null
     * back, and unboxing that null into an int throws NullPointerException.
     */
    @SerializedName(value = "sex")
    private Integer sex = 0;
    @SerializedName(value = "birthday")
    private String birthday;
    @SerializedName(value = "tel")
    private String tel;
    @SerializedName(value = "mobile")
    private String mobile;
    @SerializedName(value = "company_name")
    private String companyName;
    @SerializedName(value = "title")
    private String title;
    /**
     * The JSON key and the field both use the spelling signatrue, and so do getSignatrue and
     * setSignatrue; changing the key alone stops this value from being parsed.
     */
    @SerializedName(value = "signatrue")
    private String signatrue;
    @SerializedName(value = "tags")
    private String tags;
    /**
     * Same default as sex: 0 until Gson or a setter changes it, and null only if null is passed
     * in.
     */
    @SerializedName(value = "is_myfriend")
    private Integer isMyFriend = 0;
    /**
     * Likewise boxed with a default of 0, and nullable through the setter or the full constructor.
     */
    @SerializedName(value = "user_type")
    private Integer userType = 0;

    public UserEntry() {
    }

    /**
     * Field initializers run first and then each argument overwrites its field, so a null sex,
     * isMyFriend or userType passed here replaces the 0 default.
     */
    public UserEntry(Long userId, String name, String avatarPath, Integer sex, String birthday, String tel, String mobile, String companyName, String title, String signatrue, String tags, Integer isMyFriend, Integer userType) {
        this.userId = userId;
        this.name = name;
        this.avatarPath = avatarPath;
        this.sex = sex;
        this.birthday = birthday;
        this.tel = tel;
        this.mobile = mobile;
        this.companyName = companyName;
        this.title = title;
        this.signatrue = signatrue;
        this.tags = tags;
        this.isMyFriend = isMyFriend;
        this.userType = userType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSignatrue() {
        return signatrue;
    }

    public void setSignatrue(String signatrue) {
        this.signatrue = signatrue;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getIsMyFriend() {
        return isMyFriend;
    }

    public void setIsMyFriend(Integer isMyFriend) {
        this.isMyFriend = isMyFriend;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }
}
