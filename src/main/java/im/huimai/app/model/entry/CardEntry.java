/*
 * Holds one business card as exchanged in JSON, with @SerializedName giving each field's key. Two
 * constructors build an outgoing card from a UserEntry or a FriendEntry with blank message text
 * and zero id, status and type. The others serve Gson and partial or full construction. Getters
 * for sendId, sendStatus and sendSource turn null into 0, while every other getter returns its
 * field unchanged.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.util.StringUtils;

public class CardEntry extends BaseEntry {

    //groupId||firendId
    @SerializedName("send_id")
    private Long sendId;
    //发送消息
    @SerializedName("send_msg")
    private String sendMsg;
    //留言
    @SerializedName("send_mark")
    private String sendMark;
    //发送者id
    @SerializedName("user_id")
    private Long sendUserId;
    //发送者姓名
    @SerializedName("name")
    private String name;
    //发送者头像图片路径
    @SerializedName("avatar_path")
    private String avatarPath;
    //发送状态
    @SerializedName("send_status")
    private Integer sendStatus;
    // 收到名片的来源（1群组 2好友）
    @SerializedName("send_source")
    private Integer sendSource;
    // 发送类型（参考 SendTypeEnum）
    @SerializedName("send_type")
    private Integer sendType;
    // 发送者所在公司
    @SerializedName("company_name")
    private String companyName;
    // 发送者职位
    @SerializedName("title")
    private String title;
    //移动电话
    @SerializedName("tel")
    private String mobile;

    /**
     * No-argument constructor that Gson can use to create the object before filling fields from
     * JSON.
     */
    public CardEntry(){}

    /**
     * The int argument goes into sendSource, while sendType is always 0; the mobile number is
     * copied only when StringUtils.isValidString accepts it, otherwise it becomes an empty string.
     */
    public CardEntry(UserEntry userEntry,int sentType) {
        this.sendId = 0L;
        this.sendUserId = userEntry.getUserId();
        this.sendMsg = "";
        this.sendMark = "";
        this.name = userEntry.getName();
        this.avatarPath = userEntry.getAvatarPath();
        this.sendStatus = 0;
        this.sendType = 0;
        this.sendSource = sentType;
        this.companyName = userEntry.getCompanyName();
        this.title = userEntry.getTitle();
        this.mobile = StringUtils.isValidString(userEntry.getMobile()) ? userEntry.getMobile() : "";
    }


    /**
     * Same defaults as the UserEntry form, but sendUserId comes from the friend id, title from the
     * friend's company position, and mobile is always empty.
     */
    public CardEntry(FriendEntry data, int sentType){
        this.sendId = 0L;
        this.sendUserId = data.getFriendId();
        this.sendMsg = "";
        this.sendMark = "";
        this.name = data.getFriendName();
        this.avatarPath = data.getAvatarPath();
        this.sendStatus = 0;
        this.sendType = 0;
        this.sendSource = sentType;
        this.companyName = data.getCompanyName();
        this.title = data.getCompanyPosition();
        this.mobile = "";
    }

    /**
     * Leaves every other field null; getSendStatus and getSendSource still return 0 then, while
     * getSendType returns null.
     */
    public CardEntry(Long sendId){
        this.sendId = sendId;
    }

    public CardEntry(Long sendId, String sendMsg, String sendMark, Long sendUserId, String name, String avatarPath, Integer sendStatus, Integer sendSource, Integer sendType, String companyName, String title, String mobile) {
        this.sendId = sendId;
        this.sendMsg = sendMsg;
        this.sendMark = sendMark;
        this.sendUserId = sendUserId;
        this.name = name;
        this.avatarPath = avatarPath;
        this.sendStatus = sendStatus;
        this.sendSource = sendSource;
        this.sendType = sendType;
        this.companyName = companyName;
        this.title = title;
        this.mobile = mobile;
    }

    public Long getSendId() {
        // A null id reads as 0L, so a card from the no-argument constructor reports the same
        // sendId as one built from a UserEntry or FriendEntry.
        return sendId == null ? 0L : sendId;
    }

    public void setSendId(Long sendId) {
        this.sendId = sendId;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public String getSendMark() {
        return sendMark;
    }

    public void setSendMark(String sendMark) {
        this.sendMark = sendMark;
    }

    public Long getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(Long sendUserId) {
        this.sendUserId = sendUserId;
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

    public Integer getSendStatus() {
        return sendStatus == null ? 0 : sendStatus;
    }

    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Integer getSendSource() {
        return sendSource == null ? 0 : sendSource;
    }

    public void setSendSource(Integer sendSource) {
        this.sendSource = sendSource;
    }

    /**
     * Not defaulted like sendStatus and sendSource: a null field comes back as null and throws
     * NullPointerException if auto-unboxed to int.
     */
    public Integer getSendType() {
        return sendType;
    }

    public void setSendType(Integer sendType) {
        this.sendType = sendType;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
