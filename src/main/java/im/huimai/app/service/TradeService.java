package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

// 行业服务接口
public interface TradeService {

    /**
     * 获取会议行业列表
     * @param updateTimestamp   上次更新的时间戳
     * @param callback          返回值
     */
    @GET("/conference/conftradeList")
    void getConfTradeList(
            @Query("updateTimestamp") String updateTimestamp,
            JsonCallback callback);

    /**
     * 获取我关注的行业列表
     * @param updateTime        上次更新的时间戳
     * @param callback          返回值
     */
    @GET("/conference/myTradeList")
    void getMyTradeList(
            @Query("update_time") String updateTime,
            JsonCallback callback);

    /**
     * 订阅行业
     * @param tradeIdList       行业ID列表
     * @param callback          返回值
     */
    @FormUrlEncoded
    @POST("/conference/subscribe")
    void subscribeTrades(
            @Field("trade_id_list") String tradeIdList,
            JsonCallback callback);

}
