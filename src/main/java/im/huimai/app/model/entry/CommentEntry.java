/*
 * Holds one comment and its like counts as read from JSON, with @SerializedName mapping each field
 * to its key. The class declares no constructor, so objects come from the implicit no-argument
 * one. Numeric fields are primitives, so a missing key leaves 0 or 0L, never null. String fields
 * stay null when absent.
 */
package im.huimai.app.model.entry;

import com.google.gson.annotations.SerializedName;

public class CommentEntry extends BaseEntry {

    // 评论ID
    @SerializedName("comment_id")
    private long commentId;
    // 内容
    @SerializedName("comment_msg")
    private String commentMsg;
    // 如果是评论的评论该字段是被回复评论id
    @SerializedName("comment_pid")
    private long commentPid;
    // 点赞数量
    @SerializedName("stat_like_count")
    private int statLikeCount;
    // 当前用户是否点赞了该动态
    //0 未点赞 1已点赞
    @SerializedName("stat_like")
    private int statLike;
    // 评论用户id
    @SerializedName("user_id")
    private long userId;
    // 评论用户图像地址
    @SerializedName("user_avater")
    private String userAvater;
    // 评论时间
    @SerializedName("comment_utime")
    private String commentUtime;
    // 用户名
    @SerializedName("user_name")
    private String userName;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getCommentMsg() {
        return commentMsg;
    }

    public void setCommentMsg(String commentMsg) {
        this.commentMsg = commentMsg;
    }

    public long getCommentPid() {
        return commentPid;
    }

    public void setCommentPid(long commentPid) {
        this.commentPid = commentPid;
    }

    public int getStatLikeCount() {
        return statLikeCount;
    }

    public void setStatLikeCount(int statLikeCount) {
        this.statLikeCount = statLikeCount;
    }

    public int getStatLike() {
        return statLike;
    }

    public void setStatLike(int statLike) {
        this.statLike = statLike;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserAvater() {
        return userAvater;
    }

    public void setUserAvater(String userAvater) {
        this.userAvater = userAvater;
    }

    public String getCommentUtime() {
        return commentUtime;
    }

    public void setCommentUtime(String commentUtime) {
        this.commentUtime = commentUtime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
