/*
 * Wraps user_list with an update time read from the key update_times; that time is a primitive
 * long, so a missing key gives 0.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.UserEntry;

import java.util.List;

public class UserList {

    @SerializedName(value = "user_list")
    private List<UserEntry> list;

    @SerializedName(value = "update_times")
    private long updateTime;

    public List<UserEntry> getUserEntries() {
        return list;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
