/*
 * Checks the Communication tab of MainActivity and ShareSelectActivity, the picker that shares a
 * meet-up into chats. Each test logs in through ChatSupport, then has 10002 send a message through
 * the server so the app receives it through its chat login and holds one conversation. The tests
 * wait on the UI with await and findText, then check the intent the app starts or the message that
 * reaches 10002 through the server.
 */
package im.huimai.app.chatui;

import static im.huimai.app.chatui.ChatSupport.await;
import static im.huimai.app.chatui.ChatSupport.findText;
import static im.huimai.app.chatui.ChatSupport.herNextMessage;
import static im.huimai.app.chatui.ChatSupport.herSend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.huimai.app.R;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.PrivateChatActivity;
import im.huimai.app.activity.ShareSelectActivity;
import im.huimai.app.model.entry.PartyEntry;

/** The Communication tab: the conversations with their last message, opening one; and its picker (type 1). */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
    /**
     * Each test starts from a reset server and an empty conversation with HER.
     */
    @Before
    public void login() {
        ChatSupport.login();
    }

    @Test
    public void theTabListsConversationsAndOpensTheChat() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_communication);
        // The message arrives through the chat SDK, so the list fills in only after the looper has
        // run.
        herSend("TXT", "{\"message\":\"晚上见\"}", "{\"nk\":\"李娜\"}");
        await(() -> findText(main.findViewById(R.id.lv_chat_history), "晚上见") != null);
        assertTrue(findText(main.findViewById(R.id.lv_chat_history), "李娜").isShown());

        ListView list = (ListView) main.findViewById(R.id.lv_chat_history);
        // Row 0 is the only conversation, since login cleared everything and only HER has written.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ChatSupport.HER, open.getStringExtra("userId"));
        // isMyFriend comes from the friend record login saved, with both flags set to 1.
        assertTrue(open.getBooleanExtra("isMyFriend", false));
    }

    @Test
    public void aMeetUpIsSharedIntoTheCheckedConversations() {
        herSend("TXT", "{\"message\":\"你好\"}", "{\"nk\":\"李娜\"}");
        // Waits until the app holds the incoming message, so the picker has a conversation to
        // list.
        await(() -> com.easemob.chat.EMChatManager.getInstance().getConversation(ChatSupport.HER).getLastMessage() != null);
        PartyEntry party = new PartyEntry();
        party.setPartyId(3);
        party.setPartyDescript("读书会");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSelectActivity.class).putExtra("partyEntry", party);
        ShareSelectActivity share = Robolectric.buildActivity(ShareSelectActivity.class, intent).setup().get();
        await(() -> findText(share.findViewById(R.id.lv_chat_history), "李娜") != null);
        ((ListView) share.findViewById(R.id.lv_chat_history)).getChildAt(0).findViewById(R.id.ll_item).performClick();
        share.findViewById(R.id.tv_share).performClick();

        JsonObject got = herNextMessage();
        // text_type 1 marks the message as a shared meet-up; its content carries the party's
        // description.
        assertEquals(1, got.getAsJsonObject("attributes").get("text_type").getAsInt());
        assertTrue(got.getAsJsonObject("attributes").get("extend_message_content").getAsString().contains("读书会"));
        // The picker finishes once it has shared.
        assertTrue(share.isFinishing());
    }
}
