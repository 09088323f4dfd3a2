// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
