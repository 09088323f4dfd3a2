package im.huimai.app.misc;

import static im.huimai.app.login.Screens.open;
import static im.huimai.app.login.Screens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.AboutActivity;
import im.huimai.app.activity.CreditCookie;
import im.huimai.app.activity.FeedbackActivity;
import im.huimai.app.activity.GuideActivity;
import im.huimai.app.activity.SendFeedbackActivity;
import im.huimai.app.activity.SetActivity;
import im.huimai.app.activity.ShowBigImageActivity;
import im.huimai.app.activity.VedioActivity;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.app.util.ScreenUtils;
import im.huimai.stub.server.StubServer;

/** Jobs I1-I3, J1-J2, K1-K5: meet-ups, Discover and videos, settings, about, feedback, credits, big images. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    static long loggedIn(String mobile) {
        LoginInfoEntry info = new Gson().fromJson(TestSupport.serverLogin(mobile), LoginInfoEntry.class);
        LocalDataManager.LoginManager.saveLoginInfo(info, RuntimeEnvironment.getApplication());
        return info.getUserId();
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), screen(next));
        return open(cls, next);
    }

    /** Taps a view; the main looper then runs, so that the next tap is not debounced. */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picasso batches its replies 200 ms apart: the clock runs on while waiting for them. */
    static boolean idledFor(boolean done) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return done;
    }

    static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    @Test
    public void videosOpenInTheWebViewWithTheirSource() {
        loggedIn("13800000001");
        VedioActivity videos = open(VedioActivity.class, null);
        ListView list = (ListView) videos.findViewById(R.id.lv_list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("产品经理大会 回放", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("视频来源：会麦直播", ((TextView) row.findViewById(R.id.tv_provider)).getText().toString());
        list.performItemClick(row, list.getHeaderViewsCount() + 1, 0);
        WebViewActivity web = follow(videos, WebViewActivity.class);
        assertEquals("产品经理大会 回放", text(web, R.id.tv_title).getText().toString());
        assertEquals(Constant.SERVER_URL + "/descript/video/2", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("该视频由会麦直播支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSwitchVersionUpdateCheckAndAbout() {
        loggedIn("13800000001");
        SetActivity set = open(SetActivity.class, null);
        boolean open = LocalDataManager.isSlideButtonOpen();
        tap(set, R.id.slidebutton);
        assertEquals(!open, LocalDataManager.isSlideButtonOpen());
        assertEquals("1.0", text(set, R.id.tv_version).getText().toString());
        tap(set, R.id.rl_version);
        assertNull(ShadowDialog.getLatestDialog());
        tap(set, R.id.tv_about);
        AboutActivity about = follow(set, AboutActivity.class);
        assertEquals("当前版本：1.0", text(about, R.id.tv_version).getText().toString());
        tap(about, R.id.welcom_page);
        Intent guideIntent = shadowOf(about).getNextStartedActivity();
        assertTrue(guideIntent.getBooleanExtra("fromAbout", false));
        GuideActivity guide = open(GuideActivity.class, guideIntent);
        guide.findViewById(R.id.tv_start_now).performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void feedbackFromAQuickOptionOrWrittenIsSent() {
        long uid = loggedIn("13800000002");
        SetActivity set = open(SetActivity.class, null);
        tap(set, R.id.tv_feedback);
        FeedbackActivity feedback = follow(set, FeedbackActivity.class);
        RecyclerView options = (RecyclerView) feedback.findViewById(R.id.recycler_quick_feedback);
        TestSupport.waitUntil(() -> options.getAdapter() != null && options.getChildCount() == 4);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.tv_quick).getVisibility());
        options.getChildAt(1).performClick();
        SendFeedbackActivity send = follow(feedback, SendFeedbackActivity.class);
        EditText note = (EditText) send.findViewById(R.id.edt_note);
        assertEquals("登录有问题", note.getText().toString());
        assertEquals("5字", text(send, R.id.tv_text_number).getText().toString());
        note.append("，收不到验证码");
        tap(send, R.id.tv_send_feedback);
        TestSupport.waitUntil(send::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.state("feedbacks", null).toString()
                .contains("{\"user_id\":" + uid + ",\"commentMsg\":\"登录有问题，收不到验证码\"}"));

        tap(feedback, R.id.tv_edit_feedback);
        SendFeedbackActivity empty = follow(feedback, SendFeedbackActivity.class);
        assertEquals("", ((EditText) empty.findViewById(R.id.edt_note)).getText().toString());
        tap(empty, R.id.tv_send_feedback);
        assertEquals("请输入您的反馈意见", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void creditsPageShowsTheTeam() {
        CreditCookie credits = open(CreditCookie.class, null);
        assertEquals("晨曦团队", text(credits, R.id.tv_title).getText().toString());
        credits.findViewById(R.id.tv_back).performClick();
        assertTrue(credits.isFinishing());
    }

    @Test
    public void bigImageShowsTheRemotePictureAndCloses() {
        TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImageActivity.class)
                .putExtra("remotepath", Constant.deviceId + "/avatar/10001.png");
        ShowBigImageActivity big = open(ShowBigImageActivity.class, intent);
        ImageView image = (ImageView) big.findViewById(R.id.image);
        View loading = big.findViewById(R.id.pb_load_local);
        TestSupport.waitUntil(() -> idledFor(loading.getVisibility() == View.GONE));
        assertEquals(ScreenUtils.getScreenHeight(big), ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        image.performClick();
        assertTrue(big.isFinishing());
    }
}
