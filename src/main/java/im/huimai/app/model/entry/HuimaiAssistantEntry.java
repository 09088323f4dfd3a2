package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * The profile of the Huimai assistant account. Each contact element maps a contact name to a number;
 * it is declared as HashMap so that Gson builds HashMaps.
 */
public class HuimaiAssistantEntry extends BaseEntry {

    private static final long serialVersionUID = -2346421819272805398L;

    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "signature")
    private String signature;
    @SerializedName(value = "introduce")
    private String introduce;
    @SerializedName(value = "contact")
    private List<HashMap<String, String>> contact;

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    public String getIntroduce() {
        return introduce;
    }

    public List<HashMap<String, String>> getContact() {
        return contact;
    }
}
