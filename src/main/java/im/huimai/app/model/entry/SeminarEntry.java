/*
 * Holds one seminar record deserialized by Gson, mapping each snake_case key to a field exposed by
 * an unchecked getter and setter pair.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 论道
 */
public class SeminarEntry extends BaseEntry {

    /**
     * Static, so Gson never reads or writes it; only Java serialization uses it.
     */
    private static final long serialVersionUID = 2990384557888174742L;
    /**
     * Primitive int, so a missing seminar_id gives 0, which can't be told apart from a real id of
     * 0.
     */
    @SerializedName(value = "seminar_id")
    private int seminarId;
    @SerializedName(value = "seminar_name")
    private String seminarName;
    /**
     * Start and end times stay as raw strings from the server. Nothing here parses or compares
     * them, so an end time earlier than the start time is kept unchanged.
     */
    @SerializedName(value = "seminar_stime")
    private String seminarStime;
    @SerializedName(value = "seminar_link_url")
    private String seminarLinkUrl;
    @SerializedName(value = "seminar_poster_uri")
    private String seminarPosterUri;
    @SerializedName(value = "seminar_etime")
    private String seminarEtime;


    public String getSeminarName() {
        return seminarName;
    }

    public void setSeminarName(String seminarName) {
        this.seminarName = seminarName;
    }

    public int getSeminarId() {
        return seminarId;
    }

    public void setSeminarId(int seminarId) {
        this.seminarId = seminarId;
    }

    public String getSeminarStime() {
        return seminarStime;
    }

    public void setSeminarStime(String seminarStime) {
        this.seminarStime = seminarStime;
    }

    public String getSeminarLinkUrl() {
        return seminarLinkUrl;
    }

    public void setSeminarLinkUrl(String seminarLinkUrl) {
        this.seminarLinkUrl = seminarLinkUrl;
    }

    public String getSeminarPosterUri() {
        return seminarPosterUri;
    }

    public void setSeminarPosterUri(String seminarPosterUri) {
        this.seminarPosterUri = seminarPosterUri;
    }

    public String getSeminarEtime() {
        return seminarEtime;
    }

    public void setSeminarEtime(String seminarEtime) {
        this.seminarEtime = seminarEtime;
    }
}
