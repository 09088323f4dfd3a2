/*
 * Carries what a login reply returns (the two tokens, the user id and a new-user flag) and what
 * the client adds afterwards: the mobile number, the login time and how the user logged in.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * The login result of an SMS or WeChat login, kept by LocalDataManager.LoginManager.
 */
public class LoginInfoEntry extends BaseEntry {
    private static final long serialVersionUID = 1L;

    /**
     * Login kinds and the numbers stored in loginType: MOBILE is 1 and WEIXIN is 2, so pass
     * value() to setLoginType.
     */
    public enum LoginType {
        MOBILE(1), WEIXIN(2);

        private final int value;

        LoginType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("rong_token")
    private String rongToken;
    @SerializedName("user_id")
    private Long userId;
    /**
     * Primitive, so a reply without is_new reads as false.
     */
    @SerializedName("is_new")
    private boolean isNew;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("login_time")
    private String loginTime;
    /**
     * Stays 0 until setLoginType is called, and 0 is a number neither LoginType constant uses.
     */
    @SerializedName("login_type")
    private int loginType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRongToken() {
        return rongToken;
    }

    public Long getUserId() {
        return userId;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
