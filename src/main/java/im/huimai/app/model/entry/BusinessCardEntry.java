package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * A business card (名片); the keys are those of the card update form.
 */
public class BusinessCardEntry extends BaseEntry {

    private static final long serialVersionUID = -2247430023228311251L;

    @SerializedName(value = "card_id")
    private Long cardId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "avatar_path")
    private String avatarPath;
    @SerializedName(value = "company_position")
    private String companyPosition;
    @SerializedName(value = "company_name")
    private String companyName;
    @SerializedName(value = "qq")
    private String qq;
    @SerializedName(value = "company_address")
    private String companyAddress;
    @SerializedName(value = "contact_mobile")
    private String contactMobile;
    @SerializedName(value = "contact_email")
    private String contactEmail;
    @SerializedName(value = "contact_phone")
    private String contactPhone;
    @SerializedName(value = "contact_fax")
    private String contactFax;
    @SerializedName(value = "contact_homepage")
    private String contactHomepage;

    public BusinessCardEntry() {
    }

    public BusinessCardEntry(Long cardId, String name, String avatarPath, String companyPosition, String companyName, String qq, String companyAddress, String contactMobile, String contactEmail, String contactPhone, String contactFax, String contactHomepage) {
        this.cardId = cardId;
        this.name = name;
        this.avatarPath = avatarPath;
        this.companyPosition = companyPosition;
        this.companyName = companyName;
        this.qq = qq;
        this.companyAddress = companyAddress;
        this.contactMobile = contactMobile;
        this.contactEmail = contactEmail;
        this.contactPhone = contactPhone;
        this.contactFax = contactFax;
        this.contactHomepage = contactHomepage;
    }

    public Long getCardId() {
        return cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getCompanyPosition() {
        return companyPosition;
    }

    public void setCompanyPosition(String companyPosition) {
        this.companyPosition = companyPosition;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactFax() {
        return contactFax;
    }

    public void setContactFax(String contactFax) {
        this.contactFax = contactFax;
    }

    public String getContactHomepage() {
        return contactHomepage;
    }

    public void setContactHomepage(String contactHomepage) {
        this.contactHomepage = contactHomepage;
    }
}
