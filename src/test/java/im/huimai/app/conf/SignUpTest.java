/*
 * Checks signing up for a conference: the form loaded from the server, its checks on each field,
 * the server codes that lock the button, and the success screen's links. form() opens the sign-up
 * screen for a conference built from the stub server's record and waits for the form rows. field()
 * reaches one row's input. submit() taps the button and returns the toast it leads to. The stub
 * server's "signup" state, keyed by user id and conference id, is read to confirm what was stored.
 */
package im.huimai.app.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.ConferenceInfoActivity;
import im.huimai.app.activity.ConferenceSignUpActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.MyTicketActivity;
import im.huimai.app.activity.SignUpSuccessActivity;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.stub.server.StubServer;

/** Jobs C10-C11: sign up with the conference's form, then the success screen and its ways on. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /** The sign-up screen of a conference, its form loaded. */
    static ConferenceSignUpActivity form(long confId) {
        // The conference is parsed from the stub server's JSON with Gson and passed as the
        // "conference" extra, as the list would pass it.
        ConferenceEntry c = new Gson().fromJson(ConfFlow.server(confId), ConferenceEntry.class);
        ConferenceSignUpActivity a = Robolectric.buildActivity(ConferenceSignUpActivity.class,
                new Intent().putExtra("conference", c)).setup().get();
        // The form rows come from a request, so the screen is returned only once ll_sign_up_form
        // has a child.
        TestSupport.waitUntil(() -> ((LinearLayout) a.findViewById(R.id.ll_sign_up_form)).getChildCount() > 0);
        return a;
    }

    static EditText field(ConferenceSignUpActivity a, int row) {
        // Row indexes follow the form's order (0 姓名, 1 手机, 2 公司, 3 职位, 4 邮箱, for conference 1).
        // Each row's input is its edt_body.
        return (EditText) ((LinearLayout) a.findViewById(R.id.ll_sign_up_form)).getChildAt(row).findViewById(R.id.edt_body);
    }

    /** Taps submit and returns the toast it leads to. */
    static String submit(ConferenceSignUpActivity a) {
        // Pending main-thread work runs before the reset, so a toast queued earlier cannot be
        // taken as this tap's result.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        a.findViewById(R.id.tv_ok).performClick();
        // Any toast ends the wait, so the first one shown after the tap is returned.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void c10_signUpFromTheListWithTheForm() {
        MainActivity main = ConfFlow.home();
        ConfFlow.card(ConfFlow.list(ConfFlow.page(main, 0)), 1).findViewById(R.id.btn_registration).performClick();
        ConferenceSignUpActivity a = ConfFlow.next(main, ConferenceSignUpActivity.class);
        // Conference 1's form has five rows.
        TestSupport.waitUntil(() -> ((LinearLayout) a.findViewById(R.id.ll_sign_up_form)).getChildCount() == 5);
        assertEquals("移动互联网创新大会", ConfFlow.text(a, R.id.tv_conf_name));
        // 姓名, 手机 (prefilled with the user's number), 公司, 职位, 邮箱
        assertEquals(StubServer.state("user", String.valueOf(ConfFlow.userId)).getAsJsonObject().get("mobile").getAsString(),
                field(a, 1).getText().toString());
        // With the name empty, the name check fails first, even though the phone is prefilled.
        assertEquals("姓名未输入，请重新输入", submit(a));
        field(a, 0).setText("周杰");
        field(a, 2).setText("会麦");
        field(a, 4).setText("zhoujie@");
        // An address missing its domain fails the mail check. The fields filled above stay filled
        // for the next submit.
        assertEquals("邮箱输入不正确，请重新输入", submit(a));
        field(a, 4).setText("zhoujie@example.com");
        assertEquals("报名成功", submit(a));

        // A stored sign-up is keyed "userId:confId", and its form answers are kept under their
        // labels.
        JsonObject signup = StubServer.state("signup", ConfFlow.userId + ":1").getAsJsonObject();
        assertEquals("周杰", signup.getAsJsonObject("form").get("姓名").getAsString());
        SignUpSuccessActivity done = ConfFlow.next(a, SignUpSuccessActivity.class);
        assertEquals("移动互联网创新大会", ConfFlow.text(done, R.id.tv_conf_name));
    }

    @Test
    public void c11_theSuccessScreenLeadsOnFourWays() {
        ConfFlow.home();
        ConferenceEntry c = new Gson().fromJson(ConfFlow.server(7), ConferenceEntry.class);
        SignUpSuccessActivity done = Robolectric.buildActivity(SignUpSuccessActivity.class,
                new Intent().putExtra("conference", c).putExtra("needAudit", 0)).setup().get();
        assertEquals(View.GONE, done.findViewById(R.id.tv_need_audit).getVisibility());
        done.findViewById(R.id.tv_check_ticket).performClick();
        assertEquals(MyTicketActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        done.findViewById(R.id.tv_continue_conf).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        done.findViewById(R.id.tv_check_attendee).performClick();
        Intent attendees = shadowOf(done).getNextStartedActivity();
        assertEquals(ConferenceInfoActivity.class.getName(), attendees.getComponent().getClassName());
        ConferenceInfoActivity detail = Robolectric.buildActivity(ConferenceInfoActivity.class, attendees).setup().get();
        // The attendee link opens the detail on its second page (index 1).
        assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());
        done.findViewById(R.id.tv_compelete).performClick();
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(ConferenceInfoActivity.class.getName(), back.getComponent().getClassName());
        // The finish link leads back to the detail without the toAttendee flag.
        assertFalse(back.getBooleanExtra("toAttendee", false));
    }

    @Test
    public void theFormRefusesABadPhoneAndTheServerCodesLockTheButton() {
        ConfFlow.home();
        ConferenceSignUpActivity a = form(7);
        field(a, 0).setText("周杰");
        field(a, 1).setText("1234");
        assertEquals("手机号输入不正确，请重新输入", submit(a));
        field(a, 1).setText("13912345678");
        // Once the phone is valid, the sign-up for conference 7 succeeds, so in the loop below
        // conference 7 is refused as already signed up.
        assertEquals("报名成功", submit(a));
        // Signed up already (3), sign-up closed (5), cancelled by the organiser (7): the button says so and is locked.
        String[][] cases = {{"7", "已报名"}, {"4", "报名已结束"}, {"5", "主办方取消会议"}};
        for (String[] c : cases) {
            // A fresh form is opened for each case, and only the name is filled. Each must end in
            // "报名失败", with the button text telling why.
            ConferenceSignUpActivity again = form(Long.parseLong(c[0]));
            field(again, 0).setText("周杰");
            assertEquals("报名失败", submit(again));
            assertEquals(c[1], ConfFlow.text(again, R.id.tv_ok));
            assertFalse(again.findViewById(R.id.tv_ok).isClickable());
        }
        // A sold-out ticket locks the button before any tap.
        ConferenceSignUpActivity full = form(3);
        // Conference 3's ticket is sold out, so the form loads with the button already locked.
        assertEquals("门票已售完", ConfFlow.text(full, R.id.tv_ok));
        assertFalse(full.findViewById(R.id.tv_ok).isClickable());
    }

    @Test
    public void aTicketUnderAuditLeadsToTheSuccessScreenThatWaitsForTheOrganiser() {
        ConfFlow.home();
        ConferenceSignUpActivity a = form(2);
        // Conference 2 needs the organiser's audit, and its form says so before submitting.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_need_audit).getVisibility());
        field(a, 0).setText("周杰");
        field(a, 2).setText("会麦");
        a.findViewById(R.id.tv_ok).performClick();
        // This submit waits for the next screen to start instead of calling submit(), which waits
        // for a toast.
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The sign-up is stored with status 2 while it waits for the audit.
        assertEquals(2, StubServer.state("signup", ConfFlow.userId + ":2").getAsJsonObject().get("status").getAsInt());
        SignUpSuccessActivity done = ConfFlow.next(a, SignUpSuccessActivity.class);
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_need_audit).getVisibility());
        // With the audit pending, the success screen shows the notice and hides the ticket link.
        assertEquals(View.GONE, done.findViewById(R.id.tv_check_ticket).getVisibility());
    }
}
