/*
 * Holds one vote, question or lottery shown in a conference's on-site list. The JSON-mapped fields
 * carry the conference and scene ids plus the text, sponsor and link data; id, type, status and
 * time have no SerializedName and are filled through setters or the all-fields constructor. type
 * and status are plain ints that take their numbers from the value() of the Type and Status enums.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * An on-site item of a conference (vote, question, lottery): parsed from the "data" of a chat
 * notice or made locally for a question; type, status and time are set locally.
 */
public class SceneMessageEntry extends BaseEntry {

    private static final long serialVersionUID = -4589415797116689997L;

    /**
     * A local id with no SerializedName; the no-argument constructor leaves it null.
     */
    private Long id;
    @SerializedName(value = "conf_id")
    private Long confId;
    @SerializedName(value = "scene_id")
    private Long sceneId;
    /**
     * Holds a Type.value(): 0 vote, 1 question, 2 lottery. It starts at 0, so an entry whose type
     * is never set reads as a vote.
     */
    private int type;
    /**
     * Holds a Status.value(); because it starts at 0, an entry whose status is never set reads as
     * SENDING.
     */
    private int status;
    /**
     * A long supplied by the caller; it is 0 until setTime or the full constructor sets it.
     */
    private long time;
    @SerializedName(value = "question")
    private String question;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "descript")
    private String descript;
    @SerializedName(value = "sponsor_name")
    private String sponsorName;
    @SerializedName(value = "sponsor_logo")
    private String sponsorLogo;
    @SerializedName(value = "logo_uri")
    private String logoUri;
    @SerializedName(value = "link_uri")
    private String linkUri;
    @SerializedName(value = "user_name")
    private String userName;

    /**
     * Row types of the on-site list; every value stays below the adapter's view type count, 4.
     */
    public enum Type {
        VOTE(0), QUESTION(1), LOTTERY(2);

        /**
         * Fixed per constant; value() returns it so the number can be stored in the int type
         * field.
         */
        private int value;

        Type(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Send state of a question.
     */
    public enum Status {
        /**
         * Numbers stored in the status field: 0 while a question is being sent, 1 once it is sent,
         * 2 if sending failed.
         */
        SENDING(0), SEND_SUCCESS(1), SEND_FAILED(2);

        private int value;

        Status(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Leaves every field null or 0, so id, type, status and time have to be set after parsing or
     * construction.
     */
    public SceneMessageEntry() {
    }

    /**
     * Takes every field in declaration order; type and status are raw ints here, so pass the
     * value() numbers of Type and Status.
     */
    public SceneMessageEntry(Long id, Long confId, Long sceneId, int type, int status, long time, String question, String title, String descript, String sponsorName, String sponsorLogo, String logoUri, String linkUri, String userName) {
        this.id = id;
        this.confId = confId;
        this.sceneId = sceneId;
        this.type = type;
        this.status = status;
        this.time = time;
        this.question = question;
        this.title = title;
        this.descript = descript;
        this.sponsorName = sponsorName;
        this.sponsorLogo = sponsorLogo;
        this.logoUri = logoUri;
        this.linkUri = linkUri;
        this.userName = userName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getConfId() {
        return confId;
    }

    public void setConfId(Long confId) {
        this.confId = confId;
    }

    public Long getSceneId() {
        return sceneId;
    }

    public void setSceneId(Long sceneId) {
        this.sceneId = sceneId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getSponsorLogo() {
        return sponsorLogo;
    }

    public void setSponsorLogo(String sponsorLogo) {
        this.sponsorLogo = sponsorLogo;
    }

    public String getLogoUri() {
        return logoUri;
    }

    public void setLogoUri(String logoUri) {
        this.logoUri = logoUri;
    }

    public String getLinkUri() {
        return linkUri;
    }

    public void setLinkUri(String linkUri) {
        this.linkUri = linkUri;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
