/*
 * Gson target for the orders array, exposed as a list of registration entries, together with its
 * update_times marker.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.RegistrationEntry;

import java.util.List;

public class RegistrationList {

    @SerializedName(value = "orders")
    private List<RegistrationEntry> list;

    /**
     * Boxed Long: null when update_times is missing, so unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName(value = "update_times")
    private Long updateTimes;

    public List<RegistrationEntry> getList() {
        return list;
    }

    public void setList(List<RegistrationEntry> list) {
        this.list = list;
    }

    public Long getUpdateTimes() {
        return updateTimes;
    }

    public void setUpdateTimes(Long updateTimes) {
        this.updateTimes = updateTimes;
    }
}
