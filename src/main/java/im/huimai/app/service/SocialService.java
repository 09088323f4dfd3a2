package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

// 社交服务接口
public interface SocialService {

    /**
     * 添加好友
     * @param source            好友来源
     * @param idType            ID类型
     * @param idNum             ID号
     * @param validmsg          验证信息
     * @param callback          返回值
     */
    @FormUrlEncoded
    @PUT("/social/add_friend")
    void addFriend(
            @Field("source") int source,
            @Field("id_type") int idType,
            @Field("id_num") long idNum,
            @Field("validmsg") String validmsg,
            JsonCallback callback);

    /**
     * 处理加好友请求
     * @param userId            请求方用户ID
     * @param oprType           操作类型
     * @param callback          返回值
     */
    @FormUrlEncoded
    @PUT("/social/agree_friend")
    void agreeFriend(
            @Field("user_id") long userId,
            @Field("opr_type") int oprType,
            JsonCallback callback);

    /**
     * 和当前用户的共同会议
     * @param friendId          朋友ID
     * @param callback          返回值
     */
    @GET("/social/common/conf")
    void getCommonConf(
            @Query("friend_id") long friendId,
            JsonCallback callback);

    /**
     * 获取新名片和新好友数量
     * @param callback          返回值
     */
    @GET("/social/all_status")
    void getAllStatus(
            JsonCallback callback);

    /**
     * 向该用户索取名片
     * @param userId            用户ID
     * @param callback          返回值
     */
    @FormUrlEncoded
    @POST("/social/ask_card")
    void askCard(
            @Field("user_id") String userId,
            JsonCallback callback);

    /**
     * 将我的名片发给该用户
     * @param userId            用户ID
     * @param cardId            寄出的卡ID
     * @param callback          返回值
     */
    @FormUrlEncoded
    @POST("/social/send_card")
    void sendCardToUser(
            @Field("user_id") String userId,
            @Field("card_id") String cardId,
            JsonCallback callback);

    /**
     * 获取名片请求和接收情况
     * @param callback          返回值
     */
    @GET("/social/card_status")
    void getCardStatus(
            JsonCallback callback);

    /**
     * 保存名片
     * @param cardId            名片ID
     * @param callback          返回值
     */
    @FormUrlEncoded
    @POST("/social/save_card")
    void saveCard(
            @Field("card_id") String cardId,
            JsonCallback callback);

    /**
     * 获取助手信息
     * @param callback          返回值
     */
    @GET("/user/helper")
    void getHelper(
            JsonCallback callback);

    /**
     * 向助手发送消息
     * @param msg               消息内容
     * @param callback          返回值
     */
    @FormUrlEncoded
    @POST("/social/helper/message")
    void postHelperMessage(
            @Field("message_msg") String msg,
            JsonCallback callback);
}
