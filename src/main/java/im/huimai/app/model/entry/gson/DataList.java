package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.DataEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The list starts empty, so a missing file_list key gives an empty list.
 */
public class DataList extends BaseConfList {

    @SerializedName(value = "file_list")
    private List<DataEntry> list = new ArrayList<>();

    public List<DataEntry> getDataEntries() {
        return list;
    }
}
