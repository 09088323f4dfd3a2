/*
 * Gson target for a page of parties: the parties array plus an update_times marker.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.PartyEntry;

import java.util.List;

public class PartyList {

    @SerializedName(value = "parties")
    private List<PartyEntry> partyEntries;

    /**
     * Primitive long, so a missing update_times becomes 0, unlike the boxed Long in CardList and
     * RegistrationList.
     */
    @SerializedName(value = "update_times")
    private long updateTimes;

    public List<PartyEntry> getPartyEntries() {
        return partyEntries;
    }

    public void setPartyEntries(List<PartyEntry> partyEntries) {
        this.partyEntries = partyEntries;
    }

    public long getUpdateTimes() {
        return updateTimes;
    }

    public void setUpdateTimes(long updateTimes) {
        this.updateTimes = updateTimes;
    }
}
