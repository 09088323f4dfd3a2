/*
 * Robolectric tests for side screens of the app: meet-up lists and details, the Discover tab with
 * files, videos and the scan menu, settings and about, feedback, the credits page and the
 * full-size image viewer. Most tests begin with loggedIn, and home then opens the main screen on
 * one tab. Screens are chained with follow, which checks the intent the previous activity started
 * and opens it. Taps go through tap, so the main looper runs after each click. Assertions read
 * both the views and the stub server's stored state.
 */
package im.huimai.app.misc;

import static im.huimai.app.login.Screens.open;
import static im.huimai.app.login.Screens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import im.huimai.app.activity.DataActivity;
import im.huimai.app.activity.DinnerPartyDetailActivity;
import im.huimai.app.activity.FeedbackActivity;
import im.huimai.app.activity.GuideActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.MyPartiesActivity;
import im.huimai.app.activity.QRScanActivity;
import im.huimai.app.activity.SendFeedbackActivity;
import im.huimai.app.activity.SetActivity;
import im.huimai.app.activity.ShareSelectActivity;
import im.huimai.app.activity.ShowBigImageActivity;
import im.huimai.app.activity.VedioActivity;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.login.Screens;
import im.huimai.app.model.entry.PartyEntry;
import im.huimai.app.util.ScreenUtils;
import im.huimai.stub.server.StubServer;

