/*
 * Holds one group record that Gson parses from JSON. Each field is filled from the key named in
 * its @SerializedName annotation and exposed through plain getters and setters that apply no
 * checks.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

public class NeedSignGroupEntry extends BaseEntry {

    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("chatgroup_logo")
    private String chatgroupLogo;
    @SerializedName("conf_id")
    private String confId;
    /**
     * Kept as a primitive long, so a response that omits start_time leaves it at 0 rather than
     * null, and callers can't tell a missing time from a real zero.
     */
    @SerializedName("start_time")
    private long startTime;


    /**
     * Boxed Integer, unlike startTime, so a missing members_num stays null and unboxing it into an
     * int throws NullPointerException.
     */
    @SerializedName("members_num")
    private Integer membersNum;


    @SerializedName("ticket_id")
    private String ticketId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getChatgroupLogo() {
        return chatgroupLogo;
    }

    public void setChatgroupLogo(String chatgroupLogo) {
        this.chatgroupLogo = chatgroupLogo;
    }

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Integer getMembersNum() {
        return membersNum;
    }

    public void setMembersNum(Integer membersNum) {
        this.membersNum = membersNum;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
