/*
 * Issues a GET to /seminars, returning the response through the callback.
 */
package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.GET;

public interface SeminarService {
    @GET("/seminars")
    void getSeminars(
            JsonCallback jsonCallback);
}
