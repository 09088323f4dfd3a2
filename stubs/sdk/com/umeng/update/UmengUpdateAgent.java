// Stand-in for the Umeng update SDK (closed source): the update check (member as the app calls
// it). This build is the newest there is, so the check finds no update and shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void b(Context context) {
    }
}
