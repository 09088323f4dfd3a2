package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Anonymity is sent as an int in the anonymous field; the question text goes under message.
 */
public interface SceneService {

    /**
     * 发送提问
     * @param confId    会议ID
     * @param question  提问内容
     * @param identity  是否匿名
     * @param callback  返回值
     */
    @FormUrlEncoded
    @POST("/scenes/question_wall")
    void postQuestion(
            @Field("conf_id") long confId,
            @Field("message") String question,
            @Field("anonymous") int identity,
            JsonCallback callback);
}
