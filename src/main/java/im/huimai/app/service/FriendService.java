package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

/**
 * delete uses PUT with a form body, not HTTP DELETE. getFriendList sends update_time as a String;
 * Retrofit 1 drops that query when it is null, leaving only list_num.
 */
public interface FriendService {

    /**
     * 获取社交列表
     * @param listNum       列表条目数
     * @param callback      返回值
     */
    @GET("/social/list_social")
    void getSocialList(
            @Query("list_num") int listNum,
            JsonCallback callback);

    /**
     * 获取好友列表
     * @param updateTime    更新时间
     * @param listNum       列表条目数
     * @param callback      返回值
     */
    @GET("/social/list_friend")
    void getFriendList(
            @Query("update_time") String updateTime,
            @Query("list_num") int listNum,
            JsonCallback callback);

    /**
     * 删除好友关系
     * @param userId        要删除的好友ID
     * @param callback      返回值
     */
    @FormUrlEncoded
    @PUT("/social/del_friend")
    void delete(
            @Field("user_id") String userId,
            JsonCallback callback);

}
