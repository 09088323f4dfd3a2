package im.huimai.app.friends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.FriendEntry;

import static org.junit.Assert.assertEquals;

/** The people of the friends tests: users on the stub server, the app started as one of them, and screen walking. */
final class People {
    private static int next = (int) (System.nanoTime() % 100000);

    private People() {
    }

    /** A new user named so, with company "{name}公司" and title "经理", logged in on the server: his login info. */
    static JsonObject user(String name) {
        JsonObject info = TestSupport.serverLogin(String.format("1372%07d", next++));
        call(info, "PUT", "/user/info", "name", name, "company_name", name + "公司", "title", "经理");
        return info;
    }

    static String id(JsonObject info) {
        return info.get("user_id").getAsString();
    }

    /** b asks a to be friends and a agrees, through the server; the notices this makes are taken out of both inboxes. */
    static void befriend(JsonObject a, JsonObject b) {
        call(b, "PUT", "/social/add_friend", "source", "0", "id_type", "0", "id_num", id(a), "validmsg", "hi");
        call(a, "PUT", "/social/agree_friend", "user_id", id(b), "opr_type", "0");
        poll(a);
        poll(b);
    }

    /** The user signs up for a conference (short form, free ticket). */
    static void signUp(JsonObject info, long confId, long ticketId) {
        call(info, "PUT", "/conference/do_dyn_attendee", "conf_id", "" + confId, "ticket_id", "" + ticketId, "ticket_num", "1",
                "姓名", "名字", "手机", info.get("mobile").getAsString(), "is_sync", "false", "avatar_path", "");
    }

    /** The messages waiting in the user's chat inbox (taken out). */
    static JsonArray poll(JsonObject info) {
        return call(info, "GET", "/chat/poll", "username", id(info), "password", info.get("rong_token").getAsString())
                .getAsJsonArray("RS_DATA");
    }

    /** The app as this user: login info and local user stored as the login path stores them, the chat logged in. */
    static void logIn(JsonObject info) {
        TestSupport.chatLogIn(TestSupport.logIn(info));
    }

    /** An HTTP call to the stub server as this user (form or query k, v, ...): the reply envelope. */
    static JsonObject call(JsonObject as, String method, String path, String... kv) {
        try {
            StringBuilder q = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2)
                q.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            boolean get = method.equals("GET");
            HttpURLConnection c = (HttpURLConnection) new URL(Constant.SERVER_URL + path + (get ? "?" + q : "")).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("access_token", as.get("access_token").getAsString());
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(q.toString().getBytes("UTF-8"));
                }
            }
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows the activity the screen started last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        TestSupport.waitUntil(() -> true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The friends a friend list (R.id.lv_friend) shows, in order. */
    static List<String> names(Activity a) {
        ListView lv = (ListView) a.findViewById(R.id.lv_friend);
        List<String> names = new ArrayList<>();
        ListAdapter adapter = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((FriendEntry) adapter.getItem(i)).getFriendName());
        return names;
    }

    /** The row of that friend in the list, as the list draws it. */
    static View row(Activity a, String name) {
        ListView lv = (ListView) a.findViewById(R.id.lv_friend);
        int i = names(a).indexOf(name);
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }
}
