package im.huimai.app.model.entry.gson;

import com.google.gson.annotations.SerializedName;

import im.huimai.app.model.entry.CommentEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The list starts empty, so a missing comment_list key gives an empty list.
 */
public class CommentList extends BaseConfList {

    @SerializedName(value = "comment_list")
    private List<CommentEntry> list = new ArrayList<>();

    public List<CommentEntry> getCommentEntryList() {
        return list;
    }
}
