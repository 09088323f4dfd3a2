/*
 * Gson target for a page of conferences under conference_list, with last_id inherited from
 * BaseConfList for paging.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.ConferenceEntry;

import java.util.ArrayList;
import java.util.List;

public class ConferenceList extends BaseConfList {

    // 会议列表
    @SerializedName(value = "conference_list")
    private List<ConferenceEntry> conferenceEntries = new ArrayList<>();

    public List<ConferenceEntry> getConferenceEntries() {
        return conferenceEntries;
    }

    public void setConferenceEntries(List<ConferenceEntry> conferenceEntries) {
        this.conferenceEntries = conferenceEntries;
    }

}
