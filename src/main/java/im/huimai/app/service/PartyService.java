package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

// 派对服务接口
public interface PartyService {

    /**
     * 获取派对列表
     * @param type              派对列表类型
     * @param listNum           列表条目数
     * @param updateTimes       处理后批量反馈，标志位
     * @param callback          返回值
     */
    @GET("/social/parties")
    void getParties(
            @Query("type") int type,
            @Query("list_num") int listNum,
            @Query("update_times") long updateTimes,
            JsonCallback callback);

    /**
     * 获取该派对的用户列表
     * @param partyId           派对ID
     * @param listNum           列表条目数
     * @param updateTimes       处理后批量反馈，标志位
     * @param callback          返回值
     */
    @GET("/social/parties/{party_id}/users")
    void getPartyUsers(
            @Path("party_id") long partyId,
            @Query("list_num") int listNum,
            @Query("update_times") long updateTimes,
            JsonCallback callback);

    /**
     * 签到，参加派对接口
     * @param partyId           派对ID
     * @param confId            会议ID
     * @param callback          返回值
     */
    @FormUrlEncoded
    @POST("/social/parties/{party_id}/sign")
    void signPartyAttendance(
            @Path("party_id") long partyId,
            @Field("conf_id") long confId,
            JsonCallback callback);

    /**
     * 获取派对信息
     * @param partyId           派对ID
     * @param callback          返回值
     */
    @GET("/social/parties/{party_id}")
    void getParty(
            @Path("party_id") long partyId,
            JsonCallback callback);

    /**
     * 更新派对的信息
     * @param partyId           派对ID
     * @param partyName         派对名
     * @param partyLocation     派对位置
     * @param partyAddress      派对地址
     * @param partyStime        派对开始时间
     * @param partyNum          派对人数
     * @param partyPayType      派对付款方式
     * @param confId            会议ID
     * @param partyDescript     派对介绍
     * @param callback          返回值
     */
    @FormUrlEncoded
    @POST("/social/parties/{party_id}")
    void updateParty(@Path("party_id")long partyId,
            @Field("party_name") String partyName,
            @Field("party_location ") String partyLocation,
            @Field("party_address") String partyAddress,
            @Field("party_stime") String partyStime,
            @Field("party_num") int partyNum,
            @Field("party_pay_type") int partyPayType,
            @Field("conf_id") long confId,
            @Field("party_descript") String partyDescript,
            JsonCallback callback);
}
