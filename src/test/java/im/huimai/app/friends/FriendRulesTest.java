/*
 * Checks the edge rules behind the friend screens against the stub server, with a single logged-in
 * user created in setUp. validation opens the request screen directly for a chosen user, and send
 * clicks send and returns the toast that follows. That covers the replies to add-friend requests,
 * retrying after the server was offline, a failed accept, deleting a request on long press, the
 * order and sections of the friend list, and how one's own profile looks.
 */
package im.huimai.app.friends;

import static im.huimai.app.friends.People.id;
import static im.huimai.app.friends.People.names;
import static im.huimai.app.friends.People.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.FriendActivity;
import im.huimai.app.activity.NewFriendActivity;
import im.huimai.app.activity.UserInfoActivity;
import im.huimai.app.activity.ValidationMessageActivity;
import im.huimai.app.adapter.FriendAdapter;
import im.huimai.stub.server.StubServer;

/** The rules under the friends jobs: add-friend codes and retry, accept failure, request delete, list order, own profile. */
@RunWith(RobolectricTestRunner.class)
public class FriendRulesTest {
    JsonObject me;

    @Before
    public void setUp() {
        me = People.user("张三");
        People.logIn(me);
    }

    ValidationMessageActivity validation(JsonObject to) {
        // The screen reads these three extras, the user's id going in as a long parsed from the
        // server's string id.
        Intent intent = new Intent().putExtra("sourse", 0).putExtra("typeId", 0).putExtra("numId", Long.parseLong(id(to)));
        return Robolectric.buildActivity(ValidationMessageActivity.class, intent).setup().get();
    }

    String send(ValidationMessageActivity screen) {
        screen.findViewById(R.id.tv_send_validation).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        // Resetting the toasts makes the next send wait for a new toast rather than return the one
        // just read.
        ShadowToast.reset();
        return toast;
    }

    @Test
    public void addFriendCodesAndRetryAfterNetworkFailure() throws Exception {
        JsonObject li = People.user("李四"), wang = People.user("王五");
        People.befriend(me, li);
        ValidationMessageActivity screen = validation(li);
        // Asking an existing friend gets the already-friends reply, and the screen closes.
        assertEquals("你们已经是好友", send(screen));
        assertEquals(true, screen.isFinishing());

        screen = validation(wang);
        // The finally block brings the server back online even if the assertion fails, so later
        // sends still reach it.
        StubServer.offline(true);
        try {
            assertEquals("发送失败, 请稍后再试", send(screen));
        } finally {
            StubServer.offline(false);
        }
        // A failed send leaves the screen open, so the same screen can send again and succeed.
        assertFalse(screen.isFinishing());
        assertEquals("已发送", send(screen));

        // A second request to the same user gets a different reply from the first.
        assertEquals("添加好友请求已发送", send(validation(wang)));
    }

    @Test
    public void acceptFailureShownAndRequestDeletedOnLongPress() {
        JsonObject wang = People.user("王五");
        Map<String, Object> attributes = new HashMap<>();
        // The data attribute is itself a JSON string holding the sender's id and name.
        attributes.put("data", "{\"friend_id\":" + id(wang) + ",\"friend_name\":\"王五\"}");
        attributes.put("msg", "我是王五");
        StubServer.notice(id(me), "FRIEND_REQUEST", attributes); // no request on the server: accepting fails
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        TestSupport.waitUntil(() -> "1".equals(text(friends, R.id.tv_count_new_friend)));

        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.lv_new_friend);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_friend_status).performClick();
        TestSupport.waitUntil(() -> "添加失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed accept, the row's status stays pending.
        assertEquals("请求验证中", text(list.getAdapter().getView(0, null, list), R.id.tv_friend_status));

        // The long-click listener is called directly, with no row view, for position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> true);
        list.layout(0, 0, 480, 800); // laid out at a new size: the list must have been told its row is gone
        // With the only request gone, the empty view is shown.
        assertEquals(View.VISIBLE, requests.findViewById(R.id.rl_no_conf).getVisibility());
        NewFriendActivity again = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        // A newly built request screen is also empty, so the delete was stored and not only
        // dropped from the adapter.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_no_conf).getVisibility());
    }

    @Test
    public void listInPinyinOrderWithSectionsAndOddNamesLast() {
        for (String name : new String[]{"周七", "阿明", "3号", "Bob"}) People.befriend(me, People.user(name));
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        // Four new friends plus the assistant make five names.
        TestSupport.waitUntil(() -> names(friends).size() == 5);
        // Chinese and Latin names are ordered together, and a name starting with a digit goes
        // last.
        assertEquals("[阿明, Bob, 会麦小助手, 周七, 3号]", names(friends).toString());
        ListView list = (ListView) friends.findViewById(R.id.lv_friend);
        assertEquals("A", text(People.row(friends, "阿明"), R.id.tv_section));
        // A name starting with a digit is filed under the # section.
        assertEquals("#", text(People.row(friends, "3号"), R.id.tv_section));
        FriendAdapter adapter = (FriendAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The section index is the letter's offset from A, here 7 for H.
        assertEquals(3, adapter.getPositionForSection("H".charAt(0) - 'A'));
    }

    @Test
    public void ownProfileHidesBottomBar() {
        Intent intent = new Intent().putExtra("type", UserInfoActivity.TYPE_ATTENDEE).putExtra("user_id", id(me));
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> "张三".equals(text(profile, R.id.tv_name)));
        // On one's own profile the bottom bar is hidden, while the more link stays visible.
        assertEquals(View.GONE, profile.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_more).getVisibility());
    }
}
