/*
 * Runs Robolectric tests of what a user can do with bubbles in an open private chat: opening
 * screens from received card, meet-up, activity, picture and video messages, using the long-press
 * message menu, resending a failed message and clearing the whole chat. Before each test, openChat
 * logs in through ChatSupport and builds PrivateChatActivity from its chat intent, keeping the
 * activity and its message list in fields. Incoming messages are injected with herSend and
 * outgoing ones are read back with herNextMessage. Both travel through the relay, so the tests
 * poll with await before they touch views.
 */
package im.huimai.app.chatui;

import static im.huimai.app.chatui.ChatSupport.await;
import static im.huimai.app.chatui.ChatSupport.findText;
import static im.huimai.app.chatui.ChatSupport.herNextMessage;
import static im.huimai.app.chatui.ChatSupport.herSend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import im.huimai.app.R;
import im.huimai.app.activity.CardInfoActivity;
import im.huimai.app.activity.DinnerPartyDetailActivity;
import im.huimai.app.activity.PrivateChatActivity;
import im.huimai.app.activity.ShowBigImageActivity;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.app.chat.ContextMenu;
import im.huimai.app.chat.ShowVideoActivity;
import im.huimai.app.common.Constant;
import im.huimai.stub.server.StubServer;

/** Jobs F12-F14: acting on received bubbles, the message menu and resending, clearing the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatBubblesTest {
    /**
     * Rebuilt for every test by openChat; the tests read the intents it started from its shadow.
     */
    private PrivateChatActivity chat;
    private ListView list;

    @Before
    public void openChat() {
        ChatSupport.login();
        chat = Robolectric.buildActivity(PrivateChatActivity.class, ChatSupport.chatWithHer()).setup().get();
        list = (ListView) chat.findViewById(R.id.list);
    }

    @Test
    public void f12ReceivedCardMeetUpAndActivityOpenTheirScreens() {
        // text_type picks the kind of bubble; extend_message_content is a JSON string nested
        // inside the attributes JSON, which is why the escapes are doubled.
        herSend("TXT", "{\"message\":\"名片\"}", "{\"nk\":\"李娜\",\"text_type\":2,\"extend_message_content\":"
                + "\"{\\\"name\\\":\\\"李娜\\\",\\\"company_name\\\":\\\"星河科技\\\"}\"}");
        herSend("TXT", "{\"message\":\"会一会\"}", "{\"nk\":\"李娜\",\"text_type\":1,\"extend_message_content\":"
                + "\"{\\\"party_id\\\":7,\\\"party_descript\\\":\\\"周五晚餐\\\"}\"}");
        // This message has no nk attribute, and its payload sits in text_data instead of
        // extend_message_content.
        herSend("TXT", "{\"message\":\"活动\"}", "{\"text_type\":5,\"text_data\":"
                + "\"{\\\"type_msg\\\":\\\"红包\\\",\\\"msg\\\":\\\"砸金蛋\\\",\\\"link\\\":\\\"http://localhost/egg\\\"}\"}");
        // Only the last of the three messages is awaited; the lookups below expect the first two
        // to be listed by then.
        await(() -> findText(list, "砸金蛋") != null);

        ((ViewGroup) findText(list, "星河科技").getParent().getParent()).performClick();
        // The card's text sits one level deeper in its bubble than the meet-up and activity texts
        // do, so the click above went to its grandparent and not to its parent.
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), card.getComponent().getClassName());
        ((ViewGroup) findText(list, "周五晚餐").getParent()).performClick();
        Intent party = shadowOf(chat).getNextStartedActivity();
        assertEquals(DinnerPartyDetailActivity.class.getName(), party.getComponent().getClassName());
        // The party_id 7 from the meet-up payload reaches the detail screen as the long extra
        // partyId.
        assertEquals(7, party.getLongExtra("partyId", 0));
        ((ViewGroup) findText(list, "砸金蛋").getParent()).performClick();
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link from text_data is passed on unchanged as the url extra.
        assertEquals("http://localhost/egg", web.getStringExtra("url"));
    }

    @Test
    public void f12ReceivedPictureAndVideoOpenTheirViewers() {
        // The media URLs point at the stub server's /img/ path, so the chat can fetch them from
        // there.
        String img = Constant.SERVER_URL + "/img/";
        herSend("IMAGE", "{\"remoteUrl\":\"" + img + "p\",\"fileName\":\"p.png\",\"thumbnailUrl\":\"" + img + "p\"}", "{\"nk\":\"李娜\"}");
        herSend("VIDEO", "{\"remoteUrl\":\"" + img + "v\",\"fileName\":\"v.mp4\",\"thumbnailUrl\":\"" + img + "t\",\"length\":3}", "{\"nk\":\"李娜\"}");
        // Waits until the bubble's image has a click listener, not only until it exists, because
        // the click below depends on it.
        await(() -> list.findViewById(R.id.chatting_content_iv) != null && list.findViewById(R.id.chatting_content_iv).hasOnClickListeners());
        herSend("VOICE", "{\"remoteUrl\":\"" + img + "a\",\"fileName\":\"a.amr\",\"length\":4}", "{\"nk\":\"李娜\"}");
        // A voice bubble shows its length in seconds followed by a double quote, so a length of 4
        // is shown as 4 and a quote.
        await(() -> findText(list, "4\"") != null);

        // findViewById on the list returns the first matching view, so each id used here must
        // occur in only one of the listed bubbles.
        list.findViewById(R.id.iv_sendPicture).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        list.findViewById(R.id.chatting_content_iv).performClick();
        Intent video = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), video.getComponent().getClassName());
        ShowVideoActivity player = Robolectric.buildActivity(ShowVideoActivity.class, video).setup().get();
        // The player must play exactly the file path that the chat passed as localpath.
        assertEquals(video.getStringExtra("localpath"), shadowOf((VideoView) player.findViewById(R.id.mVideoView)).getVideoPath());
    }

    /** Long-presses the text, picks the menu item and hands its answer back to the chat. */
    private void menu(String text, int item) {
        findText(list, text).performLongClick();
        Intent menu = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ContextMenu.class.getName(), menu.getComponent().getClassName());
        // Robolectric does not run the started ContextMenu, so the test builds it from the
        // recorded intent and passes its result code and intent back by hand.
        ContextMenu shown = Robolectric.buildActivity(ContextMenu.class, menu).setup().get();
        shown.findViewById(item).performClick();
        shadowOf(chat).receiveResult(menu, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    @Test
    public void f13CopyDeleteAndForwardFromTheMessageMenu() {
        herSend("TXT", "{\"message\":\"明天见\"}", "{\"nk\":\"李娜\"}");
        await(() -> findText(list, "明天见") != null);
        menu("明天见", R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy is checked through the text of the first item of the clipboard's primary clip.
        assertEquals("明天见", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu("明天见", R.id.tv_forward);
        // Forwarding is not available, so this menu choice is expected only to show a toast.
        assertEquals("暂未开放消息转发", ShadowToast.getTextOfLatestToast());
        // Delete comes last, so the copy and forward steps can still find the message.
        menu("明天见", R.id.tv_delete);
        await(() -> findText(list, "明天见") == null);
    }

    @Test
    public void f13AFailedMessageIsResent() {
        // With the server offline the send fails, and the bubble's status view becomes visible.
        StubServer.offline(true);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> list.findViewById(R.id.msg_status) != null && list.findViewById(R.id.msg_status).isShown());

        StubServer.offline(false);
        // Tapping the status view once the server is back resends the message, and it reaches her
        // with the same text.
        list.findViewById(R.id.msg_status).performClick();
        assertEquals("在吗", herNextMessage().getAsJsonObject("body").get("message").getAsString());
    }

    @Test
    public void f14ClearTheChatFromThePopMenu() {
        herSend("TXT", "{\"message\":\"旧消息\"}", "{\"nk\":\"李娜\"}");
        await(() -> findText(list, "旧消息") != null);
        // rl_edit opens a popup whose first child asks to clear the chat, and the dialog's enter
        // button confirms it.
        chat.findViewById(R.id.rl_edit).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) pop.getContentView().findViewById(R.id.pop_layout)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_enter).performClick();
        // Once every message row is gone, only footer rows are left in the list.
        await(() -> list.getCount() == list.getFooterViewsCount());
        // The SDK conversation must be emptied as well, not only the rows on screen.
        assertNull(com.easemob.chat.EMChatManager.getInstance().getConversation(ChatSupport.HER).getLastMessage());
    }
}
