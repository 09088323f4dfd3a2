// Stand-in for the Umeng socialize SDK (closed source): the share service. There is no WeChat
// here, so a share "posts" the content set for the chosen platform and reports the result to the
// registered listeners and the one passed: 200 when that platform's content has a link, else -1.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    private WeiXinShareContent weixinContent;
    private CircleShareContent circleContent;
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();

    public void a(WeiXinShareContent content) {
        weixinContent = content;
    }

    public void a(CircleShareContent content) {
        circleContent = content;
    }

    public void a(SocializeListeners.SnsPostListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void a(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        List<SocializeListeners.SnsPostListener> targets = new ArrayList<>(listeners);
        if (listener != null && !targets.contains(listener)) {
            targets.add(listener);
        }
        String link = platform == SHARE_MEDIA.WEIXIN ? (weixinContent == null ? null : weixinContent.targetUrl)
                : (circleContent == null ? null : circleContent.targetUrl);
        int status = link != null && !link.isEmpty() ? 200 : -1;
        for (SocializeListeners.SnsPostListener l : targets) {
            l.onStart();
            l.onComplete(platform, status, new SocializeEntity());
        }
    }
}
