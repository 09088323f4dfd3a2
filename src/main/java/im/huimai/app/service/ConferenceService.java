package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

// 会议接口
public interface ConferenceService {

    /**
     * 获取收藏会议列表
     * @param lastId            处理后批量反馈，标志位
     * @param listNum           列表条目数
     * @param isOver            是否历史会议
     * @param callback          返回值
     */
    @GET("/conference/collectList")
    void getCollectList(
            @Query("last_id") int lastId,
            @Query("list_num") int listNum,
            @Query("is_over") int isOver,
            JsonCallback callback);

    /**
     * 获取收藏会议列表（不带标志位）
     * @param listNum           列表条目数
     * @param isOver            是否历史会议
     * @param callback          返回值
     */
    @GET("/conference/collectList")
    void getCollectListFiltered(
            @Query("list_num") int listNum,
            @Query("is_over") int isOver,
            JsonCallback callback);

    /**
     * 获取会议列表
     * @param pattern           会议的搜索的方式
     * @param tradeId           搜索会议时按行业筛选用
     * @param lastId            处理后批量反馈，标志位
     * @param listNum           列表条目数
     * @param location          地理位置
     * @param seminarId         专题ID
     * @param callback          返回值
     */
    @GET("/conference/list")
    void getConferenceList(
            @Query("pattern") int pattern,
            @Query("trade_id") long tradeId,
            @Query("last_id") String lastId,
            @Query("list_num") int listNum,
            @Query("location") String location,
            @Query("seminar_id") int seminarId,
            JsonCallback callback);

    /**
     * 点赞一个会议
     * @param confId            会议ID
     * @param like              是否点赞
     * @param callback          返回值
     */
    @POST("/conference/upvote")
    void upvote(
            @Query("conf_id") long confId,
            @Query("like") int like,
            JsonCallback callback);

    /**
     * 获取会议现场列表
     * @param confId            会议ID
     * @param listNum           列表条目数
     * @param lastId            处理后批量反馈，标志位
     * @param callback          返回值
     */
    @GET("/conference/scenesList")
    void getSceneList(
            @Query("conf_id") long confId,
            @Query("list_num") int listNum,
            @Query("last_id") String lastId,
            JsonCallback callback);

    /**
     * 获取会议详情
     * @param confId            会议ID
     * @param callback          返回值
     */
    @GET("/conference/conference")
    void getConference(
            @Query("conf_id") long confId,
            JsonCallback callback);

    /**
     * 获取嘉宾列表
     * @param confId            会议ID
     * @param listNum           列表条目数
     * @param lastId            处理后批量反馈，标志位
     * @param callback          返回值
     */
    @GET("/conference/speakerList")
    void getSpeakerList(
            @Query("conf_id") long confId,
            @Query("list_num") String listNum,
            @Query("last_id") String lastId,
            JsonCallback callback);

    /**
     * 设置会议收藏状态
     * @param confId            会议ID
     * @param isFollow          是否收藏
     * @param jsonCallback      返回值
     */
    @FormUrlEncoded
    @PUT("/conference/do_collect")
    void setConferenceCollect(
            @Field("conf_id") String confId,
            @Field("is_follow") int isFollow,
            JsonCallback jsonCallback);

    /**
     * 提交动态报名信息
     * @param avatarPath            头像
     * @param confId                confId
     * @param ticketId              ticketId
     * @param ticketNum             ticketNum
     * @param dynSurvey             dynSurvey
     * @param isSync                isSync
     * @param jsonCallback          返回值
     */
    @FormUrlEncoded
    @PUT("/conference/do_dyn_attendee")
    void updateDynAttendee(@Field("avatar_path") String avatarPath,
                           @Field("conf_id") long confId,
                           @Field("ticket_id") int ticketId,
                           @Field("ticket_num") int ticketNum,
                           @FieldMap Map<String, String> dynSurvey,
                           @Field("is_sync") boolean isSync,
                           JsonCallback jsonCallback);


    /**
     * 提交参会报名信息
     * @param firstName             名
     * @param lastName              姓
     * @param mobile                电话
     * @param avatarPath            头像
     * @param confId                confId
     * @param ticketId              ticketId
     * @param ticketNum             ticketNum
     * @param title                 职务
     * @param companyName           公司
     * @param email                 邮箱
     * @param jsonCallback          返回值
     */
    @FormUrlEncoded
    @PUT("/conference/do_attendee")
    void updateAttendee(@Field("first_name") String firstName,
                        @Field("last_name") String lastName,
                        @Field("mobile") String mobile,
                        @Field("avatar_path") String avatarPath,
                        @Field("conf_id") long confId,
                        @Field("ticket_id") int ticketId,
                        @Field("ticket_num") int ticketNum,
                        @Field("title") String title,
                        @Field("company_name") String companyName,
                        @Field("email") String email,
                        JsonCallback jsonCallback);

    /**
     * 获取参加会议列表
     *
     * @param lastId            处理后批量反馈，标志位
     * @param listNum           列表条目数
     * @param isOver            是否历史会议
     * @param callback          返回值
     */
    @GET("/conference/joinList")
    void getJoinList(@Query("last_id") int lastId,
                     @Query("list_num") int listNum,
                     @Query("is_over") int isOver,
                     JsonCallback callback);

    /**
     * 获取参加会议列表（不带标志位）
     * @param listNum           列表条目数
     * @param isOver            是否历史会议
     * @param callback          返回值
     */
    @GET("/conference/joinList")
    void getJoinListFiltered(@Query("list_num") int listNum,
                             @Query("is_over") int isOver,
                             JsonCallback callback);

    /**
     * 获取系统时间
     * @param iaId              iaId
     * @param callback          返回值
     */
    @GET("/conference/sys_time")
    void getSysTime(@Query("ia_id") long iaId,
                    JsonCallback callback);

    /**
     * 获取参会人员列表
     * @param confId            会议ID
     * @param listNum           列表条目数
     * @param lastId            处理后批量反馈，标志位
     * @param callback          返回值
     */
    @GET("/conference/attendeeList")
    void getAttendeeList(@Query("conf_id") long confId,
                         @Query("list_num") String listNum,
                         @Query("last_id") String lastId,
                         JsonCallback callback);
}
