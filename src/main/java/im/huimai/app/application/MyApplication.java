package im.huimai.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import im.huimai.app.chat.HuiMaiHXSDKHelper;
import im.huimai.app.model.entry.DataEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's Application: the global contexts and the list of live activities.
 */
public class MyApplication extends Application {
    public static MyApplication instance;
    public static Context appContext;
    public static Context applicationContext;
    public static Context context;
    public static List<Activity> activities = new ArrayList<>();
    public static boolean isExit;
    public static boolean isInBackground;
    /** The data files of the lists shown, by id (filled by DataModel and the data screens). */
    public static Map<Long, DataEntry> dataCache = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        applicationContext = appContext;
        context = appContext;
        isExit = false;
        new HuiMaiHXSDKHelper().init(this);
    }

    public SharedPreferences getAppPreferences() {
        return getSharedPreferences("huimai_app", Context.MODE_PRIVATE);
    }

    /** Drops the activity of that class from the list, without finishing it. */
    public static void removeActivity(String className) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getName().equals(className)) {
                activities.remove(i);
            }
        }
    }

    /** Finishes and drops the activities of that class. */
    public static void finishActivity(String className) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
                activities.remove(i);
            }
        }
    }

    /** Finishes every live activity. */
    public static void exit() {
        isExit = true;
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /** Logs the chat account out; the callback hears how it went. */
    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout(callback);
    }

    /** After a logout the user starts again from the login screen: every open screen closes. */
    public static void onLogout() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public static void onLogoutSuccess() {
        onLogout();
    }

    public static void onLogoutError() {
        Log.w("MyApplication", "chat logout failed");
    }

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
