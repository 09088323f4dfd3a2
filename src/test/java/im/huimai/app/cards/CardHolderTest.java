/*
 * Robolectric tests of the card screens against the stub server. Each test resets server state,
 * logs a user in through TestSupport and creates cards through the server. It then drives the card
 * holder, new-card, card-view and note screens and checks both the views and the server's stored
 * card. The helpers reach the holder the way a user does, from the home screen's Mine tab, and
 * build list rows straight from adapters. The After method logs the chat out so the next test
 * starts with no chat session.
 */
package im.huimai.app.cards;

import static im.huimai.app.cards.CardsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.CardInfoActivity;
import im.huimai.app.activity.CardListActivity;
import im.huimai.app.activity.CardMarkEditActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.NewCardMessageActivity;
import im.huimai.app.activity.UserInfoActivity;
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.stub.server.StubServer;

/** Jobs G1-G4: the card holder (and its picker), new cards, a card's view and its note. */
@RunWith(RobolectricTestRunner.class)
public class CardHolderTest {

    @Before
    public void seed() {
        TestSupport.startServer();
        // Runs after startServer, so each test starts from fresh server data instead of what the
        // previous test left.
        StubServer.reset();
    }

    @After
    public void chatLogout() {
        // The callback's flag is not checked, so logout runs whether or not the test logged the
        // chat in.
        EMChatManager.getInstance().logout(callback(new boolean[1]));
    }

    /** Zhang logged in, on the chat too (as the login screen leaves him). */
    static void zhangOnChat() {
        TestSupport.chatLogIn(TestSupport.logIn(ZHANG));
    }

