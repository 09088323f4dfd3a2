package im.huimai.app.service;

import com.google.gson.JsonObject;

import im.huimai.app.service.core.JsonCallback;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

// 名片服务接口
public interface CardService {

    /**
     * 寄送名片给指定用户
     * @param userId        用户ID号
     * @param extMsg        附带消息
     * @param jsonCallback  返回结果
     */
    @FormUrlEncoded
    @POST("/social/card")
    void sendCard(
            @Field("send_user_id") long userId,
            @Field("send_msg") String extMsg,
            JsonCallback jsonCallback);

    /**
     * 获取名片交换列表
     * @param updateTime    更新时间
     * @param callback      返回结果
     */
    @GET("/social/cards")
    void getSendCards(
            @Query("update_times") String updateTime,
            Callback<JsonObject> callback);

    /**
     * 获取名片详情
     * @param sendId        名片交换ID
     * @param userId        发送方用户ID
     * @param idType        用户ID（user_id）
     * @param callback      返回结果
     */
    @GET("/social/card")
    void getSendCard(
            @Query("send_id") String sendId,
            @Query("send_user_id") String userId,
            @Query("user_id") String idType,
            Callback<JsonObject> callback);

    /**
     * 更新名片信息
     * @param sendId        名片交换ID
     * @param sendMark      名片备注
     * @param userId        用户ID
     * @param sendSource    名片来源
     * @param callback      返回结果
     */
    @FormUrlEncoded
    @PUT("/social/card")
    void updateSendCard(
            @Field("send_id") String sendId,
            @Field("send_mark") String sendMark,
            @Field("user_id") String userId,
            @Field("send_source") int sendSource,
            Callback<JsonObject> callback);

    /**
     * 删除名片信息
     * @param sendId        名片交换ID
     * @param idType        ID类型
     * @param callback      返回结果
     */
    @DELETE("/social/cards/{send_id}")
    void deleteSendCard(
            @Path("send_id") long sendId,
            @Query("id_type") int idType,
            Callback<JsonObject> callback);

}
