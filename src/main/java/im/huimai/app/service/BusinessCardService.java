package im.huimai.app.service;

import im.huimai.app.service.core.JsonCallback;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Card endpoints under /user and /social. uploadCardAvatar and uploadCardAvatarForCard post to the
 * same path, and only the second sends a card_id part; both send the image as the myfiles part.
 * deleteCard uses POST but puts card_id in the query string, not a form body. updateCard sends all
 * twelve fields as a form, and Retrofit 1 leaves out any field whose value is null.
 */
public interface BusinessCardService {

    /**
     * Reads /social/card_list, a different path from getUserCardList at /user/card/list.
     * update_time is passed as a String and type as an int; a null updateTime drops that query
     * key.
     */
    @GET("/social/card_list")
    void getCardList(
            @Query("update_time") String updateTime,
            @Query("type") int type,
            JsonCallback jsonCallback);

    /**
     * 获取名片详情
     * @param cardId        名片ID
     * @param jsonCallback  返回结果
     */
    @GET("/user/card")
    void getCard(
            @Query("card_id") String cardId,
            JsonCallback jsonCallback);

    /**
     * 获取名片列表
     * @param listNum       列表个数
     * @param lastId        处理后批量反馈，标志位
     * @param jsonCallback  返回结果
     */
    @GET("/user/card/list")
    void getUserCardList(
            @Query("list_num") String listNum,
            @Query("last_id") String lastId,
            JsonCallback jsonCallback);

    /**
     * 保存名片
     * @param cardId            名片ID
     * @param name              名字
     * @param avatarPath        名片头像图片
     * @param companyPosition   职务
     * @param companyName       公司名称
     * @param qq                QQ
     * @param companyAddress    公司地址
     * @param contactMobile     手机
     * @param contactEmail      电子邮件
     * @param contactPhone      工作电话
     * @param contactFax        传真
     * @param contactHomepage   公司主页
     * @param jsonCallback      返回结果
     */
    @FormUrlEncoded
    @PUT("/user/card")
    void updateCard(
            @Field("card_id") String cardId,
            @Field("name") String name,
            @Field("avatar_path") String avatarPath,
            @Field("company_position") String companyPosition,
            @Field("company_name") String companyName,
            @Field("qq") String qq,
            @Field("company_address") String companyAddress,
            @Field("contact_mobile") String contactMobile,
            @Field("contact_email") String contactEmail,
            @Field("contact_phone") String contactPhone,
            @Field("contact_fax") String contactFax,
            @Field("contact_homepage") String contactHomepage,
            JsonCallback jsonCallback);

    /**
     * 上传名片头像
     * @param imageFile     名片头像图片
     * @param jsonCallback  返回结果
     */
    @Multipart
    @POST("/user/card/avatar")
    void uploadCardAvatar(
            @Part("myfiles") TypedFile imageFile,
            JsonCallback jsonCallback);

    /**
     * 为名片上传头像
     * @param cardId        名片ID
     * @param imageFile     名片头像图片
     * @param jsonCallback  返回结果
     */
    @Multipart
    @POST("/user/card/avatar")
    void uploadCardAvatarForCard(
            @Part("card_id") TypedString cardId,
            @Part("myfiles") TypedFile imageFile,
            JsonCallback jsonCallback);

    /**
     * 删除名片信息
     * @param cardId        名片ID
     * @param jsonCallback  返回结果
     */
    @POST("/user/card/delcard")
    void deleteCard(
            @Query("card_id") String cardId,
            JsonCallback jsonCallback);

    /**
     * 获取指定用户的名片列表
     * @param userId        用户ID
     * @param jsonCallback  返回结果
     */
    @GET("/social/card/list")
    void getUserCards(
            @Query("user_id") String userId,
            JsonCallback jsonCallback);

}
