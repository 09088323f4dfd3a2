package im.huimai.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import im.huimai.app.application.MyApplication;
import im.huimai.app.manage.UserManager;
import im.huimai.app.model.entry.CityEntry;
import im.huimai.app.model.entry.EnterSceneEntry;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.app.model.entry.UserEntry;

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

    /** The city the lists are for; never null: none chosen yet gives 北京 without coordinates. */
    public static CityEntry getCityEntry() {
        String json = prefs().getString("city", null);
        if (json != null) {
            return new Gson().fromJson(json, CityEntry.class);
        }
        CityEntry city = new CityEntry();
        city.setCityName("北京");
        return city;
    }

    public static void saveCityEntry(CityEntry entry) {
        prefs().edit().putString("city", new Gson().toJson(entry)).apply();
    }

    /** True until the user has chosen a city once. */
    public static boolean isNeedShowLocation() {
        return prefs().getBoolean("need_show_location", true);
    }

    public static void clearNeedShowLocation() {
        prefs().edit().putBoolean("need_show_location", false).apply();
    }

    /** The update_time of the last friend-list sync of this login ("" = none). */
    public static String getFriendListUpdateTime(Context context) {
        return LoginManager.loginPrefs(context).getString("friend_update_time", "");
    }

    public static void setFriendListUpdateTime(Context context, String time) {
        LoginManager.loginPrefs(context).edit().putString("friend_update_time", time).apply();
    }

    public static void setTradeListUpdateTime(Context context, String time) {
        LoginManager.loginPrefs(context).edit().putString("trade_update_time", time).apply();
    }

    /** The number of tickets shown on the "mine" page. */
    public static int getTicketNum(Context context) {
        return LoginManager.loginPrefs(context).getInt("ticket_num", 0);
    }

    public static void setTicketNum(Context context, int num) {
        LoginManager.loginPrefs(context).edit().putInt("ticket_num", num).apply();
    }

    /** True while a new ticket has not been looked at. */
    public static boolean isTicketUnread(Context context) {
        return LoginManager.loginPrefs(context).getBoolean("ticket_unread", false);
    }

    public static void setTicketUnread(Context context, boolean unread) {
        LoginManager.loginPrefs(context).edit().putBoolean("ticket_unread", unread).apply();
    }

    /** The switch of the settings screen, on by default. */
    public static boolean isSlideButtonOpen() {
        return prefs().getBoolean("slide_button", true);
    }

    public static void toggleSlideButton() {
        prefs().edit().putBoolean("slide_button", !isSlideButtonOpen()).apply();
    }

    /** When the user last put off an update ("稍后再说"). */
    public static void setUpdateRemindTime(long millis) {
        prefs().edit().putLong("update_remind_time", millis).apply();
    }

    /** The last "enter scene" notice of this login, or null. */
    public static EnterSceneEntry getEnterScene() {
        String json = LoginManager.loginPrefs(MyApplication.appContext).getString("enter_scene", null);
        return json == null ? null : new Gson().fromJson(json, EnterSceneEntry.class);
    }

    public static void saveEnterScene(EnterSceneEntry entry) {
        LoginManager.loginPrefs(MyApplication.appContext).edit().putString("enter_scene", new Gson().toJson(entry)).apply();
    }

    /** Forgets the login when the user logs out. */
    public static void clearLoginInfo(Context context) {
        LoginManager.clearLoginPrefs(context);
    }

    public static class LoginManager {
        static SharedPreferences loginPrefs(Context context) {
            return context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
        }

        public static void saveLoginInfo(LoginInfoEntry entry, Context context) {
            loginPrefs(context).edit().putString("login_info", new Gson().toJson(entry)).apply();
            UserManager.setMobile(entry.getMobile());
        }

        /** Never null: an empty entry when nobody is logged in. */
        public static LoginInfoEntry getLoginInfo(Context context) {
            String json = loginPrefs(context).getString("login_info", null);
            return json == null ? new LoginInfoEntry() : new Gson().fromJson(json, LoginInfoEntry.class);
        }

        /** The logged-in user as last read from the server; before that, one with only the id. */
        public static UserEntry getLoginUser(Context context) {
            UserEntry user = UserManager.getCurrentUser();
            if (user == null) {
                user = new UserEntry();
                user.setUserId(getLoginInfo(context).getUserId());
            }
            return user;
        }

        public static void clearLoginPrefs(Context context) {
            loginPrefs(context).edit().clear().apply();
            UserManager.setMobile(null);
        }
    }
}
