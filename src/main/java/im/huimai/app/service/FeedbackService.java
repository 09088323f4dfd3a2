/*
 * Retrofit interface for submitting user feedback and fetching the default feedback options. Both
 * methods return void and pass the response to the trailing callback, so they run asynchronously.
 */
package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface FeedbackService {

    /**
     * 发送反馈
     * @param content 反馈内容
     * @param callback 返回值
     */
    @FormUrlEncoded
    @POST("/user/feedback/submit")
    void submitFeedback(
            @Field("commentMsg") String content,
            JsonCallback callback);

    /**
     * 获取默认反馈选项
     * @param callback 返回值
     */
    @GET("/user/feedback/defaultOptions")
    void getFeedbackOptions(
            JsonCallback callback);
}