    static EMCallBack callback(boolean[] ok) {
        return new EMCallBack() {
            public void onSuccess() {
                ok[0] = true;
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        };
    }

    /** The home screen's Mine tab, its "my cards": the card holder's intent. */
    static Intent holderIntent() {
        MainActivity main = open(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_mine);
        // Idling lets the Mine page build its views before its card entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.rl_number_my_card);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails the test if the entry opens anything but the card holder.
        assertEquals(CardListActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static CardListActivity holder() {
        return open(CardListActivity.class, holderIntent());
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Measuring and laying out the list at 480 by 2000 gives the adapter a sized parent. The row
     * is built fresh with no view to recycle, so it shows the adapter's data at call time.
     * Position 0 of the holder is its header.
     */
    static View row(ListView lv, int position) {
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 2000);
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void g1HolderShowsTheNewCardBadgeAndTheSyncedCards() throws IOException {
        zhangOnChat();
        // The controller is kept so the holder can be paused and resumed to reload its list.
        ActivityController<CardListActivity> hc = Robolectric.buildActivity(CardListActivity.class, holderIntent()).setup();
        ListView lv = list(hc.get(), R.id.lv_friend);
        View header = row(lv, 0);
        as(LI, "POST", "/social/card", "send_user_id=10001&send_msg=hi");
        TextView badge = (TextView) header.findViewById(R.id.tv_count_new_card);
        // The badge changes only when the card's notice arrives over chat, so the test polls for
        // both its text and its visibility.
        TestSupport.waitUntil(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        hc.pause().resume();
        // A count of 2 is the header plus the one synced card.
        TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals("李娜", ((TextView) row(lv, 1).findViewById(R.id.tv_name)).getText().toString());
        // Position 1 is the first card, below the header.
        lv.performItemClick(null, 1, 1);
        CardInfoActivity c = open(CardInfoActivity.class, shadowOf(hc.get()).getNextStartedActivity());
        TestSupport.waitUntil(() -> "李娜".equals(text(c, R.id.tv_name)));
    }

    @Test
    public void holderShowsACardWhoseSenderHasNoNameYet() throws IOException {
        TestSupport.logIn(ZHANG);
        as("13900000031", "POST", "/social/card", "send_user_id=10001&send_msg=hi"); // a fresh user who skipped the profile
        ListView lv = list(holder(), R.id.lv_friend);
        TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 2); // without the mend sorting the lone nameless card never ended
        // The sender has no name, so the row shows an empty name instead of being left out.
        assertEquals("", ((TextView) row(lv, 1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void g2NewCardIsSavedFromTheList() throws IOException {
        zhangOnChat();
        as(LI, "POST", "/social/card", "send_user_id=10001&send_msg=你好，我是李娜");
        NewCardMessageActivity n = newCards(1);
        View r = row(list(n, R.id.list_view), 0);
        assertEquals("你好，我是李娜", ((TextView) r.findViewById(R.id.tv_validmsg)).getText().toString());
        TextView status = (TextView) r.findViewById(R.id.tv_card_status);
        assertEquals("保存", status.getText().toString());
        // The status label is itself the save button.
        status.performClick();
        waitToast("保存成功");
        // A send_status of 1 on the server marks the card as saved.
        assertEquals(1, card(10001).get("send_status").getAsInt());
        // A new row is built to read the adapter's updated status.
        assertEquals("已保存", ((TextView) row(list(n, R.id.list_view), 0).findViewById(R.id.tv_card_status)).getText().toString());
        list(n, R.id.list_view).performItemClick(null, 0, 0); // the message opens its card, now saved
        CardInfoActivity c = open(CardInfoActivity.class, shadowOf(n).getNextStartedActivity());
        TestSupport.waitUntil(() -> "蓝海资本".equals(text(c, R.id.tv_company)));
        // The delete button shows here because the card is now saved.
        assertEquals(View.VISIBLE, c.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void cardOpenedOfflineFromItsMessageCanStillBeSaved() throws IOException {
        zhangOnChat();
        as(LI, "POST", "/social/card", "send_user_id=10001&send_msg=hi");
        NewCardMessageActivity n = newCards(1);
        StubServer.offline(true); // the card itself never loads
        list(n, R.id.list_view).performItemClick(null, 0, 0);
        CardInfoActivity c = open(CardInfoActivity.class, shadowOf(n).getNextStartedActivity());
        // The name comes from the card message itself, since the card never loads while offline.
        assertEquals("李娜", text(c, R.id.tv_name));
        click(c, R.id.btn_save); // threw a NullPointerException on the missing card
        assertEquals("保存中...", text(c, R.id.btn_save));
        // The button shows its in-progress label, then returns to its initial save label once the
        // offline request ends.
        TestSupport.waitUntil(() -> "保存名片".equals(text(c, R.id.btn_save)));
    }

    @Test
    public void newCardSaveFailureRestoresTheButtonAndALongPressDeletes() {
        zhangOnChat();
        // send_id 424242 has no card on the server, so saving this message fails.
        Map<String, Object> gone = new HashMap<>(); // a card message whose card the server no longer has
        gone.put("data", "{\"send_id\":424242,\"user_id\":10003,\"name\":\"王强\",\"send_msg\":\"hi\"}");
        // Delivered as a CARD_SEND notice to user 10001, the recipient of the cards the other
        // tests send.
        StubServer.notice("10001", "CARD_SEND", gone);
        NewCardMessageActivity n = newCards(1);
        ListView lv = list(n, R.id.list_view);
        row(lv, 0).findViewById(R.id.tv_card_status).performClick();
        waitToast("保存失败，请重试");
        // After the failure the row goes back to its save label, so the save can be tried again.
        assertEquals("保存", ((TextView) row(lv, 0).findViewById(R.id.tv_card_status)).getText().toString());
        // A long press on row 0 opens a dialog whose negative button deletes the message. The idle
        // below lets the removal finish before the list is counted.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lv.getAdapter().getCount());
        // With no messages left, the empty-state view shows.
        assertEquals(View.VISIBLE, n.findViewById(R.id.rl_no_conf).getVisibility());
    }

    /** Waits for the CARD_SEND notices, then opens the new cards from the holder's header. */
    static NewCardMessageActivity newCards(int count) {
        CardListActivity h = holder();
        View header = row(list(h, R.id.lv_friend), 0);
        TextView badge = (TextView) header.findViewById(R.id.tv_count_new_card);
        // The badge shows the count as text once every CARD_SEND notice has arrived. Polling
        // allows for their delivery delay.
        TestSupport.waitUntil(() -> String.valueOf(count).equals(badge.getText().toString()));
        // performClick returns true only when the header has a click listener, so a missing
        // handler fails here.
        assertTrue(header.findViewById(R.id.ll_new_card).performClick());
        NewCardMessageActivity n = open(NewCardMessageActivity.class, shadowOf(h).getNextStartedActivity());
        // The new-card list must hold exactly one row per notice waited for.
        assertEquals(count, list(n, R.id.list_view).getAdapter().getCount());
        return n;
    }

    @Test
    public void g1PickerSendsTheCardIntoTheChat() throws IOException {
        TestSupport.logIn(ZHANG);
        as(LI, "POST", "/social/card", "send_user_id=10001&send_msg=hi");
        // type 1 with a chat_id opens the holder as a picker, which sends the chosen card into
        // that chat instead of opening it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class) // as a chat's card button opens it
                .putExtra("type", 1).putExtra("chat_id", "10003");
        CardListActivity picker = open(CardListActivity.class, intent);
        ListView lv = list(picker, R.id.lv_friend);
        // The picker's list has no header row, so one card gives a count of 1, where the holder
        // shows 2.
        TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        // Picking a card sends it and closes the picker.
        assertTrue(picker.isFinishing());
        EMMessage m = EMChatManager.getInstance().getConversation("10003").getLastMessage();
        // The sent message is marked as a card by text_type 2. It carries the sender's nickname in
        // nk and the card's content in extend_message_content.
        assertEquals(2, m.getIntAttribute("text_type", 0));
        assertEquals("张伟", m.getStringAttribute("nk", ""));
        assertTrue(m.getStringAttribute("extend_message_content", "").contains("李娜"));
    }

    @Test
    public void groupPickerWithoutARegistrationSendsTheCardWithEmptyFields() throws IOException {
        TestSupport.logIn(ZHANG);
        as(LI, "POST", "/social/card", "send_user_id=10001&send_msg=hi");
        // chatType 2 and confId 1 make the target a conference group for which no registration is
        // stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class) // a conference group's card button
                .putExtra("type", 1).putExtra("chat_id", "300001").putExtra("chatType", 2).putExtra("confId", 1L);
        CardListActivity picker = open(CardListActivity.class, intent);
        ListView lv = list(picker, R.id.lv_friend);
        TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0); // no registration stored for conference 1: threw a NullPointerException
        assertTrue(picker.isFinishing());
        EMMessage m = EMChatManager.getInstance().getConversation("300001").getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, m.getChatType());
        // The default "x" tells a missing attribute apart from an empty one, so these lines check
        // that nk and cn are sent, and sent empty.
        assertEquals("", m.getStringAttribute("nk", "x"));
        assertEquals("", m.getStringAttribute("cn", "x"));
        assertTrue(m.getStringAttribute("extend_message_content", "").contains("李娜"));
    }

    /** The holder of Zhang with Li's card; its row opens the card's view. */
    static ActivityController<CardInfoActivity> liCardFromHolder() throws IOException {
        TestSupport.logIn(ZHANG);
        as(LI, "POST", "/social/card", "send_user_id=10001&send_msg=hi");
        CardListActivity h = holder();
        ListView lv = list(h, R.id.lv_friend);
        // The header plus the one card sent through the server.
        TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 2);
        lv.performItemClick(null, 1, 1);
        Intent info = shadowOf(h).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), info.getComponent().getClassName());
        // Returns the controller instead of the activity so callers can pause and resume the
        // card's view.
        return Robolectric.buildActivity(CardInfoActivity.class, info).setup();
    }

    @Test
    public void g3SaveThenDeleteAndOpenTheOwner() throws IOException {
        ActivityController<CardInfoActivity> cc = liCardFromHolder();
        CardInfoActivity c = cc.get();
        TestSupport.waitUntil(() -> "蓝海资本".equals(text(c, R.id.tv_company)));
        // Before saving, the delete button is hidden.
        assertEquals(View.GONE, c.findViewById(R.id.btn_delete).getVisibility());
        click(c, R.id.btn_save);
        // Saving changes the save button's own label to the saved text.
        TestSupport.waitUntil(() -> "已保存".equals(text(c, R.id.btn_save)));
        assertEquals(1, card(10001).get("send_status").getAsInt());
        click(c, R.id.ll_user_info);
        Intent owner = shadowOf(c).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), owner.getComponent().getClassName());
        // The profile opens for user 10002, with type 2.
        assertEquals("10002", owner.getStringExtra("user_id"));
        assertEquals(2, owner.getIntExtra("type", 0));
        cc.pause().resume(); // back from the profile the card is read again: saved, so delete shows
        TestSupport.waitUntil(() -> c.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
        click(c, R.id.btn_delete);
        TestSupport.waitUntil(() -> "已删除".equals(text(c, R.id.btn_delete)));
        // Deleting sets send_type to 1 on the server, and the card can still be read there
        // afterwards.
        assertEquals(1, card(10001).get("send_type").getAsInt());
    }

    @Test
    public void g4NoteOnASavedCard() throws IOException {
        ActivityController<CardInfoActivity> cc = liCardFromHolder();
        CardInfoActivity c = cc.get();
        click(c, R.id.btn_save);
        TestSupport.waitUntil(() -> "已保存".equals(text(c, R.id.btn_save)));
        // Resuming rereads the saved card, after which the note row shows its placeholder.
        cc.pause().resume();
        TestSupport.waitUntil(() -> "添加描述".equals(text(c, R.id.tv_describe)));
        click(c, R.id.ll_add_describe);
        CardMarkEditActivity e = open(CardMarkEditActivity.class, shadowOf(c).getNextStartedActivity());
        // The note editor opens filled with the card's message, "hi", which the clear icon then
        // empties.
        assertEquals("hi", text(e, R.id.et_mark));
        click(e, R.id.iv_clear);
        ((EditText) e.findViewById(R.id.et_mark)).setText("投资人，会上认识");
        // rl_edit submits the note. Success shows the toast and closes the editor.
        click(e, R.id.rl_edit);
        waitToast("保存成功");
        assertTrue(e.isFinishing());
        // The server stores the note as send_mark.
        assertEquals("投资人，会上认识", card(10001).get("send_mark").getAsString());
        cc.pause().resume();
        TestSupport.waitUntil(() -> "投资人，会上认识".equals(text(c, R.id.tv_describe)));
    }

    @Test
    public void ownCardShowsNoButtonsAndMissingFieldsShowPlaceholders() {
        LoginInfoEntry me = TestSupport.logIn("13900000022");
        // A card whose user_id is the logged-in user's own id, with every profile field absent.
        CardEntry own = new Gson().fromJson("{\"send_id\":0,\"user_id\":" + me.getUserId() + ",\"send_status\":1,\"send_type\":0}", CardEntry.class);
        CardInfoActivity c = open(CardInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), CardInfoActivity.class).putExtra("card", own));
        // A missing company and position show placeholder texts instead of empty views.
        TestSupport.waitUntil(() -> "暂无公司".equals(text(c, R.id.tv_company)));
        assertEquals("暂无职位", text(c, R.id.tv_position));
        // Save, delete and the note row are all hidden on one's own card.
        for (int id : new int[]{R.id.btn_save, R.id.btn_delete, R.id.ll_add_describe})
            assertEquals(View.GONE, c.findViewById(id).getVisibility());
    }
}
