/*
 * Wraps the card_list array of a reply; the list has no initial value, so a reply without that key
 * makes the getter return null.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.BusinessCardEntry;

import java.util.List;

public class BusinessCardList {

    @SerializedName(value = "card_list")
    private List<BusinessCardEntry> list;

    public List<BusinessCardEntry> getBusinessCardEntries() {
        return list;
    }
}
