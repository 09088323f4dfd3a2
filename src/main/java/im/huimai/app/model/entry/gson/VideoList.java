/*
 * Gson target for a page of videos under the videos key, with last_id inherited from BaseConfList.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.VideoEntry;

import java.util.ArrayList;
import java.util.List;

public class VideoList extends BaseConfList {

    // 视频列表
    @SerializedName(value = "videos")
    private List<VideoEntry> videoEntries = new ArrayList<>();

    public List<VideoEntry> getVideoEntries() {
        return videoEntries;
    }

    public void setVideoEntries(List<VideoEntry> videoEntries) {
        this.videoEntries = videoEntries;
    }
}
