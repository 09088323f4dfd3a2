/*
 * Describes one conference sign-up: the conference id plus the attendee's name, company, mobile,
 * title and user type, each with a getter and setter. It can be built empty, from the conference
 * id alone, or with every field at once.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * The user's sign-up for a conference (an element of "orders"), keyed by the conference id.
 */
public class RegistrationEntry extends BaseEntry {

    private static final long serialVersionUID = 1933516513615801605L;

    @SerializedName(value = "conf_id")
    private Long confId;
    @SerializedName(value = "name")
    private String name;
    /**
     * The field keeps the JSON key's underscore spelling, and its getter and setter follow it as
     * getCompany_name and setCompany_name.
     */
    @SerializedName(value = "company_name")
    private String company_name;
    @SerializedName(value = "mobile")
    private String mobile;
    @SerializedName(value = "title")
    private String title;
    /**
     * Primitive int, so a missing user_type key or either shorter constructor leaves it at 0.
     */
    @SerializedName(value = "user_type")
    private int userType;

    public RegistrationEntry() {
    }

    /**
     * Sets only the conference id; every other field stays null or 0.
     */
    public RegistrationEntry(Long confId) {
        this.confId = confId;
    }

    public RegistrationEntry(Long confId, String name, String company_name, String mobile, String title, int userType) {
        this.confId = confId;
        this.name = name;
        this.company_name = company_name;
        this.mobile = mobile;
        this.title = title;
        this.userType = userType;
    }

    public Long getConfId() {
        return confId;
    }

    public void setConfId(Long confId) {
        this.confId = confId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
