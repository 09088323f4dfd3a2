package wechat;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for WeChat sign-in (the WeChat app on the device and its auth service). An auth request
 * is answered, on the main thread, with a code standing for the WeChat account signed in on this
 * device; the app's server logs that account's user in at its WeChat callback route. No account
 * signed in: the request is denied.
 */
public class WeChatAuth {

    public interface Callback {
        void onCode(String code);

        void onDenied();
    }

    /** The WeChat account signed in on this device, null when none. */
    public static String account;

    public static void sendAuth(final Callback callback) {
        final String signedIn = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn == null) {
                    callback.onDenied();
                } else {
                    callback.onCode(signedIn);
                }
            }
        });
    }
}
