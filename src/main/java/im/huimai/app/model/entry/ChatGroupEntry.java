/*
 * Holds one chat group as read from JSON: id, member count and limit, logo, name, visibility,
 * creation time, sponsor and owner, two linked ids and a description. Field names repeat the
 * snake_case JSON keys. Every getter and setter passes its field through with no default, so an
 * absent key reads as null. Unlike the other entry types here, it does not extend BaseEntry.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

public class ChatGroupEntry {
    //id
    @SerializedName("groupid")
    private String groupid;

    //群成员数量
    @SerializedName("members_num")
    private Integer members_num;

    //群头像
    @SerializedName("chatgroup_logo")
    private String chatgroup_logo;

    //群名称
    @SerializedName("group_name")
    private String group_name;

    //是否公开
    @SerializedName("group_public")
    private Boolean group_public;

    //创建时间
    @SerializedName("createtime")
    private String createtime;

    //发起者姓名
    @SerializedName("sponsor_name")
    private String sponsor_name;

    //群主
    @SerializedName("owner")
    private Long owner;

    //最大群人数
    @SerializedName("maxusers")
    private Integer maxusers;
    //聚会Id
    @SerializedName("scene_id")
    private Long scene_id;
    //活动Id
    @SerializedName("conf_id")
    private Long conf_id;
    //群描述
    @SerializedName("group_desc")
    private String group_desc;
    //群主的邮箱地址
    @SerializedName("sponsor_email")
    private String sponsor_email;

    /**
     * Lets Gson create the object before filling fields.
     */
    public ChatGroupEntry(){}

    /**
     * Builds a group known only by its id; every other field stays null.
     */
    public ChatGroupEntry(String groupid) {
        this.groupid = groupid;
    }

    /**
     * Arguments match the field declaration order one to one.
     */
    public ChatGroupEntry(String groupid, Integer members_num, String chatgroup_logo, String group_name, Boolean group_public, String createtime, String sponsor_name, Long owner, Integer maxusers, Long scene_id, Long conf_id, String group_desc, String sponsor_email) {
        this.groupid = groupid;
        this.members_num = members_num;
        this.chatgroup_logo = chatgroup_logo;
        this.group_name = group_name;
        this.group_public = group_public;
        this.createtime = createtime;
        this.sponsor_name = sponsor_name;
        this.owner = owner;
        this.maxusers = maxusers;
        this.scene_id = scene_id;
        this.conf_id = conf_id;
        this.group_desc = group_desc;
        this.sponsor_email = sponsor_email;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    /**
     * Returns null when members_num was absent; unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getMembers_num() {
        return members_num;
    }

    public void setMembers_num(Integer members_num) {
        this.members_num = members_num;
    }

    public String getChatgroup_logo() {
        return chatgroup_logo;
    }

    public void setChatgroup_logo(String chatgroup_logo) {
        this.chatgroup_logo = chatgroup_logo;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /**
     * A Boolean, so it has three states: true, false, or null when group_public was not sent.
     */
    public Boolean getGroup_public() {
        return group_public;
    }

    public void setGroup_public(Boolean group_public) {
        this.group_public = group_public;
    }

    /**
     * Kept as the raw string from JSON; no date parsing happens in this class.
     */
    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getSponsor_name() {
        return sponsor_name;
    }

    public void setSponsor_name(String sponsor_name) {
        this.sponsor_name = sponsor_name;
    }

    public Long getOwner() {
        return owner;
    }

    public void setOwner(Long owner) {
        this.owner = owner;
    }

    public Integer getMaxusers() {
        return maxusers;
    }

    public void setMaxusers(Integer maxusers) {
        this.maxusers = maxusers;
    }

    public Long getScene_id() {
        return scene_id;
    }

    public void setScene_id(Long scene_id) {
        this.scene_id = scene_id;
    }

    public Long getConf_id() {
        return conf_id;
    }

    public void setConf_id(Long conf_id) {
        this.conf_id = conf_id;
    }

    public String getGroup_desc() {
        return group_desc;
    }

    public void setGroup_desc(String group_desc) {
        this.group_desc = group_desc;
    }

    public String getSponsor_email() {
        return sponsor_email;
    }

    public void setSponsor_email(String sponsor_email) {
        this.sponsor_email = sponsor_email;
    }

}
