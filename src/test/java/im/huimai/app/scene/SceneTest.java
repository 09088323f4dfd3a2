/*
 * Robolectric tests of the on-site conference screens as user 10002: the group chat, the scene
 * menu and its pages, the interaction wall with questions, a lottery and the list of conference
 * group chats. Before each test the stub server is started and reset, her login is stored, one
 * sync run is made and the chat client is logged in. Tests act as the organiser through StubServer
 * calls such as deliver, interMsg, lottery, removeFromGroup and dissolveGroup, then watch the
 * screens react. Most waits go through await, which runs the main looper between checks, while row
 * and find search list rows as their adapters draw them.
 */
package im.huimai.app.scene;

import static im.huimai.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.AttendeeListActivity;
import im.huimai.app.activity.ConferenceDataActivity;
import im.huimai.app.activity.ConferenceInfoActivity;
import im.huimai.app.activity.FriendActivity;
import im.huimai.app.activity.GroupChatActivity;
import im.huimai.app.activity.InteractionActivity;
import im.huimai.app.activity.MySignUpConferenceActivity;
import im.huimai.app.activity.SceneActivity;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.ChatGroupModel;
import im.huimai.app.model.SceneModel;
import im.huimai.app.model.entry.ChatGroupEntry;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.app.system.service.LuckDrawService;
import im.huimai.app.system.service.SynchronousService;
import im.huimai.stub.server.StubServer;

