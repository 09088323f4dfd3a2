/*
 * Checks whether any network is up, and derives a file name from a download URL.
 */
package im.huimai.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

            if (networkInfo != null) {
                // A connecting network counts as connected. A missing ConnectivityManager or
                // network list leaves the result false.
                for (int i = 0; i < networkInfo.length; i++) {
                    /*判断当前网络状态是否为连接状态*/
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED
                            || networkInfo[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }

        return connected;
    }

    public static String getFileNameFromUrl(String url) {
        String result;

        int q = url.lastIndexOf('?');

        // A '?' at index 0 or 1 is ignored. Otherwise the name runs from after the last '/' up to
        // the '?', so .../x/app.apk?v=2 yields app.apk.
        if(q > 1) {
            result = url.substring(url.lastIndexOf('/') + 1, q);
        }
        else {
            result = url.substring(url.lastIndexOf('/') + 1);
        }

        // A URL ending in '/' gives an empty name, which is replaced by a random UUID plus .apk.
        if(result == null || "".equals(result.trim())) {
            result = UUID.randomUUID() + ".apk";
        }

        return result;
    }
}
