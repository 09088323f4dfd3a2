package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * A conference attendee (an element of "attendee_list"). The order* values are those entered on
 * the sign-up form; is_myfriend is a JSON boolean.
 */
public class AttendeeEntry extends BaseEntry {

    private static final long serialVersionUID = -2283679094838632807L;

    @SerializedName(value = "user_id")
    private String userId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "order_name")
    private String orderName;
    @SerializedName(value = "order_company_name")
    private String orderCompanyName;
    @SerializedName(value = "order_title")
    private String orderTitle;
    @SerializedName(value = "company_name")
    private String companyName;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "avatar_path")
    private String avatarPath;
    @SerializedName(value = "sex")
    private Integer attendeeSex;
    @SerializedName(value = "mobile")
    private String mobile;
    @SerializedName(value = "signatrue")
    private String signatrue;
    @SerializedName(value = "is_myfriend")
    private boolean isMyfriend;
    @SerializedName(value = "user_type")
    private Integer userType;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderCompanyName() {
        return orderCompanyName;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public Integer getAttendeeSex() {
        return attendeeSex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSignatrue() {
        return signatrue;
    }

    public boolean isMyfriend() {
        return isMyfriend;
    }

    public Integer getUserType() {
        return userType;
    }
}
