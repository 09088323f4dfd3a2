/*
 * Builds share content for a conference or a data file and posts it through a UMSocialService
 * obtained with the key com.umeng.share. Each share method fills a WeiXinShareContent and a
 * CircleShareContent with the same four values: a content string, a name, a URL and an image. It
 * hands both to the controller, then makes the final call with the context and the chosen
 * platform. getWeekdayOfDate and getWeekdayName supply the weekday label in the conference text.
 */
package im.huimai.app.util;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.DataEntry;

import java.util.Calendar;
import java.util.Date;

public class ShareUtils {
    public static void shareConference(Context context, SHARE_MEDIA platform, ConferenceEntry conference) {
        // The controller is fetched from the factory on every call, with the same key each time.
        UMSocialService controller = UMServiceFactory.a("com.umeng.share");

        // Both URLs are built from Constant.b plus a path normalised by toLocalPath.
        UMImage urlImage = new UMImage(context, Constant.b + StringUtils.toLocalPath(conference.getSponsorLogo()));
        String imageProperty = Constant.b + StringUtils.toLocalPath(conference.getShareUrl());
        // The text reads city·MM月dd日(weekday), then the full address on a new line. getStartTime
        // must be in yyyy/MM/dd HH:mm form for both date helpers.
        String content = conference.getConductCity() + "·" + DateUtils.toChineseMonthDay(conference.getStartTime()) + "(" + getWeekdayOfDate(conference.getStartTime()) + ")" + "\n" + conference.getFullAddress();
        WeiXinShareContent weixinContent = new WeiXinShareContent();

        weixinContent.d(content);
        weixinContent.a(conference.getConfName());
        weixinContent.b(imageProperty);
        weixinContent.a((UMediaObject) urlImage);
        controller.a(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();

        circleMedia.d(content);
        circleMedia.a(conference.getConfName());
        circleMedia.a((UMediaObject) urlImage);
        circleMedia.b(imageProperty);
        controller.a(circleMedia);

        controller.a(context, platform, (SocializeListeners.SnsPostListener) null);
    }

    public static void shareDataFile(Context context, SHARE_MEDIA platform, DataEntry dataEntry, SocializeListeners.SnsPostListener listener) {
        UMSocialService controller = UMServiceFactory.a("com.umeng.share");
        UMImage urlImage = null;

        // An image is built only when the entry has previews; otherwise both contents receive null
        // as the image.
        if(dataEntry.getFilePreviews().length > 0) {
            urlImage = new UMImage(context, dataEntry.getQiniuHost() + dataEntry.getFileShareLogoUrl());
        }

        String content = "进入示例app，下载更多资料";
        WeiXinShareContent weixinContent = new WeiXinShareContent();

        weixinContent.d(content);
        weixinContent.a(dataEntry.getFileName());
        weixinContent.b(dataEntry.getFileShareUrl());
        weixinContent.a((UMediaObject) urlImage);
        controller.a(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();

        circleMedia.d(content);
        circleMedia.a(dataEntry.getFileName());
        circleMedia.a((UMediaObject) urlImage);
        circleMedia.b(dataEntry.getFileShareUrl());
        controller.a(circleMedia);

        // The caller's listener is handed to the controller only when it is present. The final
        // call still passes null as its own listener argument.
        if(listener != null) {
            controller.a(listener);
        }

        controller.a(context, platform, (SocializeListeners.SnsPostListener) null);
    }

    private static String getWeekdayOfDate(String dateTime) {
        // Parses with the same yyyy/MM/dd HH:mm pattern as the date text, so both parts of the
        // label describe the same day.
        Date date = DateUtils.parseDateTime(dateTime);
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        return getWeekdayName(weekday);
    }

    private static String getWeekdayName(int weekday) {
        String result = "";

        // Values 1 to 7 follow Calendar.SUNDAY through Calendar.SATURDAY; any other value returns
        // an empty string.
        switch (weekday) {
            case 1:
                result = "周日";
                break;
            case 2:
                result = "周一";
                break;
            case 3:
                result = "周二";
                break;
            case 4:
                result = "周三";
                break;
            case 5:
                result = "周四";
                break;
            case 6:
                result = "周五";
                break;
            case 7:
                result = "周六";
                break;
        }

        return result;
    }
}
