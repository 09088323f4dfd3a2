/*
 * Runs Robolectric tests of how the running app handles events that the stub chat relay pushes: a
 * friend request notice, messages from a friend and from a stranger, the settings switch for
 * notifications, and a sign-in on another device. Each test starts with loggedIn, which logs 10002
 * in on the server, saves that login locally and then logs her into chat, because later checks
 * read the local store and the chat state. Results are read from local models (friend requests,
 * unread counts), from the broadcasts that Robolectric records and from the notification manager's
 * shadow.
 */
package im.huimai.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.LoginActivity;
import im.huimai.app.activity.PrivateChatActivity;
import im.huimai.app.activity.SetActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.ChatModel;
import im.huimai.app.model.FriendModel;
import im.huimai.app.model.NewFriendMessageModel;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.app.model.entry.NewFriendMessageEntry;
import im.huimai.stub.server.StubServer;

/** What the app's chat core (started by MyApplication) does with what the chat relay brings. */
@RunWith(RobolectricTestRunner.class)
public class HuiMaiHXSDKHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** 李娜 (10002) is logged in on the server and in the chat, as the login screen leaves her. */
    private void loggedIn() {
        // Gson maps the server's login JSON straight onto LoginInfoEntry, so the JSON keys must
        // match the entry's field names.
        LoginInfoEntry info = new Gson().fromJson(TestSupport.serverLogin("13800000002"), LoginInfoEntry.class);
        LocalDataManager.LoginManager.saveLoginInfo(info, app);
        TestSupport.chatLogIn(info);
    }

    /** 张伟 (10001) is her friend, as the friend list stores him. */
    private void zhangIsHerFriend() {
        FriendEntry zhang = new FriendEntry(10001L);
        // Both flags are set, so the stored entry marks the friendship from both sides.
        zhang.setIsMyFriend(1);
        zhang.setIsHisFriend(1);
        new FriendModel(app).saveFriend(zhang);
    }

    private boolean broadcast(String action) {
        // Scans every broadcast sent so far in the test, not only the latest one, so an earlier
        // match still counts.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void friendRequestNoticeIsSavedAndAnnounced() throws Exception {
        loggedIn();
        // 王强 (10003) asks on his phone to become her friend; the server sends her the notice
        String token = TestSupport.serverLogin("13800000003").get("access_token").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.SERVER_URL + "/social/add_friend").openConnection();
        c.setRequestMethod("PUT");
        c.setRequestProperty("access_token", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setDoOutput(true);
        // validmsg is sent percent-encoded as UTF-8; the assertion further down expects it stored
        // in decoded form.
        c.getOutputStream().write("id_num=10002&validmsg=%E4%BD%A0%E5%A5%BD".getBytes("UTF-8"));
        // A 200 only shows that the server accepted the request; the notice reaches 10002
        // asynchronously, which is why the broadcast is awaited below.
        assertEquals(200, c.getResponseCode());

        TestSupport.waitUntil(() -> broadcast("im.huimai.app.ACTION_NEW_FRIEND"));
        List<NewFriendMessageEntry> requests = new NewFriendMessageModel(app).getAllFriendMessages();
        assertEquals(1, requests.size());
        assertEquals(Integer.valueOf(10003), requests.get(0).getFriendId());
        assertEquals("你好", requests.get(0).getValidmsg());
        // The new request is expected as the only stored entry, from 10003, with status 0.
        assertEquals(Integer.valueOf(0), requests.get(0).getFriendStatus());
    }

    @Test
    public void messageFromAFriendIsCountedAndNotifiedOneFromAStrangerIsDropped() {
        loggedIn();
        zhangIsHerFriend();
        // The stranger's message is delivered first, so the wait on the friend's count below
        // expects it to have been handled by then.
        StubServer.deliver("10002", message("10003", "在吗"));
        StubServer.deliver("10002", message("10001", "会场见"));

        ChatModel chats = new ChatModel(app);
        TestSupport.waitUntil(() -> chats.getUnReadCount("10001") == 1);
        assertTrue(broadcast("im.huimai.app.REFRRESH_CHAT_LIST"));
        // 10003 is not in the stored friend list, so the stranger's message is expected to leave
        // no stored message and no unread count.
        assertEquals(0, EMChatManager.getInstance().getConversation("10003").getAllMsgCount());
        assertEquals(0, (int) chats.getUnReadCount("10003"));
        // one notification, for the friend; a tap opens the private chat with him (job K6)
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The ticker is expected to read as the nk nickname from the message attributes, a colon
        // and the text.
        assertEquals("张伟: 会场见", shown.get(0).tickerText.toString());
        // The saved intent inside the notification's pending intent shows which screen a tap opens
        // and which extras it passes.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PrivateChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("10001", tap.getStringExtra("userId"));
        assertTrue(tap.getBooleanExtra("isMyFriend", false));
    }

    /** K1: the 消息提醒 switch in settings stops the message notifications, and switched on again brings them back. */
    @Test
    public void theSettingsSwitchStopsAndRestartsMessageNotifications() {
        loggedIn();
        zhangIsHerFriend();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // This first click turns message notifications off; the second click further down turns
        // them on again.
        set.findViewById(R.id.slidebutton).performClick();
        ChatModel chats = new ChatModel(app);
        StubServer.deliver("10002", message("10001", "在吗"));
        // The unread count still rises while notifications are off, so it shows the message was
        // handled before the test checks that nothing was shown.
        TestSupport.waitUntil(() -> chats.getUnReadCount("10001") == 1);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notices).getAllNotifications().size());

        set.findViewById(R.id.slidebutton).performClick();
        StubServer.deliver("10002", message("10001", "会场见"));
        TestSupport.waitUntil(() -> chats.getUnReadCount("10001") == 2);
        // The count is 1, not 2, because the message received while the switch was off left no
        // notification.
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
    }

    private static JsonObject message(String from, String text) {
        // Builds the relay's message JSON by string concatenation, so from and text must not
        // contain quotes or backslashes; nk holds one fixed name for 10001 and another for every
        // other sender.
        return new JsonParser().parse("{\"from\":\"" + from + "\",\"to\":\"10002\",\"chatType\":\"Chat\",\"type\":\"TXT\","
                + "\"body\":{\"message\":\"" + text + "\"},\"attributes\":{\"nk\":\"" + (from.equals("10001") ? "张伟" : "王强")
                + "\",\"sx\":1}}").getAsJsonObject();
    }

    @Test
    public void chatSignInOnAnotherDeviceLogsOutToTheLoginScreen() {
        loggedIn();
        // The relay tells the client of 10002 that her account signed in somewhere else.
        StubServer.signInElsewhere("10002");
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The logout clears the saved login, so the stored user id reads back null.
        assertNull(LocalDataManager.LoginManager.getLoginInfo(app).getUserId());
    }
}
