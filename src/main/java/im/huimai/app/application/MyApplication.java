package im.huimai.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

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

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        applicationContext = appContext;
        context = appContext;
        isExit = false;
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
}
