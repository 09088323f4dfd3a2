/*
 * Holds one card message: the sender's id, name, avatar, company, title and phone, the card it
 * refers to, its status and whether it was read. Fields with @SerializedName are read from those
 * JSON keys. cardMessageId, status and isRead carry no annotation, so under Gson's default naming
 * they map to keys spelled like the fields. Every getter returns its field as stored, null
 * included.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

public class CardMessageEntry extends BaseEntry {

    private static final long serialVersionUID = -3647661170109877302L;
    private Long cardMessageId;
    /**
     * The JSON key send_msg lands in sendMark here, while CardEntry reads the same key into
     * sendMsg, so getSendMark returns that key's text.
     */
    @SerializedName("send_msg")
    private String sendMark;
    @SerializedName("user_id")
    private Long fromUserId;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar_path")
    private String avatarPath;
    //名片id
    @SerializedName("send_id")
    private Long sendId;
    //名片状态（真实数据库为int）
    //0 请求添加名片好友
    // 1 拒绝添加名片好友
    //2 同意添加名片好友
    private Integer status;
    //公司
    @SerializedName("company_name")
    private String companyName;
    //职位
    @SerializedName("title")
    private String title;
    //电话
    @SerializedName("tel")
    private String mobile;
    //是否已读
    private Boolean isRead;

    @SerializedName("send_utime")
    private String sendUtime;

    public CardMessageEntry(){}

    public CardMessageEntry(Long cardMessageId) {
        this.cardMessageId = cardMessageId;
    }

    /**
     * Parameters follow the field declaration order, one per field.
     */
    public CardMessageEntry(Long cardMessageId, String sendMark, Long fromUserId, String name, String avatarPath, Long sendId, Integer status, String companyName, String title, String mobile, Boolean isRead, String sendUtime) {
        this.cardMessageId = cardMessageId;
        this.sendMark = sendMark;
        this.fromUserId = fromUserId;
        this.name = name;
        this.avatarPath = avatarPath;
        this.sendId = sendId;
        this.status = status;
        this.companyName = companyName;
        this.title = title;
        this.mobile = mobile;
        this.isRead = isRead;
        this.sendUtime = sendUtime;
    }

    public Long getCardMessageId() {
        return cardMessageId;
    }

    public void setCardMessageId(Long cardMessageId) {
        this.cardMessageId = cardMessageId;
    }

    public String getSendMark() {
        return sendMark;
    }

    public void setSendMark(String sendMark) {
        this.sendMark = sendMark;
    }

    public Long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Long fromUserId) {
        this.fromUserId = fromUserId;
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

    public Long getSendId() {
        return sendId;
    }

    public void setSendId(Long sendId) {
        this.sendId = sendId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getSendUtime() {
        return sendUtime;
    }

    public void setSendUtime(String sendUtime) {
        this.sendUtime = sendUtime;
    }
}
