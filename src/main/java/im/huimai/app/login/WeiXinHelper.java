package im.huimai.app.login;

import android.content.Context;
import android.content.Intent;

import wechat.WeChatAuth;

/**
 * WeChat login: asks WeChat for an auth code and hands it to the login screen with the broadcast
 * im.huimai.app.WECHAT_LOGIN_SUCCESS (extra "code"); a denied request is broadcast as
 * im.huimai.app.WECHAT_LOGIN_FAILED.
 */
public class WeiXinHelper {

    private final Context context;

    public WeiXinHelper(Context context) {
        this.context = context;
    }

    public void sendAuthRequest() {
        WeChatAuth.sendAuth(new WeChatAuth.Callback() {
            @Override
            public void onCode(String code) {
                Intent intent = new Intent("im.huimai.app.WECHAT_LOGIN_SUCCESS");
                intent.putExtra("code", code);
                context.sendBroadcast(intent);
            }

            @Override
            public void onDenied() {
                context.sendBroadcast(new Intent("im.huimai.app.WECHAT_LOGIN_FAILED"));
            }
        });
    }
}
