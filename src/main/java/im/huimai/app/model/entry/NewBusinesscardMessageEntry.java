/*
 * Stores a business-card message as a numeric id and a sender name, built either empty for later
 * filling or directly from both values.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

/**
 * A received business-card message, table NEW_BUSINESSCARD_MESSAGE_ENTRY.
 */
public class NewBusinesscardMessageEntry extends BaseEntry {

    private static final long serialVersionUID = 4543376299959993734L;

    /**
     * Has no SerializedName, so Gson maps it under the field's own name, id.
     */
    private Long id;
    @SerializedName(value = "name")
    private String name;

    public NewBusinesscardMessageEntry() {
    }

    public NewBusinesscardMessageEntry(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
