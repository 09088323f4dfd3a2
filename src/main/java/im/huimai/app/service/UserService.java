/*
 * Declares the user account endpoints as a Retrofit interface: SMS codes, registration, password
 * and SMS login, password reset and change, profile, tags, signature, orders, avatar upload and a
 * WeChat callback. Every method returns void and takes a callback as its last argument, which
 * makes Retrofit run the call asynchronously and deliver the parsed JSON there. Most methods take
 * a JsonCallback, so their replies go through its RS_CODE handling, while the two getOrders
 * overloads take a plain Callback<JsonObject> and receive the raw object.
 */
package im.huimai.app.service;

import com.google.gson.JsonObject;

import im.huimai.app.service.core.JsonCallback;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface UserService {

    /**
     * 发送验证码
     */
    @GET("/user/send_sms_code/{type}")
    void sendSmsCode(@Path("type") String type, @Query("user_mobile") String userMobile, JsonCallback callback);

    /**
     * 注册
     */
    @POST("/user/regist")
    void regist(@Query("user_mobile") String userMobile, @Query("password") String password,
                @Query("user_sms_code") String userSmsCode, JsonCallback callback);

    /**
     * 登陆
     */
    @POST("/user/login")
    void login(@Query("user_mobile") String userMobile, @Query("password") String password,
               JsonCallback callback);

    /**
     * 验证码登陆
     */
    @POST("/user/login")
    void loginBySms(@Query("user_mobile") String userMobile, @Query("sms_code") String smsCode,
                    JsonCallback callback);

    /**
     * 找回密码
     */
    @POST("/user/forget")
    void forgetPassword(@Query("user_mobile") String userMobile, @Query("user_sms_code") String userSmsCode,
                        @Query("password") String password, JsonCallback callback);
    /**
     * 修改密码
     */
    @POST("/user/change_password")
    void changePassword(@Query("pass_word") String personal_psw, @Query("new_word") String newPassword,
                        @Query("confirm_word") String confirmWord, JsonCallback callback);

    /**
     * 获取用户信息
     * */
    @GET("/user/info")
    void getUserInfo(JsonCallback callback);

    /**
     * 更新用户信息
     * */
    @FormUrlEncoded
    @PUT("/user/info")
    void updateUserInfo(@Field("name") String name, @Field("birthday") String birthday,
                        @Field("sex") Integer sex, @Field("tel") String Tel,
                        @Field("company_name") String companyName, @Field("title") String title,
                        JsonCallback callback);

    /**
     * 更新标签
     * */
    @FormUrlEncoded
    @PUT("/user/tag")
    void updateTags(@Field("tags") String tags, JsonCallback callback);

    /**
     * 更新签名
     * */
    @FormUrlEncoded
    @PUT("/user/signatrue")
    void updateSignature(@Field("signatrue") String signature, JsonCallback callback);

    /**
     * 获取订单列表
     * */
    @GET("/user/orders")
    void getOrders(@Query("update_times") String update_times, Callback<JsonObject> callback);
    /**
     * 获取订单列表
     * */
    @GET("/user/orders")
    void getOrders(@Query("update_times") Long update_times, Callback<JsonObject> callback);


    /**
     * 上传头像
     * */
    @Multipart
    @POST("/user/avatar")
    void uploadAvatar(@Part("myfiles")TypedFile typedFile, JsonCallback callback);

    /**
     * Sends a PUT to the server root with no parameters, and its reply is handled by JsonCallback
     * like the others.
     */
    @PUT("/")
    void putRoot(JsonCallback callback);

    /**
     * 微信第三方回调
     */
    @GET("/thethirdplatform/callback/wechat")
    void wechatCallback(@Query("code") String code, @Query("componentName") String componentName,
                          JsonCallback callback);
}
