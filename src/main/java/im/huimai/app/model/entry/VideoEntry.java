/*
 * Holds one video record decoded by Gson. Each annotated key is copied into its field and exposed
 * through getters and setters that store values unchanged.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 视频
 */
public class VideoEntry extends BaseEntry {

    /**
     * Static, so Gson skips it; the static getter below only returns it.
     */
    private static final long serialVersionUID = 8848142792186231308L;
    /**
     * Primitive int, so a missing video_id reads as 0.
     */
    @SerializedName("video_id")
    private int videoId;
    @SerializedName("video_source")
    private String videoSource;
    @SerializedName("video_name")
    private String videoName;
    /**
     * Creation, start and end times are all kept as raw strings; this class does no parsing and no
     * check on their order.
     */
    @SerializedName("video_ctime")
    private String videoCTime;
    @SerializedName("video_uri")
    private String videoUri;
    @SerializedName("video_cover")
    private String videoCover;
    @SerializedName("video_etime")
    private String videoETime;
    @SerializedName("video_stime")
    private String videoSTime;


    /**
     * Static accessor for the serialization id; Gson ignores static members, so it never becomes a
     * JSON key.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoCTime() {
        return videoCTime;
    }

    public void setVideoCTime(String videoCTime) {
        this.videoCTime = videoCTime;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoETime() {
        return videoETime;
    }

    public void setVideoETime(String videoETime) {
        this.videoETime = videoETime;
    }

    public String getVideoSTime() {
        return videoSTime;
    }

    public void setVideoSTime(String videoSTime) {
        this.videoSTime = videoSTime;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * Returns video_source verbatim; nothing here compares it with videoUri.
     */
    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }
}
