/*
 * Shared base for paged list responses, holding the last_id marker that subclasses inherit
 * alongside their own lists.
 */
package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

public class BaseConfList {

    // 最后一项记录标志
    @SerializedName(value = "last_id")
    private String lastId;

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

}
