/*
 * Covers the my-tickets screens under Robolectric against the stub server. These are the tabbed
 * ticket list by state, with its paging and its reload on check-in, a ticket's QR screen opened
 * from a row or by id, and the ticket detail screen. Tests log in with a seeded phone, open
 * activities through open(), follow each click's started activity with next(), and read list rows
 * through the adapter. The static helpers and phone constants here are also used by CheckInTest.
 * Every test starts from a reset stub server.
 */
package im.huimai.app.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.ConferenceInfoActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.MyTicketActivity;
import im.huimai.app.activity.TicketInfoActivity;
import im.huimai.app.activity.TicketQRCodeActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.fragment.TicketsFragment;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.TicketEntry;
import im.huimai.stub.server.StubServer;

/** Jobs D1-D3: my tickets by state, a ticket's QR code, its details. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    /**
     * Seeded login phones, also used by CheckInTest.
     */
    static final String LI = "13800000002", WANG = "13800000003";

    @Before
    public void seed() {
        TestSupport.startServer();
        StubServer.reset();
    }

    /**
     * Checks that the intent targets the class before building, so a click that started a
     * different screen fails here with both class names. setup() takes the activity through
     * create, start and resume until it is visible.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Drains the main looper first so a start posted from a click handler is recorded, then pops
     * the next started intent; that is null if nothing was started.
     */
    static Intent next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Finds the TicketsFragment whose getType() matches; the tests use types 1, 2 and 3, and a
     * missing one fails with the type in the message.
     */
    static TicketsFragment tab(FragmentActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof TicketsFragment && ((TicketsFragment) f).getType() == type) return (TicketsFragment) f;
        throw new AssertionError("no tab " + type);
    }

    /** The conference names the rows of this tab's list show. */
    static List<String> rows(TicketsFragment f) {
        // Only adapter items that are TicketEntry count; others are skipped. Each row view is
        // built fresh with getView(i, null, list) to read its conference name.
        android.widget.ListView list = f.getView().findViewById(R.id.pslv_meeting);
        ListAdapter ad = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++)
            if (ad.getItem(i) instanceof TicketEntry) names.add(text(ad.getView(i, null, list), R.id.tv_conf_name));
        return names;
    }

    @Test
    public void d1MyTicketsByStateAndTheEmptyStatesLink() {
        TestSupport.logIn(LI);
        MainActivity home = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((android.widget.RadioGroup) home.findViewById(R.id.rg_tab)).check(R.id.rb_mine);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_number_my_ticket).performClick();
        MyTicketActivity a = open(MyTicketActivity.class, next(home));
        // The getView() check on tab 2 runs before rows() reads from that tab's view.
        TestSupport.waitUntil(() -> tab(a, 2).getView() != null && rows(tab(a, 2)).size() == 1 && rows(tab(a, 3)).size() == 1);
        assertEquals("我的门票", text(a.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("[移动互联网创新大会]", rows(tab(a, 2)).toString());
        assertEquals("[产品经理大会]", rows(tab(a, 3)).toString());
        // The expired radio button moves the pager to page index 2.
        a.findViewById(R.id.rb_expired).performClick();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_ticket)).getCurrentItem());
        // Tab 1 has no tickets for this user, so its empty panel shows. Its link opens the main
        // screen with seeMoreConf set and finishes the ticket screen.
        a.findViewById(R.id.rb_no_registration).performClick();
        View none = tab(a, 1).getView();
        TestSupport.waitUntil(() -> none.findViewById(R.id.rl_no_ticket).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.tv_see_conf).performClick();
        Intent main = next(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("seeMoreConf", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void d1PagesOfTenEndWithNoMoreAndCheckInReloads() throws Exception {
        String token = TestSupport.logIn(WANG).getAccessToken();
        // Each sign-up uses ticket id c*100+1 (conference 7 gets 701), and its form keys are
        // URL-encoded Chinese field names.
        for (long c : new long[]{1, 2, 7, 8, 9, 10, 11, 12, 13}) // with the seeded 3: ten tickets not checked in, one page
            call(token, "PUT", "/conference/do_dyn_attendee", "conf_id=" + c + "&ticket_id=" + (c * 100 + 1)
                    + "&" + enc("姓名") + "=" + enc("王强") + "&" + enc("手机") + "=" + WANG + "&" + enc("公司") + "=x");
        StubServer.audit(10003, 2, true);
        MyTicketActivity a = open(MyTicketActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTicketActivity.class));
        // Ten rows fill exactly one page, so the footer says there are no more tickets instead of
        // offering another load.
        TestSupport.waitUntil(() -> tab(a, 1).getView() != null && rows(tab(a, 1)).size() == 10);
        TicketsFragment f = tab(a, 1);
        im.huimai.app.ui.LoadmoreRefreshPinnedListView list = f.getView().findViewById(R.id.pslv_meeting);
        assertEquals("没有更多门票了", list.footerTextView.getText().toString());

        // The checked-in tab starts empty for this user.
        View checkedIn = tab(a, 2).getView();
        TestSupport.waitUntil(() -> checkedIn.findViewById(R.id.rl_no_ticket).getVisibility() == View.VISIBLE);
        call(token, "PUT", "/checkin/1", null); // checked in elsewhere: the first two tabs reload on ACTION_SIGN_SUCCESS
        // The broadcast is sent by hand, so this test checks the tabs' reload and not a scan.
        a.sendBroadcast(new Intent("im.huimai.app.ACTION_SIGN_SUCCESS"));
        // After the reload, conference 1 has moved: the first tab drops to 9 rows, and the
        // checked-in tab lists it and hides its empty panel.
        TestSupport.waitUntil(() -> rows(f).size() == 9 && rows(tab(a, 2)).contains("移动互联网创新大会"));
        assertEquals(View.GONE, checkedIn.findViewById(R.id.rl_no_ticket).getVisibility());
    }

    @Test
    public void d2d3TicketQrCodeAndDetailsFromARow() {
        TestSupport.logIn(LI);
        MyTicketActivity a = open(MyTicketActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTicketActivity.class));
        TestSupport.waitUntil(() -> tab(a, 2).getView() != null && rows(tab(a, 2)).size() == 1);
        android.widget.ListView list = tab(a, 2).getView().findViewById(R.id.pslv_meeting);
        // ListView positions count header views, so the first data row is at
        // getHeaderViewsCount(); the same value is passed as both position and id.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TicketQRCodeActivity q = open(TicketQRCodeActivity.class, next(a));
        // Expected values come from the stub's ticket entry 10002, so the ticket number is not
        // fixed in the test.
        JsonObject t = StubServer.state("tickets", "10002").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("移动互联网创新大会", text(q.getWindow().getDecorView(), R.id.tv_conf_name));
        assertEquals("免费票", text(q.getWindow().getDecorView(), R.id.tv_ticket_kind_iv));
        assertEquals(t.get("ticket_no").getAsString(), text(q.getWindow().getDecorView(), R.id.tv_ticket_num));
        // Only the opening of the check-in instructions is compared.
        TestSupport.waitUntil(() -> text(q.getWindow().getDecorView(), R.id.tv_registrate_instruct).startsWith("现场签到方法:到达会场后"));
        TestSupport.waitUntil(() -> { // Picasso hands its results over in 200 ms batches
            // Each wait step advances the main looper 250 ms, past one 200 ms batch, then checks
            // whether the QR image has been set.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return ((ImageView) q.findViewById(R.id.iv_qr)).getDrawable() != null;
        });

        q.findViewById(R.id.tv_check_ticket_info).performClick();
        TicketInfoActivity i = open(TicketInfoActivity.class, next(q));
        View v = i.getWindow().getDecorView();
        TestSupport.waitUntil(() -> !text(v, R.id.ticket_num).isEmpty());
        assertEquals(t.get("ticket_no").getAsString(), text(v, R.id.ticket_num));
        // Conference, attendee name and ticket kind are joined with '|' so that one assertion
        // shows all three on failure.
        assertEquals("移动互联网创新大会|李娜|免费票", text(v, R.id.tv_conf_name) + "|" + text(v, R.id.tv_name) + "|" + text(v, R.id.tv_ticked_kind));
        // Organisers, location and time are only checked for being non-empty.
        assertTrue(!text(v, R.id.tv_organizers).isEmpty() && !text(v, R.id.tv_location).isEmpty() && !text(v, R.id.tv_time).isEmpty());
        i.findViewById(R.id.rl_conf).performClick();
        Intent conf = next(i);
        assertEquals(ConferenceInfoActivity.class.getName(), conf.getComponent().getClassName());
        // The conference row opens ConferenceInfoActivity for conference 1, the ticket's
        // conference.
        assertEquals(1, ((ConferenceEntry) conf.getSerializableExtra("conference")).getConfId());
    }

    @Test
    public void d2ByTicketIdAndAFailedLoadClosesTheScreen() {
        TestSupport.logIn(LI);
        // Takes the second ticket of entry 10002 and opens the QR screen by id rather than from a
        // list row.
        long id = StubServer.state("tickets", "10002").getAsJsonArray().get(1).getAsJsonObject().get("ticket_id").getAsLong();
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), TicketQRCodeActivity.class).putExtra("ticketId", id);
        TicketQRCodeActivity q = open(TicketQRCodeActivity.class, byId);
        TestSupport.waitUntil(() -> "产品经理大会".equals(text(q.getWindow().getDecorView(), R.id.tv_conf_name)));

        // putExtra replaces ticketId on the same intent. With id 999999 the screen finishes and
        // toasts that getting the ticket info failed.
        TicketQRCodeActivity bad = open(TicketQRCodeActivity.class, byId.putExtra("ticketId", 999999L));
        TestSupport.waitUntil(bad::isFinishing);
        assertEquals("获取门票信息失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends a form request straight to the stub server, not through the app: the token goes in an
     * access_token header, and the body is the form in UTF-8, or empty when form is null.
     */
    static void call(String token, String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.SERVER_URL + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("access_token", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Output is enabled for every method, including PUT with no form, so a body is always
        // written.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((form == null ? "" : form).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the exchange. getInputStream throws an IOException on an
        // error status, which fails the test.
        c.getInputStream().readAllBytes();
    }

    /**
     * URL-encodes in UTF-8, for form keys and values alike, the Chinese field names included.
     */
    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
