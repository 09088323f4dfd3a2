package im.huimai.app.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.huimai.app.common.LocalDataManager;
import im.huimai.app.common.LocalDataManager.LoginManager;
import im.huimai.app.model.entry.CityEntry;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.app.model.entry.UserEntry;

/** The login state kept on the device: kept across screens, cleared on logout, never null. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginInfoIsKeptUntilLogoutAndTheUserFollowsIt() {
        assertNull(LoginManager.getLoginInfo(context).getAccessToken());
        LoginInfoEntry info = new Gson().fromJson("{\"access_token\":\"t1\",\"user_id\":12,\"rong_token\":\"r\"}", LoginInfoEntry.class);
        info.setMobile("13800000000");
        LoginManager.saveLoginInfo(info, context);
        LocalDataManager.setFriendListUpdateTime(context, "2015-01-01");

        assertEquals("t1", LoginManager.getLoginInfo(context).getAccessToken());
        assertEquals("13800000000", LoginManager.getLoginInfo(context).getMobile());
        // before the profile is read, the login user is known by the id alone
        assertEquals(Long.valueOf(12), LoginManager.getLoginUser(context).getUserId());
        UserEntry user = new UserEntry();
        user.setUserId(12L);
        user.setName("李四");
        UserManager.setCurrentUser(user);
        assertEquals("李四", LoginManager.getLoginUser(context).getName());

        LocalDataManager.clearLoginInfo(context);
        assertNotNull(LoginManager.getLoginInfo(context));
        assertNull(LoginManager.getLoginInfo(context).getAccessToken());
        assertEquals("", LocalDataManager.getFriendListUpdateTime(context));
    }

    @Test
    public void deviceSettingsOutliveTheLogin() {
        assertTrue(LocalDataManager.isFirstInstall());
        assertFalse(LocalDataManager.isFirstInstall());
        assertEquals(0.0, LocalDataManager.getCityEntry().getLongitude(), 0);
        CityEntry city = new CityEntry();
        city.setCityName("上海");
        city.setLongitude(121.47);
        LocalDataManager.saveCityEntry(city);
        LocalDataManager.clearNeedShowLocation();
        LocalDataManager.clearPreferences();
        assertEquals("上海", LocalDataManager.getCityEntry().getCityName());
        assertFalse(LocalDataManager.isNeedShowLocation());
    }
}
