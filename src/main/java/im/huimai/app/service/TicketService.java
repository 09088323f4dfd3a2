package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.GET;
import retrofit.http.Query;

// 票服务接口
public interface TicketService {

    /**
     * 获取票的列表
     * @param state                票据类型
     * @param lastQueryTime        处理后批量反馈，标志位
     * @param listNum              列表条目数
     * @param callback             返回值
     */
    @GET("/user/ticketList")
    void getTicketList(
            @Query("type") int state,
            @Query("last_id") long lastQueryTime,
            @Query("list_num") int listNum,
            JsonCallback callback);

    /**
     * 获取会议的订单票务信息
     * @param confId              会议ID
     * @param callback            返回值
     */
    @GET("/conference/orderform_ticket_info")
    void getOrderformTicketInfo(
            @Query("conf_id") long confId,
            JsonCallback callback);

    /**
     * 获取票务提示信息
     * @param callback            返回值
     */
    @GET("/user/ticketTips")
    void getTicketTips(
            JsonCallback callback);

    /**
     * 获取门票详情
     * @param ticketId             门票ID
     * @param callback             返回值
     */
    @GET("/user/ticketInfo")
    void getTicketInfo(
            @Query("ticket_id") long ticketId,
            JsonCallback callback);

    /**
     * 获取用户门票的数量
     *
     * @param callback 返回值
     */
    @GET("/user/tickets/num")
    void getTicketCount(
            JsonCallback callback);
}
