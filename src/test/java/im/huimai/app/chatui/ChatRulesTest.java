/*
 * Drives PrivateChatActivity and StartDinnerPartyActivity under Robolectric to check what the chat
 * refuses to send, the failure tip shown when the other side is not a friend, and the assistant
 * chat's extra post to the server. Each test starts from ChatSupport.login, which resets the stub
 * server, logs the app in as 10001 and clears the conversation with 10002, so the local message
 * count starts at zero. Tests click views, feed back activity results or touch events, then check
 * the latest toast, the SDK's local conversation and the stub server's state.
 */
package im.huimai.app.chatui;

import static im.huimai.app.chatui.ChatSupport.await;
import static im.huimai.app.chatui.ChatSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import im.huimai.app.R;
import im.huimai.app.activity.PrivateChatActivity;
import im.huimai.app.activity.StartDinnerPartyActivity;
import im.huimai.app.activity.ValidationMessageActivity;
import im.huimai.stub.server.StubServer;

/** The rules the chat jobs rest on: what is refused, the non-friend tip, the assistant chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    /**
     * Runs before every test, so each one gets a reset server, a fresh login and an empty
     * conversation with HER.
     */
    @Before
    public void login() {
        ChatSupport.login();
    }

    /**
     * setup() takes the activity through its lifecycle up to a resumed, visible state, so its
     * views and listeners are ready to click.
     */
    private PrivateChatActivity open(Intent intent) {
        return Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
    }

    /**
     * Counts what the SDK stores locally for the conversation with HER; login clears it, so any
     * nonzero count means something was sent.
     */
    private int messages() {
        return EMChatManager.getInstance().getConversation(ChatSupport.HER).getAllMessages().size();
    }

    @Test
    public void emptyTextMissingPictureAndEmptyAddressAreNotSent() {
        PrivateChatActivity chat = open(ChatSupport.chatWithHer());
        // The send button starts hidden while nothing is typed.
        assertEquals(View.GONE, chat.findViewById(R.id.btn_send).getVisibility());
        // performClick calls the listener even on a hidden view, so this checks that the handler
        // itself sends nothing for empty text.
        chat.findViewById(R.id.btn_send).performClick();

        chat.findViewById(R.id.btn_picture).performClick();
        // The picture button starts a picker for a result; its intent is fed straight back below.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The returned file does not exist, so the app must refuse it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/nowhere.png"))));
        assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());

        chat.findViewById(R.id.btn_location).performClick();
        Intent map = shadowOf(chat).getNextStartedActivityForResult().intent;
        // A location result with a latitude but an empty address must be refused.
        shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latitude", 1.0).putExtra("address", ""));
        assertEquals("无法获取到您的位置信息！", ShadowToast.getTextOfLatestToast());
        // None of the three attempts may have added a message.
        assertEquals(0, messages());
    }

    @Test
    public void aTooShortOrSilentRecordingIsRefused() throws Exception {
        PrivateChatActivity chat = open(ChatSupport.chatWithHer());
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        // Down and up with nothing written to the recorder's file: the app reports a recording
        // failure.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("录音失败，请检查录音权限", ShadowToast.getTextOfLatestToast());

        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Writes data into the running recording between the two touches, so the recording exists.
        ChatSupport.speak(chat);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // Both touches carry event time 0, so even with sound the app rejects the recording as too
        // short.
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages());
    }

    @Test
    public void toANonFriendTheMessageFailsWithTheValidationLink() {
        // isHisFriend false makes the other side a non-friend.
        PrivateChatActivity chat = open(ChatSupport.chatWithHer().putExtra("isHisFriend", false));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        ListView list = (ListView) chat.findViewById(R.id.list);
        // Lets the main looper run until the validation tip appears in the message list.
        await(() -> findText(list, "发送好友验证") != null);
        // The message's status view shows, marking the send as failed.
        assertTrue(list.findViewById(R.id.msg_status).isShown());

        findText(list, "发送好友验证").performClick();
        Intent validate = shadowOf(chat).getNextStartedActivity();
        assertEquals(ValidationMessageActivity.class.getName(), validate.getComponent().getClassName());
        // The validation screen is opened for the other user's numeric id, 10002.
        assertEquals(10002, validate.getIntExtra("numId", 0));
        // HER's poll on the server is empty: the refused message never reached her.
        assertEquals(0, ChatSupport.call("GET", "/chat/poll", null).getAsJsonArray("RS_DATA").size());
    }

    @Test
    public void theAssistantChatAlsoPostsToTheHelperRoute() {
        // userType 1 opens the chat as the assistant chat.
        PrivateChatActivity chat = open(ChatSupport.chatWithHer().putExtra("userType", 1));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("请问怎么签到");
        chat.findViewById(R.id.btn_send).performClick();
        // Waits until the stub server's helperMessages record for ME holds the sent text.
        await(() -> StubServer.state("helperMessages", ChatSupport.ME).toString().contains("请问怎么签到"));
    }

    @Test
    public void aMeetUpWithoutANameOrWithAnOversizedInviteCountIsNotPublished() {
        // confId 0 with the chat id of HER; the publish button is clicked first with every field
        // empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartDinnerPartyActivity.class)
                .putExtra("chat_id", ChatSupport.HER).putExtra("confId", 0L);
        StartDinnerPartyActivity start = Robolectric.buildActivity(StartDinnerPartyActivity.class, intent).setup().get();
        // Publishing with no name must only raise the name toast.
        start.findViewById(R.id.tv_start_part).performClick();
        assertEquals("请输入会一会名称", ShadowToast.getTextOfLatestToast());
        // No message, and so no meet-up card, reached the conversation.
        assertNull(EMChatManager.getInstance().getConversation(ChatSupport.HER).getLastMessage());

        ((EditText) start.findViewById(R.id.et_name)).setText("周五聚餐");
        ((EditText) start.findViewById(R.id.location)).setText("外滩");
        ((EditText) start.findViewById(R.id.time)).setText("2016-05-20 18:30");
        ((EditText) start.findViewById(R.id.invite)).setText("99999999999");
        ((RadioButton) start.findViewById(R.id.ckb_aa)).setChecked(true);
        // Every field is filled except that the invite count has eleven digits, more than
        // Integer.MAX_VALUE (2147483647) can hold.
        start.findViewById(R.id.tv_start_part).performClick();
        // The toast text comes from the string resource, so the check follows the app's own
        // wording.
        assertEquals(start.getString(R.string.please_enter_party_invite), ShadowToast.getTextOfLatestToast());
        // The publish button stays enabled after the refusal, so the user can correct the count
        // and try again.
        assertTrue(start.findViewById(R.id.tv_start_part).isEnabled());
        // Still no message in the conversation after the second refusal.
        assertNull(EMChatManager.getInstance().getConversation(ChatSupport.HER).getLastMessage());
    }
}
