/*
 * Drives the login screens under Robolectric against the stub server. Each test opens activities
 * with the Screens helpers, types into fields and clicks. It then follows the next started
 * activity, letting Screens.next run the sync service on the way. Finally it checks the local
 * login store, toasts, or the user record the stub server keeps. The tests lean on the stub's
 * seeded accounts: 13800000001 logs in as user 10001 named 张伟, the WeChat account "wx-lina" as
 * 10002, and the 139 numbers are first logins that land on profile completion.
 */
package im.huimai.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.CareAboutActivity;
import im.huimai.app.activity.EditTextActivity;
import im.huimai.app.activity.LoginActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.SetActivity;
import im.huimai.app.activity.UserInfoReplenishActivity;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.FriendModel;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.stub.server.StubServer;
import wechat.WeChatAuth;

import static im.huimai.app.login.Screens.next;
import static im.huimai.app.login.Screens.open;
import static im.huimai.app.login.Screens.screen;
import static im.huimai.app.login.Screens.smsLogin;
import static im.huimai.app.login.Screens.type;

/** Jobs A3-A9: SMS and WeChat login, first-login profile completion, the single-field editor, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before every test, so each one talks to a started stub server and needs no login of its
     * own until it makes one.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * The mobile is typed before the send click so the code request goes out for that number. The
     * wait is needed because the countdown label is set asynchronously. While it counts, the
     * button stays disabled so no second code can be asked for.
     */
    @Test
    public void smsCodeLoginSyncsAndOpensHome() {
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.et_mobile, "13800000001");
        Button send = a.findViewById(R.id.btn_send);
        send.performClick();
        TestSupport.waitUntil(() -> send.getText().toString().endsWith("秒后重新发送"));
        assertFalse(send.isEnabled());
        type(a, R.id.et_code, StubServer.smsCode("13800000001"));
        a.findViewById(R.id.btn_login).performClick();
        // next(a) also runs the sync service the login starts, which is why the user's name can be
        // read from the local store right after.
        assertEquals(MainActivity.class.getName(), screen(next(a)));
        assertEquals(10001L, (long) LocalDataManager.LoginManager.getLoginInfo(a).getUserId());
        assertEquals("张伟", LocalDataManager.LoginManager.getLoginUser(a).getName());
    }

    @Test
    public void weChatLoginOpensHome() {
        // Chooses the account the test's WeChat authorization hands back; it must be set before
        // the click for the login to resolve to user 10002.
        WeChatAuth.account = "wx-lina";
        LoginActivity a = open(LoginActivity.class, null);
        a.findViewById(R.id.btn_weixin).performClick();
        assertEquals(MainActivity.class.getName(), screen(next(a)));
        assertEquals(10002L, (long) LocalDataManager.LoginManager.getLoginInfo(a).getUserId());
    }

    @Test
    public void badMobileWrongCodeAndDeniedWeChatLogNobodyIn() {
        LoginActivity a = open(LoginActivity.class, null);
        // Ten digits are refused locally with a toast. No code recorded on the stub shows the
        // request never reached the server.
        type(a, R.id.et_mobile, "1380000000");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.smsCode("1380000000"));
        type(a, R.id.et_mobile, "13800000003");
        // A valid mobile with an empty code still leaves login disabled; typing any code enables
        // it for the server-side check below.
        assertFalse(a.findViewById(R.id.btn_login).isEnabled());
        type(a, R.id.et_code, "1");
        a.findViewById(R.id.btn_login).performClick();
        // The wrong code is only known after the server answers, so the toast is waited for rather
        // than read at once.
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A null account makes the WeChat authorization fail. The empty wait just lets pending
        // work run once before checking that no screen opened and no token was stored.
        WeChatAuth.account = null;
        a.findViewById(R.id.btn_weixin).performClick();
        TestSupport.waitUntil(() -> true);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(LocalDataManager.LoginManager.getLoginInfo(a).getAccessToken());
    }

    @Test
    public void logoutFromSettingsReturnsToLoginAndTheNextUserSeesOnlyHisData() {
        MainActivity main = open(MainActivity.class, smsLogin(open(LoginActivity.class, null), "13800000001"));
        // After the sync run by smsLogin, user 10001 has 10002 among his local friends, the data
        // the second login must not see.
        assertNotNull(new FriendModel(main).getFriendById(10002));
        SetActivity set = open(SetActivity.class, null);
        set.findViewById(R.id.exit).performClick();
        assertEquals(LoginActivity.class.getName(), screen(next(set)));
        // Logout closes the home screen as well as opening login, so the back stack holds nothing
        // of the old user.
        assertTrue(main.isFinishing());
        assertNull(LocalDataManager.LoginManager.getLoginInfo(set).getAccessToken());

        smsLogin(open(LoginActivity.class, null), "13800000003");
        // Logging in as 13800000003 must not inherit 10002 as a friend: the first user's rows are
        // gone from the local store.
        assertNull(new FriendModel(set).getFriendById(10002));
    }

    @Test
    public void answerCode98LogsOutToTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // An expired token is stored directly, so the first server call made by the screen gets
        // the code-98 answer.
        LocalDataManager.LoginManager.saveLoginInfo(new Gson().fromJson("{\"access_token\":\"expired\",\"user_id\":10001}", LoginInfoEntry.class), app);
        CareAboutActivity care = open(CareAboutActivity.class, new Intent().putExtra("from", 1));
        Intent[] login = new Intent[1];
        // The login screen is started from the application, not the activity, so it is read from
        // the application's shadow. A one-element array carries it out of the lambda.
        TestSupport.waitUntil(() -> (login[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), screen(login[0]));
        assertTrue((login[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(care.isFinishing());
        assertNull(LocalDataManager.LoginManager.getLoginInfo(app).getAccessToken());
    }

    @Test
    public void firstLoginCompletesProfileAndTradesThenHome() {
        // 13900000001 has no profile yet, so login goes to UserInfoReplenishActivity instead of
        // home.
        Intent next = smsLogin(open(LoginActivity.class, null), "13900000001");
        assertEquals(UserInfoReplenishActivity.class.getName(), screen(next));
        UserInfoReplenishActivity r = open(UserInfoReplenishActivity.class, next);
        r.findViewById(R.id.ll_name).performClick();
        Intent editIntent = shadowOf(r).getNextStartedActivity();
        EditTextActivity edit = open(EditTextActivity.class, editIntent);
        type(edit, R.id.et_info, "赵六");
        edit.findViewById(R.id.rl_edit).performClick();
        // Robolectric does not deliver the editor's result by itself, so the editor's result
        // intent is handed back to the replenish screen by hand.
        shadowOf(r).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("赵六", ((TextView) r.findViewById(R.id.tv_name)).getText().toString());
        r.findViewById(R.id.btn_next).performClick();
        next = next(r);
        // from 0 marks the first-login entry into trade selection; from the Mine tab it is 1.
        assertEquals(0, next.getIntExtra("from", -1));
        CareAboutActivity care = open(CareAboutActivity.class, next);
        RecyclerView list = care.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        // The RecyclerView has no child views until it is measured and laid out; 480×800 leaves
        // room for the rows clicked below.
        list.layout(0, 0, 480, 800);
        ((CheckBox) list.getChildAt(1)).performClick();
        care.findViewById(R.id.rl_edit).performClick();
        assertEquals(MainActivity.class.getName(), screen(next(care)));
        long uid = LocalDataManager.LoginManager.getLoginInfo(care).getUserId();
        JsonObject user = StubServer.state("user", String.valueOf(uid)).getAsJsonObject();
        assertEquals("赵六", user.get("name").getAsString());
        // Clicking the second row stores trade ",2,": ids are kept with a comma on both sides.
        assertEquals(",2,", user.get("trades").getAsString());
    }

    @Test
    public void emptyAndOverLongNamesAreRefusedAndTheProfileCanBeSkipped() {
        // Opens the single-field editor in name mode directly, without going through login.
        Intent intent = new Intent().putExtra("type", EditTextActivity.Type.NAME.getValue());
        EditTextActivity edit = open(EditTextActivity.class, intent);
        edit.findViewById(R.id.rl_edit).performClick();
        assertEquals(edit.getString(R.string.message_user_name_isnull), ShadowToast.getTextOfLatestToast());
        // Eleven characters are refused and the editor stays open, while ten on the next try are
        // accepted and close it. The name limit is therefore ten characters.
        type(edit, R.id.et_info, "一二三四五六七八九十一");
        edit.findViewById(R.id.rl_edit).performClick();
        assertEquals(edit.getString(R.string.message_user_name_lengtherror), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.et_info, "一二三四五六七八九十");
        edit.findViewById(R.id.rl_edit).performClick();
        assertTrue(edit.isFinishing());

        Intent next = smsLogin(open(LoginActivity.class, null), "13900000002");
        UserInfoReplenishActivity r = open(UserInfoReplenishActivity.class, next);
        // Without a name, "next" is refused with the empty-name toast and opens nothing. rl_edit
        // skips instead, to trade selection with the first-login from value 0.
        r.findViewById(R.id.btn_next).performClick();
        assertEquals(r.getString(R.string.message_user_name_isnull), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(r).getNextStartedActivity());
        r.findViewById(R.id.rl_edit).performClick();
        next = shadowOf(r).getNextStartedActivity();
        assertEquals(CareAboutActivity.class.getName(), screen(next));
        assertEquals(0, next.getIntExtra("from", -1));
    }
}
