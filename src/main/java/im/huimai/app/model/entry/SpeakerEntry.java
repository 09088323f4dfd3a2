/*
 * Stores one speaker's profile as decoded by Gson; every field is a String taken verbatim from its
 * JSON key and exposed through getters and setters. Because each key comes from the annotation,
 * renaming a Java field leaves the wire format alone, while changing an annotation value stops
 * that key from being read.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 主讲人
 */
public class SpeakerEntry extends BaseEntry {

    private static final long serialVersionUID = -7697190474262698859L;

    /**
     * Read from name, which is separate from speakername below; the two keys fill two fields and
     * nothing copies one into the other.
     */
    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "avatar_path")
    private String avatarPath;

    @SerializedName(value = "speakerid")
    private String speakerid;

    /**
     * Text here rather than a number, so whatever string the sex key carries is stored unchanged.
     */
    @SerializedName(value = "sex")
    private String sex;

    @SerializedName(value = "speakertitle")
    private String speakertitle;
    
    @SerializedName(value = "descript")
    private String descript;
    
    @SerializedName("speakermobile")
    private String speakermobile;
    
    
    /**
     * The field name differs from its key: JSON speakercompany lands in companyName, so searching
     * for the key won't turn up the getter name.
     */
    @SerializedName("speakercompany")
    private String companyName;
    
    @SerializedName("speakername")
    private String speakername;
    
    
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

    public String getSpeakerid() {
        return speakerid;
    }

    public void setSpeakerid(String speakerid) {
        this.speakerid = speakerid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSpeakertitle() {
        return speakertitle;
    }

    public void setSpeakertitle(String speakertitle) {
        this.speakertitle = speakertitle;
    }

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getSpeakermobile() {
		return speakermobile;
	}

	public void setSpeakermobile(String speakermobile) {
		this.speakermobile = speakermobile;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getSpeakername() {
		return speakername;
	}

	public void setSpeakername(String speakername) {
		this.speakername = speakername;
	}
    
    
}
