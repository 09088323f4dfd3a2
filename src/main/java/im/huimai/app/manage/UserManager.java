package im.huimai.app.manage;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import im.huimai.app.application.MyApplication;
import im.huimai.app.db.dao.DaoMaster;
import im.huimai.app.db.dao.DaoSession;
import im.huimai.app.db.dao.UserEntryDao;
import im.huimai.app.model.entry.UserEntry;

import java.util.List;

@Deprecated
public class UserManager {
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static SQLiteDatabase database;
    private static UserEntryDao userEntryDao;

    private static volatile UserEntry currentUser;

    private static String accessToken;//access_token
    private static String rongToken;//rongToken
    private static String loadTime;//离线时间而已
    private static String mobile;//手机号

    private static String reservedValue;//保留值

    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();


    /**
     * 初始化数据库
     */
    public static void initDatabase() {
        //多用户数据库 为手机号
        database = new DaoMaster.DevOpenHelper(MyApplication.instance, getMobile() + "huimai.db", null).getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        userEntryDao = daoSession.getUserEntryDao();
    }

    /**
     * The session of the logged-in user's database, shared by every manager.
     */
    static DaoSession getDaoSession() {
        if (userEntryDao == null) {
            initDatabase();
        }
        return daoSession;
    }

    /*****************************************
     * 用户信息  填充用户信息
     ****************************************/

    /*
     * 获取当前用户
     */
    public static UserEntry getCurrentUser() {
        if (currentUser != null) {
            return currentUser;
        }
        if (currentUser == null) {
            if (userEntryDao == null) {
                initDatabase();
            }
            List<UserEntry> userEntryList = userEntryDao.queryBuilder().list();
            if (userEntryList != null && userEntryList.size() > 0) {

                currentUser = userEntryList.get(userEntryList.size() - 1);
            }
        }
        return currentUser;
    }

    /*
     * 设置当前用户 == 登录  设置成null==注销
     */
    public static void setCurrentUser(final UserEntry user) {
        currentUser = user;
        if (user != null) {
            if (userEntryDao == null) {
                initDatabase();
            }

            userEntryDao.insertOrReplace(user);
        } else {
            if (userEntryDao == null) {
                initDatabase();
            }
            userEntryDao.deleteAll();
        }

    }

    /*
     * 注销同时
     */
    public static void logout() {
        setCurrentUser(null);
        setRongToken(null);
        setAccessToken(null);
    }


    /*****************************************
     * 融云
     ****************************************/

    /*
     * 读取融云token 获取一次 读一次本地
     */
    public static String getRongToken() {
        if (rongToken == null) {
            rongToken = MyApplication.instance.getAppPreferences().getString("rong_token", null);
        }
        return rongToken;
    }

    /*
     * 设置融云token
     */
    public static void setRongToken(final String token) {
        rongToken = token;
        SharedPreferences.Editor editor = MyApplication.instance.getAppPreferences().edit();
        editor.putString("rong_token", rongToken);
        editor.commit();
    }


    /*****************************************
     * access_token
     ****************************************/

    /*
     * 获取access_token   ==登陆状态
     */
    public static String getAccessToken() {
        if (accessToken == null) {
            accessToken = MyApplication.instance.getAppPreferences().getString("access_token", null);
        }
        return accessToken;
    }

    /*
     * 设置access_token
     */
    public static void setAccessToken(final String token) {
        accessToken = token;
        SharedPreferences.Editor editor = MyApplication.instance.getAppPreferences().edit();
        editor.putString("access_token", accessToken);
        editor.commit();
    }

    /*
     * 返回true 已经登陆
     */
    public static boolean isLoggedIn() {
        return !(getAccessToken() == null || getAccessToken().length() < 1);
    }

    /*****************************************
     * 离线时间
     ****************************************/

    /*
     * 获取离线时间
     */
    public static String getLoadTime() {
        if (loadTime == null) {
            loadTime = MyApplication.instance.getAppPreferences().getString("loadTime", null);
        }
        return loadTime;
    }

    /*
     * 设置离线时间
     */
    public static void setLoadTime(final String time) {
        loadTime = time;
        SharedPreferences.Editor editor = MyApplication.instance.getAppPreferences().edit();
        editor.putString("loadTime", time);
        editor.commit();
    }


    /*****************************************
     * 手机号
     ****************************************/

    /*
     * 获取手机号
     */
    public static String getMobile() {
        if (mobile == null) {
            mobile = MyApplication.instance.getAppPreferences().getString("mobile", null);
        }
        return mobile;
    }

    /*
     * 设置手机号
     */
    public static void setMobile(final String number) {
        mobile = number;
        SharedPreferences.Editor editor = MyApplication.instance.getAppPreferences().edit();
        editor.putString("mobile", mobile);
        editor.commit();
        // 换了用户: 关闭上一个用户的数据库, 下次使用时按这个手机号打开
        if (database != null) {
            database.close();
        }
        userEntryDao = null;
        currentUser = null;
    }
}
