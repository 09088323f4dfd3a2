// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.chat;

import android.content.Context;

/** Entry point of the chat SDK: init binds it to the app and resumes the last login, if any. */
public class EMChat {
    private static final EMChat instance = new EMChat();
    Context context;
    boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appInited = false;
        EMChatManager.getInstance().start(this.context);
        EMGroupManager.getInstance().reset();
    }

    /** The app's context (for the stand-in's own files). */
    public Context getContext() {
        return context;
    }

    public void setDebugMode(boolean debug) {
    }

    /** The app has registered its listeners: from now on received messages are handed over. */
    public void setAppInited() {
        appInited = true;
        EMChatManager.getInstance().flushHeld();
    }
}
