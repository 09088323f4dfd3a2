package im.huimai.app.service;

import com.google.gson.JsonObject;

import im.huimai.app.service.core.JsonCallback;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * getNeedSignChatGroups takes Retrofit's Callback<JsonObject>, while the other two take
 * JsonCallback. groupid fills the path segment.
 */
public interface ChatGroupService {

    /**
     * 获取聊天组基本信息
     * @param callback 返回值
     */
    @GET("/social/chatgroups/base_infos")
    void getChatGroupBaseInfos(
            JsonCallback callback);

    /**
     * 获取聊天组信息
     * @param groupid  聊天组ID
     * @param callback 返回值
     */
    @GET("/social/chatgroups/{groupid}")
    void getChatGroup(
            @Path("groupid") String groupid,
            JsonCallback callback);

    /**
     * 获取需要签到的聊天组列表
     * @param callback 返回值
     */
    @GET("/social/chatgroups/need_sign")
    void getNeedSignChatGroups(Callback<JsonObject> callback);
}
