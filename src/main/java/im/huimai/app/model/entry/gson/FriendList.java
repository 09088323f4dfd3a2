/*
 * Gson target for a friend list response carrying both friends and chat groups, plus a last_id
 * paging marker and an update_time string. Unlike the conference lists, it declares last_id itself
 * rather than extending BaseConfList.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.ChatGroupEntry;
import im.huimai.app.model.entry.FriendEntry;

import java.util.ArrayList;
import java.util.List;

public class FriendList {

    /**
     * The field name is capitalised, so the setter assigns it without this; the JSON key is still
     * last_id.
     */
    @SerializedName(value = "last_id")
    private String LastId;

    @SerializedName(value = "friend_list")
    private List<FriendEntry> friendEntries = new ArrayList<>();

    @SerializedName(value = "update_time")
    private String updateTime;

    /**
     * Both lists start empty, so a response lacking friend_list or chatgroup_list still gives
     * non-null getters.
     */
    @SerializedName(value = "chatgroup_list")
    private List<ChatGroupEntry> groupEntries = new ArrayList<>();

    public String getLastId() {
        return LastId;
    }

    public void setLastId(String lastId) {
        LastId = lastId;
    }

    public List<FriendEntry> getFriendEntries() {
        return friendEntries;
    }

    public void setFriendEntries(List<FriendEntry> friendEntries) {
        this.friendEntries = friendEntries;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setGroupEntries(List<ChatGroupEntry> groupEntries) {
        this.groupEntries = groupEntries;
    }

    public List<ChatGroupEntry> getGroupEntries() {
        return groupEntries;
    }
}
