package im.huimai.app.service;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * appId becomes the whole path; the token travels in the query string.
 */
public interface FirImServer {

    /**
     * 获取appid对应的app下载最新地址和版本等信息
     * @param appId 应用标识
     * @param token fir.im Token
     * @param callback 返回值
     */
    @GET("/{appId}")
    void getAppInfo(
            @Path("appId") String appId,
            @Query("token") String token,
            Callback<JsonObject> callback);
}
