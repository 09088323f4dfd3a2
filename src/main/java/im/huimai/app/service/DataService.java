package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

// 互动数据接口
public interface DataService {

    /**
     * 提交标记（点赞等）
     * @param cmdType       标记类型
     * @param cmdSubType    是否启用标记
     * @param cmdGroupId    标记对象ID
     * @param cmdName       标记名称
     * @param cmdTType      标记对象类型
     * @param callback      返回值
     */
    @FormUrlEncoded
    @POST("/interaction/mark")
    void postMark(
            @Field("mark_type") int cmdType,
            @Field("mark_enable") int cmdSubType,
            @Field("mark_value") long cmdGroupId,
            @Field("mark_name") String cmdName,
            @Field("mark_t_type") int cmdTType,
            JsonCallback callback);

    /**
     * 获取评论列表
     * @param commentType   评论对象类型
     * @param commentValue  评论对象ID
     * @param listNum       列表条目数
     * @param lastId        处理后批量反馈，标志位
     * @param callback      返回值
     */
    @GET("/interaction/comment")
    void getComments(
            @Query("comment_t_type") int commentType,
            @Query("comment_value") long commentValue,
            @Query("list_num") int listNum,
            @Query("last_id") String lastId,
            JsonCallback callback);

    /**
     * 创建评论
     * @param commentType   评论对象类型
     * @param commentValue  评论对象ID
     * @param commentPid    对应评论的ID
     * @param commentMsg    评论内容
     * @param callback      返回值
     */
    @FormUrlEncoded
    @POST("/interaction/comment")
    void postComment(
            @Field("comment_t_type") int commentType,
            @Field("comment_value") long commentValue,
            @Field("comment_pid") Long commentPid,
            @Field("comment_msg") String commentMsg,
            JsonCallback callback);

    /**
     * 获取文件
     * @param fileId        文件ID
     * @param isResize      图片是否缩放
     * @param callback      返回值
     */
    @GET("/interaction/files/{file_id}")
    void getFile(
            @Path("file_id") long fileId,
            @Query("resize") int isResize,
            JsonCallback callback);

    /**
     * 获取文件列表
     * @param fileParams    除了LIST_NUM, RESIZE之外的其他参数
     * @param listNum       列表条目数
     * @param isResize      图片是否缩放
     * @param callback      返回值
     */
    @GET("/interaction/files")
    void getFiles(
            @QueryMap Map<String, String> fileParams,
            @Query("list_num") int listNum,
            @Query("resize") int isResize,
            JsonCallback callback);
}
