/*
 * Opens conference detail screens the way a user reaches them, through a card on the home screen's
 * first category tab, and checks their fields, tabs, links and the guest and attendee screens.
 * ConfFlow.home logs in a fresh user for every open, so registrations seen here are that user's
 * alone. Values the server decides, such as attendee counts and the venue, are read back from the
 * stub server's conference state rather than written in. One test switches the server offline
 * around a load-more to check that a later pull-to-refresh still fills the attendee list.
 */
package im.huimai.app.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.BaiduMapActivity;
import im.huimai.app.activity.ConferenceInfoActivity;
import im.huimai.app.activity.HonoredGuestInfoActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.UserInfoActivity;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.ui.LoadmoreRefreshPinnedListView;
import im.huimai.stub.server.StubServer;

/** Jobs C7-C9: a conference's detail, its introduction and venue, its speakers and attendees. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Logs in a new user, waits for tab 0's list, clicks the conference's name on its card, then
     * builds the started detail screen.
     */
    static ConferenceInfoActivity open(long confId) {
        MainActivity main = ConfFlow.home();
        ConfFlow.card(ConfFlow.list(ConfFlow.page(main, 0)), confId).findViewById(R.id.tv_conf_name).performClick();
        ConferenceInfoActivity detail = ConfFlow.next(main, ConferenceInfoActivity.class);
        // The detail loads in the background; a non-empty conference name means it has arrived.
        TestSupport.waitUntil(() -> !ConfFlow.text(detail, R.id.conference_name).isEmpty());
        return detail;
    }

    @Test
    public void c7_theDetailWithItsTabsAndRegistrationButton() {
        ConferenceInfoActivity detail = open(1);
        assertEquals("移动互联网创新大会", ConfFlow.text(detail, R.id.tv_title));
        assertEquals("行业大会", ConfFlow.text(detail, R.id.conference_type));
        assertEquals("星河科技", ConfFlow.text(detail, R.id.sponsor_name));
        assertEquals("010-62001001", ConfFlow.text(detail, R.id.conference_mobile));
        assertEquals("参会嘉宾(2)", ConfFlow.text(detail, R.id.conference_speaker_count));
        assertEquals("立即报名", ConfFlow.text(detail, R.id.btn_registration));
        detail.findViewById(R.id.tab_radio2).performClick();
        // Clicking the second tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());
        // Guest and attendee counts load separately, so each is awaited.
        TestSupport.waitUntil(() -> ConfFlow.text(detail, R.id.honored_guest_text).equals("嘉宾(2)"));
        TestSupport.waitUntil(() -> ConfFlow.text(detail, R.id.participants_text).startsWith("已报名("));
        int attendees = ConfFlow.server(1).get("attend_count").getAsInt();
        // The tab label adds the server's attendee count and the 2 guests, e.g. attend_count 5
        // gives "参会人员(7)".
        assertEquals("参会人员(" + (attendees + 2) + ")", ConfFlow.text(detail, R.id.tab_radio2));
        // A full conference cannot be signed up for.
        assertEquals("报名已截止", ConfFlow.text(open(3), R.id.btn_registration));
    }

    @Test
    public void c8_theFullIntroductionAndTheVenue() {
        ConferenceInfoActivity detail = open(1);
        detail.findViewById(R.id.tv_webview_info).performClick();
        // The introduction opens in WebViewActivity with the url built from Constant.channelId and
        // "conference/1".
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("会议介绍", web.getStringExtra("title"));
        assertEquals(Constant.channelId + "conference/1", web.getStringExtra("url"));

        detail.findViewById(R.id.conference_address).performClick();
        BaiduMapActivity map = ConfFlow.next(detail, BaiduMapActivity.class);
        assertEquals("会议地址", ConfFlow.text(map, R.id.tv_title));
        // The venue text is the conference name, a newline, then the label and the server's
        // conf_location.
        assertEquals("移动互联网创新大会\n会议地址：" + ConfFlow.server(1).get("conf_location").getAsString(), ConfFlow.text(map, R.id.tv_place));
    }

    @Test
    public void c9_speakersAndAttendees() {
        ConferenceInfoActivity detail = open(1);
        // The guest pager sits inside view_pager_layout, so the lookup is scoped there to avoid
        // the screen's own view_pager.
        ViewPager guests = (ViewPager) detail.findViewById(R.id.view_pager_layout).findViewById(R.id.view_pager);
        ((FragmentPagerAdapter) guests.getAdapter()).getItem(0).getView().findViewById(R.id.honored_guest1).performClick();
        HonoredGuestInfoActivity guest = ConfFlow.next(detail, HonoredGuestInfoActivity.class);
        // The guest's details load in the background, so the name is awaited.
        TestSupport.waitUntil(() -> ConfFlow.text(guest, R.id.name).equals("陈明"));
        assertEquals("云帆科技", ConfFlow.text(guest, R.id.company_name));
        // Swiping to the next guest loads that guest.
        ((ViewPager) guest.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Moving the pager to item 1 must load the second guest.
        TestSupport.waitUntil(() -> ConfFlow.text(guest, R.id.name).equals("刘芳"));

        detail.findViewById(R.id.tab_radio2).performClick();
        ListView attendees = (ListView) detail.findViewById(R.id.attendee_list);
        // Waits for more than two rows so that row 1 exists before it is drawn and clicked.
        TestSupport.waitUntil(() -> attendees.getAdapter() != null && attendees.getAdapter().getCount() > 2);
        attendees.getAdapter().getView(1, null, attendees).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1L, profile.getLongExtra("confId", 0));
        // The profile opens with the conference id 1 and type 2.
        assertEquals(2, profile.getIntExtra("type", 0));
    }

    @Test
    public void attendeesLoadOnPullToRefreshAfterALoadMoreFailedOffline() {
        MainActivity main = ConfFlow.home();
        // The list loads while online so the card for conference 1 exists before the server goes
        // offline.
        ListView list = ConfFlow.list(ConfFlow.page(main, 0));
        // Offline until the finally block, which restores the server even when a wait fails, so
        // later tests are not affected.
        StubServer.offline(true);
        ConferenceInfoActivity detail;
        LoadmoreRefreshPinnedListView attendees;
        try {
            ConfFlow.card(list, 1).findViewById(R.id.tv_conf_name).performClick();
            detail = ConfFlow.next(main, ConferenceInfoActivity.class);
            detail.findViewById(R.id.tab_radio2).performClick();
            attendees = (LoadmoreRefreshPinnedListView) detail.findViewById(R.id.attendee_list);
            // Offline, the attendee count loads as 0.
            TestSupport.waitUntil(() -> ConfFlow.text(detail, R.id.participants_text).equals("已报名(0)"));
            ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
            AbsListView.OnScrollListener page = (AbsListView.OnScrollListener) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
            // An idle scroll state on the attendee page starts a load-more, which fails while
            // offline.
            page.onScrollStateChanged(attendees, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // After the failure the footer returns to its pull-up prompt.
            TestSupport.waitUntil(() -> attendees.footerTextView.getText().toString().equals("上拉加载更多"));
        } finally {
            StubServer.offline(false);
        }
        // Down, a move 590 px downward, then up: a pull-to-refresh made after the server is back
        // online.
        attendees.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        attendees.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
        attendees.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
        String count = ConfFlow.server(1).get("attend_count").getAsString();
        // The refresh must show the server's real attendee count, even though the earlier
        // load-more failed.
        TestSupport.waitUntil(() -> ConfFlow.text(detail, R.id.participants_text).equals("已报名(" + count + ")"));
    }

    @Test
    public void aSpeakerScreenWithoutExtrasSaysTheGuestIsLost() {
        // Built with no intent extras at all, so the screen has no guest to show.
        HonoredGuestInfoActivity guest = Robolectric.buildActivity(HonoredGuestInfoActivity.class).setup().get();
        // A dialog shows at once and its text says the guest information is lost.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ConfFlow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("嘉宾信息丢失！"));
    }
}
