// Stand-in for the Umeng socialize SDK (closed source): what a share to WeChat Moments carries,
// the same members as a share to WeChat friends (d text, a title, b link, a image).
package com.umeng.socialize.weixin.media;

public class CircleShareContent extends WeiXinShareContent {
}
