package im.huimai.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import im.huimai.app.application.MyApplication;
import im.huimai.app.model.entry.LoginInfoEntry;

/**
 * The app's local key/value storage, over SharedPreferences: the login info, the first-install
 * flag and the small settings and counters the screens keep.
 */
public class LocalDataManager {
    private static final String PREFS = "huimai";
    private static final String LOGIN_PREFS = "huimai_login";
    private static LocalDataManager instance;

    public static LocalDataManager getInstance() {
        if (instance == null) {
            instance = new LocalDataManager();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(MyApplication.appContext);
    }

    /** True on the first start only: the guide is shown once. */
    public static boolean isFirstInstall() {
        boolean first = prefs().getBoolean("first_install", true);
        if (first) {
            prefs().edit().putBoolean("first_install", false).apply();
        }
        return first;
    }

    public static void setAppVisible(boolean visible) {
        prefs().edit().putBoolean("app_visible", visible).apply();
    }

    /** Clears the stored login state after a failed login. */
    public static void clearPreferences() {
        LoginManager.clearLoginPrefs(MyApplication.appContext);
    }

    public static class LoginManager {
        private static SharedPreferences loginPrefs(Context context) {
            return context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
        }

        public static void saveLoginInfo(LoginInfoEntry entry, Context context) {
            loginPrefs(context).edit().putString("login_info", new Gson().toJson(entry)).apply();
        }

        /** Never null: an empty entry when nobody is logged in. */
        public static LoginInfoEntry getLoginInfo(Context context) {
            String json = loginPrefs(context).getString("login_info", null);
            return json == null ? new LoginInfoEntry() : new Gson().fromJson(json, LoginInfoEntry.class);
        }

        public static void clearLoginPrefs(Context context) {
            loginPrefs(context).edit().clear().apply();
        }
    }
}