/** Jobs E1-E5 on site at the running conference 1, as 李娜 (10002), who checked in there; the server plays the organiser. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    /**
     * One id serves as the conversation key, the chat intent's userId and the target of removal
     * and dissolution.
     */
    static final String GROUP = "300001";
    private final Application app = RuntimeEnvironment.getApplication();

    /** 李娜 as the login screen leaves her: logged in, synced (profile, friends and groups, registrations), in the chat. */
    @Before
    public void login() {
        TestSupport.startServer();
        StubServer.reset();
        // The server's login reply is parsed with Gson into the same entry type the app stores.
        LoginInfoEntry info = new Gson().fromJson(TestSupport.serverLogin("13800000002"), LoginInfoEntry.class);
        LocalDataManager.LoginManager.saveLoginInfo(info, app);
        // One start command, flags 0 and start id 1, runs the sync once.
        Robolectric.buildService(SynchronousService.class, new Intent()).create().startCommand(0, 1);
        // Any broadcast sent by the app ends the wait; the chat login comes only after it.
        waitUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        TestSupport.chatLogIn(info);
    }

    @Test
    public void e1_groupChatFromANotification() {
        // The nk attribute carries the sender's nickname; msgTime is 0.
        JsonObject msg = new Gson().fromJson("{\"msgId\":\"g1\",\"from\":\"10003\",\"to\":\"" + GROUP + "\",\"chatType\":\"GroupChat\",\"type\":\"TXT\","
                + "\"msgTime\":0,\"body\":{\"message\":\"各位好，我在A厅\"},\"attributes\":{\"nk\":\"王强\"}}", JsonObject.class);
        StubServer.deliver("10002", msg);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> !shadowOf(notices).getAllNotifications().isEmpty());
        // The notification's PendingIntent is unwrapped to the intent it would start, and the
        // scene is opened with it as a user tap would.
        Intent tap = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class, tap).setup().get();
        assertEquals("移动互联网创新大会", ((TextView) scene.findViewById(R.id.tv_title)).getText().toString());
        await(() -> find(scene.findViewById(R.id.list), "各位好，我在A厅") != null);

        EMMessage sent = send(scene, "我在B厅");
        // The sent message's status changes after sending, so it is awaited rather than read at
        // once.
        await(() -> sent.status == EMMessage.Status.SUCCESS);
        assertEquals("李娜", sent.getStringAttribute("nk", ""));
        JsonObject me = StubServer.state("user", "10002").getAsJsonObject();
        // The cn and cp attributes must match the server profile's company_name and title.
        assertEquals(me.get("company_name").getAsString(), sent.getStringAttribute("cn", ""));
        assertEquals(me.get("title").getAsString(), sent.getStringAttribute("cp", ""));

        chatSawHerGroups();
        // The pause above runs first so the chat has seen the group before it is dissolved.
        StubServer.dissolveGroup(GROUP);
        await(scene::isFinishing);
        // Closing on dissolution shows the the_current_group string.
        assertEquals(app.getString(R.string.the_current_group), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void e1_removedTheChatClosesAndANonMembersMessageFails() {
        SceneActivity scene = scene();
        chatSawHerGroups();
        // Removing her from the group closes the open scene with the you_are_group text.
        StubServer.removeFromGroup(GROUP, "10002");
        await(scene::isFinishing);
        assertEquals(app.getString(R.string.you_are_group), ShadowToast.getTextOfLatestToast());

        SceneActivity again = scene();
        // A new scene opened after the removal still sends, but the message ends with FAIL.
        EMMessage sent = send(again, "还在吗");
        await(() -> sent.status == EMMessage.Status.FAIL);
    }

    @Test
    public void e2_theSceneMenu() {
        SceneActivity scene = scene();
        View unread = scene.findViewById(R.id.iv_unread);
        // The unread marker starts hidden and shows only after the server posts an interaction
        // message.
        assertEquals(View.GONE, unread.getVisibility());
        StubServer.interMsg(1, "最佳演讲投票", "http://localhost/vote/1");
        waitUntil(() -> unread.getVisibility() == View.VISIBLE);
        // The stored unread count for conference 1 is one after that single message.
        assertEquals(1, new SceneModel(app).getUnReadCount(1));

        menu(scene, "会议资料");
        Activity files = follow(scene, ConferenceDataActivity.class);
        await(() -> find(files.findViewById(R.id.fragment), "大会日程") != null);

        menu(scene, "会议详情");
        // Conference details are checked on the intent only; the page is not opened.
        Intent detail = shadowOf(scene).getNextStartedActivity();
        assertEquals(ConferenceInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, ((ConferenceEntry) detail.getSerializableExtra("conference")).getConfId());

        View messages = menu(scene, "互动消息");
        // The unread point sits in the same menu row as the item's text, found through its parent.
        assertEquals(View.VISIBLE, ((View) messages.getParent()).findViewById(R.id.point).getVisibility());
        follow(scene, InteractionActivity.class);
        // Opening the interaction wall clears the scene's unread marker.
        assertEquals(View.GONE, unread.getVisibility());

        menu(scene, "参会人员");
        Activity attendees = follow(scene, AttendeeListActivity.class);
        await(() -> find(attendees.findViewById(R.id.lv_list), "李娜") != null);
    }

    @Test
    public void e3_interactionMessagesAndAQuestion() {
        SceneActivity scene = scene();
        menu(scene, "互动消息");
        Activity wall = follow(scene, InteractionActivity.class);
        ListView list = (ListView) wall.findViewById(R.id.lv_chat);
        StubServer.interMsg(1, "最佳演讲投票", "http://localhost/vote/1");
        await(() -> find(list, "最佳演讲投票") != null);
        // A null view at position 0 picks the first message, which opens its link in the WebView.
        list.performItemClick(null, 0, 0);
        Intent vote = shadowOf(wall).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals("http://localhost/vote/1", vote.getStringExtra("url"));

        ask(wall, "移动支付的下一步是什么？");
        // The server record is checked with plain waitUntil; only the row checks need the looper
        // run by await.
        waitUntil(() -> StubServer.state("questions", "1").getAsJsonArray().size() == 1);
        // Each call to row redraws the row, so these checks see the message's current sending
        // state.
        await(() -> row(list, "移动支付的下一步是什么？").findViewById(R.id.pb_sending).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(list, "移动支付的下一步是什么？").findViewById(R.id.msg_status).getVisibility());
    }

    @Test
    public void e3_anEmptyQuestionIsRefusedOneSentOfflineFails() {
        SceneActivity scene = scene();
        menu(scene, "互动消息");
        Activity wall = follow(scene, InteractionActivity.class);
        // A question of only spaces counts as empty and the dialog stays open.
        Dialog dialog = ask(wall, "  ");
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The finally block puts the server back online even if the wait fails.
        StubServer.offline(true);
        try {
            ask(wall, "能提问吗");
            ListView list = (ListView) wall.findViewById(R.id.lv_chat);
            await(() -> row(list, "能提问吗").findViewById(R.id.msg_status).getVisibility() == View.VISIBLE);
        } finally {
            StubServer.offline(false);
        }
        // The question sent offline never reached the server.
        assertEquals(0, StubServer.state("questions", "1").getAsJsonArray().size());
    }

    @Test
    public void e4_aPhoneLottery() {
        SceneActivity scene = scene();
        // The returned draw id appears in the lottery page's URL.
        long draw = StubServer.lottery(1, 2);
        Intent[] add = {null};
        waitUntil(() -> {
            // getNextStartedService consumes each intent, so services of other types are discarded
            // while polling. The one-slot array carries the match out of the lambda.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getIntExtra("type", 0) == LuckDrawService.TYPE_ADD) add[0] = started;
            return add[0] != null;
        });
        // The service is built from the captured intent so it runs with the lottery's extras.
        ServiceController<LuckDrawService> service = Robolectric.buildService(LuckDrawService.class, add[0]).create().startCommand(0, 1);
        try {
            // The top interaction bar shows once the lottery is running; a dialog then opens.
            await(() -> scene.findViewById(R.id.ll_interaction_top).getVisibility() == View.VISIBLE);
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog start = ShadowDialog.getLatestDialog();
            start.findViewById(R.id.btn_start).performClick();
            Intent page = shadowOf(scene).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").endsWith("/descript/lottery/" + draw));
            // The interaction area stays visible after the lottery page is started.
            assertEquals(View.VISIBLE, scene.findViewById(R.id.rl_interaction).getVisibility());
        } finally {
            // Destroying the service in finally stops it even when an assertion fails.
            service.destroy();
        }
    }

    @Test
    public void e5_myConferenceGroupChats() {
        ChatGroupModel groups = new ChatGroupModel(app);
        ChatGroupEntry stored = groups.getChatGroup(GROUP);
        // The stored entry is set to one member, so seeing （2） shows the list does not keep the
        // stored count.
        stored.setMembers_num(1);
        groups.saveChatGroup(stored);
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        friends.findViewById(R.id.ll_group_chat).performClick();
        Activity list = follow(friends, GroupChatActivity.class);
        ListView view = (ListView) list.findViewById(R.id.lv_group_chat);
        await(() -> find(view, "（2）") != null);
        // find returns the whole footer row containing the count text, not the text view.
        View footer = find(view, "1个群聊");
        assertNotNull(footer);
        // The count footer sits at position 1 (after the one group): a tap on it opens nothing.
        view.performItemClick(footer, 1, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        // Position 0 is the one group, which opens its chat.
        view.performItemClick(null, 0, 0);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(SceneActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(GROUP, chat.getStringExtra("userId"));
        // The chat is opened by group id with chatType 2.
        assertEquals(2, chat.getIntExtra("chatType", 0));

        chatSawHerGroups();
        StubServer.removeFromGroup(GROUP, "10002");
        // Removal from the group deletes her local group entry.
        waitUntil(() -> groups.getChatGroup(GROUP) == null);
        GroupChatActivity none = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        // With no groups left, a new list screen shows its empty view.
        await(() -> none.findViewById(R.id.rl_no_ticket).getVisibility() == View.VISIBLE);
    }

    /** The "进入现场" shortcut of conference 1 in my conferences. */
    private SceneActivity scene() {
        // The fragment is taken from the pager's adapter at index 0 and its view is polled, since
        // it may not exist yet.
        MySignUpConferenceActivity mine = Robolectric.buildActivity(MySignUpConferenceActivity.class).setup().get();
        ViewPager pager = (ViewPager) mine.findViewById(R.id.vp_tab);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        int[] at = {-1};
        // Each poll rescans every adapter item and records the index of a ConferenceEntry with id
        // 1, the last match winning. The one-slot array starts at -1 for "not found" and carries
        // the index out of the lambda.
        waitUntil(() -> {
            if (page.getView() == null) return false;
            ListAdapter a = ((ListView) page.getView().findViewById(R.id.pslv_meeting)).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++)
                if (a.getItem(i) instanceof ConferenceEntry && ((ConferenceEntry) a.getItem(i)).getConfId() == 1) at[0] = i;
            return at[0] >= 0;
        });
        ListView list = (ListView) page.getView().findViewById(R.id.pslv_meeting);
        // The row is drawn fresh and its enter-site button clicked, relying on the listener set in
        // getView.
        list.getAdapter().getView(at[0], null, list).findViewById(R.id.tv_enter_site).performClick();
        // The scene is opened from the intent that click started.
        return Robolectric.buildActivity(SceneActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
    }

    /** Opens the scene menu and taps an item; returns the item's text view. */
    private View menu(SceneActivity scene, String item) {
        // Clicking rl_edit opens the popup menu searched next.
        scene.findViewById(R.id.rl_edit).performClick();
        // The click goes to the text's parent, the clickable menu row; the text is returned so
        // callers can reach its siblings.
        View text = find(shadowOf(app).getLatestPopupWindow().getContentView(), item);
        ((View) text.getParent()).performClick();
        return text;
    }

    private Activity follow(Activity from, Class<? extends Activity> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The component's class name is compared directly.
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }

    /** Sends text once the chat has asked the relay for the group. */
    private EMMessage send(SceneActivity scene, String text) {
        Object chat = scene.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The chat fragment's private field group is read by reflection; sending before it is set
        // would not reach the group.
        await(() -> ReflectionHelpers.getField(chat, "group") != null);
        ((EditText) scene.findViewById(R.id.et_sendmessage)).setText(text);
        scene.findViewById(R.id.btn_send).performClick();
        // The conversation's last message is taken as the one just sent.
        java.util.List<EMMessage> all = EMChatManager.getInstance().getConversation(GROUP).getAllMessages();
        return all.get(all.size() - 1);
    }

    private Dialog ask(Activity wall, String question) {
        // The question dialog is the latest dialog shown by the ask button.
        wall.findViewById(R.id.tv_ask).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_question)).setText(question);
        dialog.findViewById(R.id.tv_ok).performClick();
        // The looper runs so the toast or sending row from the OK tap is in place on return; the
        // dialog is returned so callers can check it stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The list's row (as the adapter draws it now) that shows this text. */
    private static View row(ListView list, String text) {
        // Every position is drawn with no recycled view, so the rows are detached copies. The
        // first whose subtree shows the text wins; null if none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && find(row, text) != null) return row;
        }
        return null;
    }

    /** The view under root whose text is text, looking into list rows as the adapter draws them. */
    private static View find(View root, String text) {
        // Text must equal the whole view text, not a part of it.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        // A list's adapter rows are searched before its attached children, and the matching row is
        // returned, not its text view.
        if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
            View row = row((ListView) root, text);
            if (row != null) return row;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Depth-first: a view matched earlier in the tree wins over later ones.
        return null;
    }

    /** The chat looks at her groups every 300 ms: lets it see them before the organiser acts. */
    private static void chatSawHerGroups() {
        try {
            // This is real time, not the Robolectric clock: 700 ms covers more than two 300 ms
            // checks.
            Thread.sleep(700);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and its frames run until cond holds. */
    private static void await(BooleanSupplier cond) {
        waitUntil(() -> {
            // Each check advances the main looper's clock 20 ms first, so posted and delayed UI
            // work runs between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.getAsBoolean();
        });
    }
}
