/*
 * Gson target for the chatgroup_list array of groups that need sign-in.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.NeedSignGroupEntry;

import java.util.List;

public class NeedSignGroupList {

    /**
     * No default value, so the list is null when the key is absent; check before iterating.
     */
    @SerializedName(value = "chatgroup_list")
    private List<NeedSignGroupEntry> chatgroupList;

    public List<NeedSignGroupEntry> getChatgroupList() {
        return chatgroupList;
    }

    public void setChatgroupList(List<NeedSignGroupEntry> chatgroupList) {
        this.chatgroupList = chatgroupList;
    }
}
