package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * getSpeakerList hits the same path as ConferenceService.getSpeakerList but takes confId as a
 * String. The speaker query key is speakerid, with no underscore.
 */
public interface HonoredGuestService {

    /**
     * 获取嘉宾信息
     * @param speakerId         嘉宾ID
     * @param jsonCallback      返回值
     */
    @GET("/conference/speakerInfo")
    void getSpeakerInfo(
            @Query("speakerid") String speakerId,
            JsonCallback jsonCallback);

    /**
     * 获取嘉宾列表
     * @param confId            会议ID
     * @param listNum           列表条目数
     * @param lastId            处理后批量反馈，标志位
     * @param jsonCallback      返回值
     */
    @GET("/conference/speakerList")
    void getSpeakerList(
            @Query("conf_id") String confId,
            @Query("list_num") String listNum,
            @Query("last_id") String lastId,
            JsonCallback jsonCallback);
}