/** Jobs I1-I3, J1-J2, K1-K5: meet-ups, Discover and videos, settings, about, feedback, credits, big images. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    /**
     * Screens.start and the stub server reset come before the login, so each test logs in against
     * reset server state. The returned user id is what server records are checked against, as in
     * the member list and feedback assertions.
     */
    static long loggedIn(String mobile) {
        Screens.start();
        StubServer.reset();
        return TestSupport.logIn(mobile).getUserId();
    }

    /** The home screen of a logged-in user, on one tab: the tab's view. */
    static View home(String mobile, int tab) {
        loggedIn(mobile);
        // A null intent opens the main screen as a plain launch.
        MainActivity main = open(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(tab);
        // Idling lets the work posted by the tab change run before the fragments are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment that is non-null and not hidden is taken as the shown tab. If none
        // qualifies the helper throws instead of returning null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && !f.isHidden()) return f.getView();
        }
        throw new AssertionError("no tab shown");
    }

    static Activity of(View view) {
        return (Activity) view.getContext();
    }

    /**
     * Every call in these tests passes type 2; partyId goes in as a long extra.
     */
    static Intent detail(long partyId, int type) {
        return new Intent(RuntimeEnvironment.getApplication(), DinnerPartyDetailActivity.class)
                .putExtra("partyId", partyId).putExtra("type", type);
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the intent, so successive follow calls on one activity
        // take its started activities in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), screen(next));
        return open(cls, next);
    }

    /** Taps a view; the main looper then runs, so that the next tap is not debounced. */
    static void tap(Activity a, int id) {
        // Searching from the decor view reaches any view in the activity's window.
        tap(a.getWindow().getDecorView(), id);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picasso batches its replies 200 ms apart: the clock runs on while waiting for them. */
    static boolean idledFor(boolean done) {
        // Java evaluates done before this idle, so each poll reports the state from before its own
        // 100 ms step and the next poll sees the result. Because waitUntil keeps calling it, the
        // clock moves 100 ms per poll, so two polls span one 200 ms batch gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return done;
    }

    static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    @Test
    public void myMeetUpsFromTheMineTab() {
        // Mobile 13800000003 is logged in here, unlike the 13800000001 used by most other tests.
        View mine = home("13800000003", R.id.rb_mine);
        tap(mine, R.id.rl_my_party);
        MyPartiesActivity parties = follow(of(mine), MyPartiesActivity.class);
        assertEquals("我参加的", text(parties, R.id.rb_first).getText().toString());
        ListView[] lists = new ListView[2];
        for (Fragment f : parties.getSupportFragmentManager().getFragments()) {
            // Each page is filed by its "type" argument, so lists[0] and lists[1] are fixed pages
            // whatever order the fragment manager returns them in. A type outside 0..1 would
            // throw.
            lists[f.getArguments().getInt("type")] = (ListView) f.getView().findViewById(R.id.lv_my_parties);
        }
        // Headers and footers count in the adapter, so a real row exists only once the count is
        // larger than both together.
        TestSupport.waitUntil(() -> lists[0].getAdapter().getCount() > lists[0].getHeaderViewsCount() + lists[0].getFooterViewsCount());
        TestSupport.waitUntil(() -> lists[1].findViewById(R.id.rl_none).getVisibility() == View.VISIBLE);
        // The first data row sits at position getHeaderViewsCount(). It is drawn with no recycled
        // view and is never attached, so the click below relies on a listener set inside getView.
        View row = lists[0].getAdapter().getView(lists[0].getHeaderViewsCount(), null, lists[0]);
        assertEquals("数字医疗话题", ((TextView) row.findViewById(R.id.tv_party_detail)).getText().toString());
        row.performClick();
        DinnerPartyDetailActivity own = follow(parties, DinnerPartyDetailActivity.class);
        TestSupport.waitUntil(() -> "医疗行业交流".equals(text(own, R.id.tv_party_name).getText().toString()));
        // The detail page opened from this row hides its join button.
        assertEquals(View.GONE, own.findViewById(R.id.tv_join).getVisibility());
    }

    @Test
    public void joiningAMeetUp() {
        long uid = loggedIn("13800000001");
        DinnerPartyDetailActivity party = open(DinnerPartyDetailActivity.class, detail(1, 2));
        RecyclerView members = (RecyclerView) party.findViewById(R.id.recycler_view_join);
        // Waiting for the single member means the party has loaded before its texts are checked.
        TestSupport.waitUntil(() -> members.getAdapter().getItemCount() == 1);
        assertEquals("投资人午餐会", text(party, R.id.tv_party_name).getText().toString());
        assertEquals("AA", text(party, R.id.tv_fee).getText().toString());
        assertEquals("报名人员(1/10)", text(party, R.id.tv_num_join).getText().toString());
        tap(party, R.id.tv_join);
        // The join tap shows a confirmation dialog; nothing is sent until its positive button is
        // pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定报名该会一会？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已报名", text(party, R.id.tv_join).getText().toString());
        assertEquals("报名人员(2/10)", text(party, R.id.tv_num_join).getText().toString());
        assertEquals(2, members.getAdapter().getItemCount());
        // The organiser 10002 comes first and the new member's id is appended after it in the
        // server record.
        assertTrue(StubServer.state("party", "1").toString().contains("\"members\":[10002," + uid + "]"));
        tap(party, R.id.rl_user_start);
        // The organiser's profile intent is only inspected, never opened.
        Intent organiser = shadowOf(party).getNextStartedActivity();
        assertEquals("10002", organiser.getStringExtra("user_id"));

        // A new detail activity reloads the party, so the joined state must come from the server
        // and not from the first screen.
        DinnerPartyDetailActivity again = open(DinnerPartyDetailActivity.class, detail(1, 2));
        TestSupport.waitUntil(() -> "已报名".equals(text(again, R.id.tv_join).getText().toString()));
        assertFalse(again.findViewById(R.id.tv_join).isClickable());
    }

    @Test
    public void sharingAMeetUpWaitsForItsInfo() {
        loggedIn("13800000001");
        DinnerPartyDetailActivity gone = open(DinnerPartyDetailActivity.class, detail(99, 2));
        // The loading dialog closing marks the end of the failed fetch for party 99.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(gone, R.id.iv_share);
        assertEquals("会一会信息获取失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // With no party info the share tap only shows the toast and starts nothing.
        assertNull(shadowOf(gone).getNextStartedActivity());

        DinnerPartyDetailActivity party = open(DinnerPartyDetailActivity.class, detail(2, 2));
        // The fee text changing to 免费 shows party 2 has loaded, so sharing can proceed.
        TestSupport.waitUntil(() -> "免费".equals(text(party, R.id.tv_fee).getText().toString()));
        tap(party, R.id.iv_share);
        ShareSelectActivity share = follow(party, ShareSelectActivity.class);
        // The share screen receives the whole loaded party as a serializable PartyEntry extra.
        assertEquals("医疗行业交流", ((PartyEntry) share.getIntent().getSerializableExtra("partyEntry")).getPartyName());
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_share).getVisibility());
    }

    @Test
    public void discoverTabOpensFilesVideosAndTheScanner() {
        View discover = home("13800000001", R.id.rb_discover);
        Activity main = of(discover);
        assertEquals("发现", ((TextView) discover.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, discover.findViewById(R.id.tv_location).getVisibility());
        tap(discover, R.id.tv_data);
        // These intents are only checked, not opened; each check consumes the started intent so
        // the next one is fresh.
        assertEquals(DataActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
        tap(discover, R.id.tv_vedio);
        assertEquals(VedioActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
        tap(discover, R.id.iv_btn_more);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The scan entry is the first child of the popup's pop_layout.
        View scan = ((ViewGroup) menu.getContentView().findViewById(R.id.pop_layout)).getChildAt(0);
        assertEquals("扫一扫", ((TextView) scan.findViewById(R.id.textView)).getText().toString());
        scan.performClick();
        assertEquals(QRScanActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
        // Choosing a menu item also dismisses the popup.
        assertFalse(menu.isShowing());
    }

    @Test
    public void videosOpenInTheWebViewWithTheirSource() {
        loggedIn("13800000001");
        VedioActivity videos = open(VedioActivity.class, null);
        ListView list = (ListView) videos.findViewById(R.id.lv_list);
        // Data rows are the count minus headers and footers; the list must hold exactly 3 videos.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // Position headers+1 is the second video. The same position is passed to performItemClick
        // below, with id 0.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("产品经理大会 回放", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("视频来源：会麦直播", ((TextView) row.findViewById(R.id.tv_provider)).getText().toString());
        list.performItemClick(row, list.getHeaderViewsCount() + 1, 0);
        WebViewActivity web = follow(videos, WebViewActivity.class);
        assertEquals("产品经理大会 回放", text(web, R.id.tv_title).getText().toString());
        // The WebView's URL is built from Constant.SERVER_URL, not from a fixed host.
        assertEquals(Constant.SERVER_URL + "/descript/video/2", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("该视频由会麦直播支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSwitchVersionUpdateCheckAndAbout() {
        View mine = home("13800000001", R.id.rb_mine);
        tap(mine, R.id.ib_setting);
        SetActivity set = follow(of(mine), SetActivity.class);
        // The current flag is read first, so the test holds whichever state an earlier run left
        // stored.
        boolean open = LocalDataManager.isSlideButtonOpen();
        tap(set, R.id.slidebutton);
        assertEquals(!open, LocalDataManager.isSlideButtonOpen());
        assertEquals("1.0", text(set, R.id.tv_version).getText().toString());
        tap(set, R.id.rl_version);
        // Tapping the version row shows no dialog here.
        assertNull(ShadowDialog.getLatestDialog());
        tap(set, R.id.tv_about);
        AboutActivity about = follow(set, AboutActivity.class);
        assertEquals("当前版本：1.0", text(about, R.id.tv_version).getText().toString());
        tap(about, R.id.welcom_page);
        Intent guideIntent = shadowOf(about).getNextStartedActivity();
        // The default is false, so the extra must be present and true.
        assertTrue(guideIntent.getBooleanExtra("fromAbout", false));
        GuideActivity guide = open(GuideActivity.class, guideIntent);
        guide.findViewById(R.id.tv_start_now).performClick();
        // Opened from About, the guide's start button finishes the guide and starts nothing else.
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
        // The adapter is checked for null first; the four quick options must be laid out as
        // children before one is tapped.
        TestSupport.waitUntil(() -> options.getAdapter() != null && options.getChildCount() == 4);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.tv_quick).getVisibility());
        // Child 1 is the second quick option, whose text is copied into the note.
        options.getChildAt(1).performClick();
        SendFeedbackActivity send = follow(feedback, SendFeedbackActivity.class);
        EditText note = (EditText) send.findViewById(R.id.edt_note);
        assertEquals("登录有问题", note.getText().toString());
        // 登录有问题 has five characters, so the counter reads 5字.
        assertEquals("5字", text(send, R.id.tv_text_number).getText().toString());
        // Appending keeps the chosen option text, so the message sent is both parts joined.
        note.append("，收不到验证码");
        tap(send, R.id.tv_send_feedback);
        // Sending successfully finishes the screen, which is what this waits for.
        TestSupport.waitUntil(send::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The server stores the sender's id and the full joined text as one JSON object.
        assertTrue(StubServer.state("feedbacks", null).toString()
                .contains("{\"user_id\":" + uid + ",\"commentMsg\":\"登录有问题，收不到验证码\"}"));

        // The feedback screen is still open, so the written-feedback button can be tapped on it.
        tap(feedback, R.id.tv_edit_feedback);
        SendFeedbackActivity empty = follow(feedback, SendFeedbackActivity.class);
        assertEquals("", ((EditText) empty.findViewById(R.id.edt_note)).getText().toString());
        // An empty note is refused with a toast and the screen stays open.
        tap(empty, R.id.tv_send_feedback);
        assertEquals("请输入您的反馈意见", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void creditsPageShowsTheTeam() {
        // No login is done; the credits page opens without one.
        CreditCookie credits = open(CreditCookie.class, null);
        assertEquals("晨曦团队", text(credits, R.id.tv_title).getText().toString());
        credits.findViewById(R.id.tv_back).performClick();
        assertTrue(credits.isFinishing());
    }

    @Test
    public void bigImageShowsTheRemotePictureAndCloses() {
        // Only the server is started here; the image page needs no logged-in user.
        TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImageActivity.class)
                .putExtra("remotepath", Constant.deviceId + "/avatar/10001.png");
        ShowBigImageActivity big = open(ShowBigImageActivity.class, intent);
        ImageView image = (ImageView) big.findViewById(R.id.image);
        View loading = big.findViewById(R.id.pb_load_local);
        // The loading bar going away marks the picture as loaded; idledFor keeps the clock moving
        // so delayed image replies arrive.
        TestSupport.waitUntil(() -> idledFor(loading.getVisibility() == View.GONE));
        // The loaded bitmap is scaled to the full screen height.
        assertEquals(ScreenUtils.getScreenHeight(big), ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        image.performClick();
        assertTrue(big.isFinishing());
    }
}
