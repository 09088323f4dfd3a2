package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * userId is sent as a string and confId as a number, both in the query string.
 */
public interface AttendeeService {

    /**
     * 获取与当前会议关联的用户信息
     * @param userId        用户ID
     * @param confId        会议ID
     * @param callback      返回结果
     */
    @GET("/social/common/user")
    void getCommonUser(
            @Query("user_id") String userId,
            @Query("conf_id") long confId,
            JsonCallback callback);
}
