/*
 * Runs Robolectric tests of sending one's own card against the stub server, which seed starts and
 * resets before each test, and holds static helpers that the other card tests share. The g5 test
 * logs in as user 10001 and taps send on a profile. It builds SendCardActivity from the intent
 * that tap started, sends, and checks the card the server stored for 10002. The second test
 * empties a user's tel on the server before logging in, so the send screen shows placeholders, and
 * expects the failure toast when sending to user id 99999.
 */
package im.huimai.app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.SendCardActivity;
import im.huimai.app.activity.UserInfoActivity;
import im.huimai.app.common.Constant;
import im.huimai.stub.server.StubServer;

/** Job G5: sending one's card from a person's profile; and the helpers of the card tests. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    static final String ZHANG = "13800000001", LI = "13800000002";

    @Before
    public void seed() {
        TestSupport.startServer();
        // Resetting after the start means no test sees cards or profile changes left behind by an
        // earlier one.
        StubServer.reset();
    }

    /** A second user, logged in through the server only, calls a route. */
    static JsonObject as(String mobile, String method, String path, String form) throws IOException {
        // Every call logs the mobile in again and sends the fresh token in an access_token header.
        String token = TestSupport.serverLogin(mobile).get("access_token").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.SERVER_URL + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("access_token", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // A null form sends no body and leaves output off, so requests without a body still work.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The whole reply is read as UTF-8 and must be a JSON object; an error status makes
        // getInputStream throw IOException.
        return new JsonParser().parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static JsonObject card(long to) {
        JsonArray a = StubServer.state("cards", String.valueOf(to)).getAsJsonArray();
        // The server keeps an array of cards for each recipient id, and the last element is the
        // newest one; an empty array makes get(-1) throw.
        return a.get(a.size() - 1).getAsJsonObject();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // With a null intent, one is built for cls; a passed intent, usually the one the previous
        // screen started, must name cls, which the assertion checks.
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling runs work that setup posted to the main looper before the test reads any view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap; idling lets ButterKnife's debounced clicks take the next tap. */
    static void click(Activity a, int id) {
        // performClick returns false for a view with no click listener, so an unwired button fails
        // here.
        assertTrue(a.findViewById(id).performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void waitToast(String text) {
        // Polls until the latest toast has exactly this text; earlier toasts with other text do
        // not count.
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void g5SendMyCardFromAProfile() {
        TestSupport.logIn(ZHANG);
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra("type", UserInfoActivity.TYPE_ATTENDEE).putExtra("user_id", "10002");
        UserInfoActivity p = open(UserInfoActivity.class, profile);
        click(p, R.id.ll_send_card);
        SendCardActivity s = open(SendCardActivity.class, shadowOf(p).getNextStartedActivity());
        assertEquals("星河科技", text(s, R.id.tv_company));
        assertEquals("你好，这是我的名片，我是星河科技的产品经理张伟", text(s, R.id.edt_message));
        click(s, R.id.btn_send_card);
        waitToast("发送成功");
        assertTrue(s.isFinishing());
        JsonObject c = card(10002);
        assertEquals(10001, c.get("from").getAsLong());
        assertEquals("你好，这是我的名片，我是星河科技的产品经理张伟", c.get("send_msg").getAsString());
    }

    @Test
    public void sendCardShowsPlaceholdersAndTheFailureToast() throws IOException {
        // Empties this user's tel on the server first, so the phone line on the send screen falls
        // back to its placeholder.
        as("13900000021", "PUT", "/user/info", "tel=");
        TestSupport.logIn("13900000021");
        Intent send = new Intent(RuntimeEnvironment.getApplication(), SendCardActivity.class).putExtra("user_id", 99999L);
        SendCardActivity s = open(SendCardActivity.class, send);
        assertEquals("暂无公司", text(s, R.id.tv_company));
        assertEquals("暂无职位", text(s, R.id.tv_position));
        assertEquals("暂无电话", text(s, R.id.tv_mobile));
        click(s, R.id.btn_send_card);
        waitToast("发送失败，请重试");
        assertEquals("发送名片", text(s, R.id.btn_send_card));
        click(s, R.id.iv_delete);
        assertEquals("", text(s, R.id.edt_message));
    }

}
