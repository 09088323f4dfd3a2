/*
 * Exercises the friend list, friend requests, profiles, friend deletion and the assistant's page
 * against the stub server. setUp creates two users, makes them friends and logs in as the first,
 * while another user, or the stub server, plays the other side. Screen actions often finish in the
 * background, so each test waits with TestSupport.waitUntil before asserting. Checks read screen
 * text, the server's friend records through StubServer.state, or chat conversations through
 * EMChatManager. Moves from one screen to the next go through People.follow on the screen that was
 * clicked.
 */
package im.huimai.app.friends;

import static im.huimai.app.friends.People.follow;
import static im.huimai.app.friends.People.id;
import static im.huimai.app.friends.People.names;
import static im.huimai.app.friends.People.row;
import static im.huimai.app.friends.People.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.ConfJoinTogetherActivity;
import im.huimai.app.activity.FriendActivity;
import im.huimai.app.activity.HuimaiAssistantActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.NewFriendActivity;
import im.huimai.app.activity.PrivateChatActivity;
import im.huimai.app.activity.UserInfoActivity;
import im.huimai.app.activity.UserInfoDetailActivity;
import im.huimai.app.activity.ValidationMessageActivity;
import im.huimai.stub.server.StubServer;

/** Jobs F1-F5 and F15: friends and other people's profiles, from the Mine tab, with a second user playing the other person. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
    /**
     * Created fresh for each test in setUp: the first user is the one logged in, and the second is
     * already that user's friend.
     */
    JsonObject me, li;

    @Before
    public void setUp() {
        me = People.user("张三");
        li = People.user("李四");
        People.befriend(me, li);
        People.logIn(me);
    }

    /** 会友, the friend list (f1 walks to it from the Mine tab's 我的好友). */
    FriendActivity openFriends() {
        // setup runs the activity through create, start and resume. The wait that follows is for
        // the server's friend list to show the second user.
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        TestSupport.waitUntil(() -> names(friends).contains("李四"));
        return friends;
    }

    UserInfoActivity openProfile(FriendActivity friends, String name) {
        row(friends, name).findViewById(R.id.ll_item).performClick();
        return follow(friends, UserInfoActivity.class);
    }

    @Test
    public void f1_friendListFromTheMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        // The wait is for the Mine tab's content to be present before its friends entry is
        // clicked.
        TestSupport.waitUntil(() -> main.findViewById(R.id.rl_number_my_friend) != null);
        main.findViewById(R.id.rl_number_my_friend).performClick();
        FriendActivity friends = follow(main, FriendActivity.class);
        TestSupport.waitUntil(() -> names(friends).contains("李四"));
        // The assistant entry comes before the real friend. With no pending request, the
        // new-friend badge stays hidden.
        assertEquals("[会麦小助手, 李四]", names(friends).toString());
        assertEquals(View.GONE, friends.findViewById(R.id.tv_count_new_friend).getVisibility());
    }

    @Test
    public void f2_incomingRequestArrivesAndIsAccepted() {
        JsonObject wang = People.user("王五");
        FriendActivity friends = openFriends();
        // The third user sends the request through the server API, as another client would, so the
        // logged-in screen learns of it only through the server.
        People.call(wang, "PUT", "/social/add_friend", "source", "0", "id_type", "0", "id_num", id(me), "validmsg", "我是王五");
        TestSupport.waitUntil(() -> "1".equals(text(friends, R.id.tv_count_new_friend)));
        assertEquals(View.VISIBLE, friends.findViewById(R.id.tv_count_new_friend).getVisibility());

        friends.findViewById(R.id.ll_new_friend).performClick();
        // The badge is hidden as soon as the new-friend entry is clicked, before the request list
        // opens.
        assertEquals(View.GONE, friends.findViewById(R.id.tv_count_new_friend).getVisibility());
        NewFriendActivity requests = follow(friends, NewFriendActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.lv_new_friend);
        // The adapter builds the row directly, so its text can be read without laying out the
        // list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王五", People.text(row, R.id.tv_name));
        assertEquals("我是王五", People.text(row, R.id.tv_validmsg));
        row.findViewById(R.id.tv_friend_status).performClick();
        TestSupport.waitUntil(() -> names(friends).contains("王五"));
        // The server keys each friendship by the two user ids joined with a colon, and accepting
        // the request sets is_myfriend to 1.
        assertEquals(1, StubServer.state("friend", id(me) + ":" + id(wang)).getAsJsonObject().get("is_myfriend").getAsInt());
        assertEquals("已添加", People.text(list.getAdapter().getView(0, null, list), R.id.tv_friend_status));
    }

    @Test
    public void f3_friendProfileDetailsAndSharedConferences() {
        // Both users sign up with the same arguments, which is what makes a shared conference
        // appear on the profile.
        People.signUp(me, 7, 701);
        People.signUp(li, 7, 701);
        UserInfoActivity profile = openProfile(openFriends(), "李四");
        TestSupport.waitUntil(() -> profile.findViewById(R.id.ll_conf_together).getVisibility() == View.VISIBLE);
        assertEquals("李四", text(profile, R.id.tv_name));
        assertEquals("发消息", text(profile, R.id.tv_add_friend));
        assertEquals("云计算开发者大会", text(profile, R.id.tv_conf_name));

        profile.findViewById(R.id.tv_more).performClick();
        UserInfoDetailActivity detail = follow(profile, UserInfoDetailActivity.class);
        assertEquals("李四公司", text(detail, R.id.tv_company));
        assertEquals("经理", text(detail, R.id.tv_position));

        // A wait whose condition is already true gives pending main-thread work a turn before the
        // next click.
        TestSupport.waitUntil(() -> true);
        profile.findViewById(R.id.rl_to_conf_list).performClick();
        ConfJoinTogetherActivity all = follow(profile, ConfJoinTogetherActivity.class);
        ListView list = (ListView) all.findViewById(R.id.lv_conf_together);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("云计算开发者大会", People.text(list.getAdapter().getView(0, null, list), R.id.tv_conf_name));
    }

    @Test
    public void f3_friendsProfileAsAnAttendeeKeepsTheFriendship() {
        openFriends();
        // The profile is opened as an attendee's, not from the friend list, yet it must still
        // offer to send a message because the two are friends.
        Intent intent = new Intent().putExtra("type", UserInfoActivity.TYPE_ATTENDEE).putExtra("user_id", id(li));
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> "发消息".equals(text(profile, R.id.tv_add_friend)));
        // A message from the friend must land in the conversation under the friend's id.
        StubServer.deliver(id(me), textMessage(id(li), id(me), "你好"));
        TestSupport.waitUntil(() -> EMChatManager.getInstance().getConversation(id(li)).getMsgCount() == 1);
    }

    @Test
    public void f4_friendRequestWithGreeting() {
        JsonObject zhao = People.user("赵六");
        // The third user is not a friend, so the profile offers to add them.
        Intent intent = new Intent().putExtra("type", UserInfoActivity.TYPE_ATTENDEE).putExtra("user_id", id(zhao));
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> "赵六".equals(text(profile, R.id.tv_name)));
        assertEquals("加为好友", text(profile, R.id.tv_add_friend));
        profile.findViewById(R.id.ll_add_friend).performClick();
        ValidationMessageActivity validation = follow(profile, ValidationMessageActivity.class);
        // The greeting is prefilled before any typing.
        assertEquals("你好，我是张三公司的经理张三", text(validation, R.id.edt_greeting));

        validation.findViewById(R.id.iv_clear).performClick();
        assertEquals("", text(validation, R.id.edt_greeting));
        ((EditText) validation.findViewById(R.id.edt_greeting)).setText("一起聊聊");
        validation.findViewById(R.id.tv_send_validation).performClick();
        // The validation screen closes itself once the server accepts the request.
        TestSupport.waitUntil(validation::isFinishing);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        // The other user's first polled notice must be the request, carrying the edited greeting
        // in its msg attribute.
        JsonObject notice = People.poll(zhao).get(0).getAsJsonObject();
        assertEquals("FRIEND_REQUEST", notice.getAsJsonObject("body").get("action").getAsString());
        assertEquals("一起聊聊", notice.getAsJsonObject("attributes").get("msg").getAsString());
    }

    @Test
    public void f5_deleteFriendFromProfileMenu() {
        // The controller is kept so the friend list can be paused and resumed around the profile.
        ActivityController<FriendActivity> screen = Robolectric.buildActivity(FriendActivity.class).setup();
        FriendActivity friends = screen.get();
        TestSupport.waitUntil(() -> names(friends).contains("李四"));
        // A message from the friend gives the conversation one entry, so the delete below can be
        // seen to clear it.
        StubServer.deliver(id(me), textMessage(id(li), id(me), "你好"));
        TestSupport.waitUntil(() -> EMChatManager.getInstance().getConversation(id(li)).getMsgCount() == 1);
        UserInfoActivity profile = openProfile(friends, "李四");
        screen.pause(); // the profile covers the list
        // While the list is paused, no receiver for ASK_CARD may be registered; after the resume
        // exactly one is expected.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ASK_CARD")).size());
        TestSupport.waitUntil(() -> profile.findViewById(R.id.iv_edit).getVisibility() == View.VISIBLE);

        profile.findViewById(R.id.rl_edit).performClick();
        // The edit menu is a popup window, and its first entry is the one clicked.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) menu.findViewById(R.id.pop_layout)).getChildAt(0).performClick();
        TestSupport.waitUntil(profile::isFinishing);
        assertEquals(0, StubServer.state("friend", id(me) + ":" + id(li)).getAsJsonObject().get("is_myfriend").getAsInt());
        // Deleting the friend must set the server's is_myfriend to 0 and also empty the local
        // conversation with that friend.
        assertEquals(0, EMChatManager.getInstance().getConversation(id(li)).getMsgCount());
        // The paused list already drops the friend before it is resumed.
        TestSupport.waitUntil(() -> !names(friends).contains("李四"));
        screen.resume(); // back on the list
        assertEquals("[会麦小助手]", names(friends).toString());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ASK_CARD")).size());
    }

    @Test
    public void f15_assistantProfileDialAndChat() {
        FriendActivity friends = openFriends();
        row(friends, "会麦小助手").findViewById(R.id.ll_item).performClick();
        HuimaiAssistantActivity assistant = follow(friends, HuimaiAssistantActivity.class);
        TestSupport.waitUntil(() -> "400-800-1234".equals(text(assistant, R.id.tv_phone)));
        assertEquals("会麦小助手", text(assistant, R.id.tv_name));
        assertEquals("客服电话", text(assistant, R.id.tv_contact_name));

        assistant.findViewById(R.id.tv_phone).performClick();
        // The first item of the dialog that opens on clicking the number is the dial choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent dial = shadowOf(assistant).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        TestSupport.waitUntil(() -> true);
        assistant.findViewById(R.id.ll_bottom).performClick();
        TestSupport.waitUntil(() -> true); // ButterKnife's click debounce is reset on the main looper
        Intent chat = shadowOf(assistant).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries user type 1 and the assistant's user id as a string.
        assertEquals(1, chat.getIntExtra("userType", 0));
        assertEquals("10000", chat.getStringExtra("userId"));
    }

    /**
     * Builds a single-chat text message as JSON for StubServer.deliver. Using nanoTime in msgId
     * gives each message its own id, and attributes is sent as an empty object.
     */
    static JsonObject textMessage(String from, String to, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        JsonObject msg = new JsonObject();
        msg.addProperty("msgId", "m" + System.nanoTime());
        msg.addProperty("from", from);
        msg.addProperty("to", to);
        msg.addProperty("chatType", "Chat");
        msg.addProperty("type", "TXT");
        msg.add("body", body);
        msg.add("attributes", new JsonObject());
        return msg;
    }
}
