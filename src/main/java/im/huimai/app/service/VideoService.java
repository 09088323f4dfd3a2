/*
 * Retrofit endpoint that pages videos by last_id and list_num, with replies going to a
 * JsonCallback.
 */
package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.GET;
import retrofit.http.Query;

public interface VideoService {

    @GET("/video")
    void listVideos(@Query("last_id") String lastId, @Query("list_num") int listNum,
                    JsonCallback callback);

}
