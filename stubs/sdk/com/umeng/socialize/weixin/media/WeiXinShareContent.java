// Stand-in for the Umeng socialize SDK (closed source): what a share to WeChat friends carries
// (members as the app calls them: d text, a title, b link, a image).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMediaObject;

public class WeiXinShareContent {
    public String text, title, targetUrl;
    public UMediaObject image;

    public void d(String text) {
        this.text = text;
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void a(UMediaObject image) {
        this.image = image;
    }
}
