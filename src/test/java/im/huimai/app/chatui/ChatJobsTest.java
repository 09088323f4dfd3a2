/*
 * Runs Robolectric tests of sending each kind of message from an open private chat, and for some
 * kinds also receiving one: text with an emoji, voice, a gallery picture, a location, cards from
 * three sources and a meet-up invitation. openChat builds PrivateChatActivity before each test.
 * Every send is checked on the far side by reading the type, body and attributes from the JSON
 * that herNextMessage returns. Where a step opens another screen for a result, the test builds
 * that screen itself from the recorded intent and hands its result back to the chat with
 * receiveResult, because Robolectric does not run the activities the code starts.
 */
package im.huimai.app.chatui;

import static im.huimai.app.chatui.ChatSupport.await;
import static im.huimai.app.chatui.ChatSupport.findText;
import static im.huimai.app.chatui.ChatSupport.herNextMessage;
import static im.huimai.app.chatui.ChatSupport.herSend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

import im.huimai.app.R;
import im.huimai.app.activity.CardListActivity;
import im.huimai.app.activity.ChatBaiduMapActivity;
import im.huimai.app.activity.FriendActivity;
import im.huimai.app.activity.PrivateChatActivity;
import im.huimai.app.activity.StartDinnerPartyActivity;
import im.huimai.stub.server.StubServer;

/** Jobs F6-F11 in a chat with 李娜, who answers through the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private PrivateChatActivity chat;
    private ListView list;

    @Before
    public void openChat() {
        ChatSupport.login();
        chat = Robolectric.buildActivity(PrivateChatActivity.class, ChatSupport.chatWithHer()).setup().get();
        list = (ListView) chat.findViewById(R.id.list);
    }

    @Test
    public void f6TextAndEmojiGoBothWays() {
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        ViewGroup pager = (ViewGroup) chat.findViewById(R.id.vPager);
        // The emoji pager fills asynchronously, so the test waits for its first page before
        // reading the grid.
        await(() -> pager.getChildCount() > 0);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gridview);
        // Clicking the first grid item puts that emoji's code ahead of the text typed next, so the
        // sent message is expected to start with [e01].
        grid.performItemClick(null, 0, 0);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).append("你好");
        chat.findViewById(R.id.btn_send).performClick();

        JsonObject got = herNextMessage();
        assertEquals("[e01]你好", got.getAsJsonObject("body").get("message").getAsString());
        // The sender's nickname travels in the nk attribute of every outgoing message.
        assertEquals("张伟", got.getAsJsonObject("attributes").get("nk").getAsString());
        herSend("TXT", "{\"message\":\"收到\"}", "{\"nk\":\"李娜\",\"sx\":2}");
        await(() -> findText(list, "收到") != null);
        // Both the received bubble and the sent one must be in the list.
        assertNotNull(findText(list, "你好"));
    }

    @Test
    public void f7VoiceIsRecordedAndSent() throws Exception {
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        // Pressing the button starts a recording, and ChatSupport.speak feeds it; the pause of
        // 1100 ms between down and up lets the reported length reach at least one second, as
        // asserted below.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ChatSupport.speak(chat);
        Thread.sleep(1100);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

        JsonObject got = herNextMessage();
        assertEquals("VOICE", got.get("type").getAsString());
        assertTrue(got.getAsJsonObject("body").get("length").getAsInt() >= 1);
        assertNotNull(got.getAsJsonObject("body").get("remoteUrl"));
        // The sending spinner is hidden once the upload ends; the bubble then shows a length that
        // ends in a double quote.
        await(() -> !list.findViewById(R.id.pb_sending).isShown());
        assertNotNull(findText(list, "\""));
    }

    @Test
    public void f8PictureFromTheGallery() throws Exception {
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_picture).performClick();
        // The picture button starts an ACTION_PICK for a result; the answer it gets is a file URI
        // to a small file written into the cache dir.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        JsonObject got = herNextMessage();
        assertEquals("IMAGE", got.get("type").getAsString());
        assertNotNull(got.getAsJsonObject("body").get("remoteUrl"));
    }

    @Test
    public void f9MyLocationAndAReceivedOne() {
        chat.findViewById(R.id.btn_location).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The permission is granted before the map screen is built, so its setup already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ChatBaiduMapActivity map = Robolectric.buildActivity(ChatBaiduMapActivity.class, pick).setup().get();
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市黄浦区人民广场");
        // The map's private geocoder field is reached by reflection, so its lookup returns the
        // single prepared address.
        shadowOf((Geocoder) ReflectionHelpers.getField(map, "geocoder")).setFromLocation(Collections.singletonList(address));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        // Feeds a network fix at the given coordinates; the send button is awaited because it is
        // only enabled after the fix and its address arrive.
        shadowOf(lm).simulateLocation(here);
        await(() -> map.findViewById(R.id.btn_location_send).isEnabled());
        map.findViewById(R.id.btn_location_send).performClick();
        // The map screen's result is handed to the chat as the answer to the recorded pick.
        shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        JsonObject got = herNextMessage();
        assertEquals("上海市黄浦区人民广场", got.getAsJsonObject("body").get("address").getAsString());

        // A received location carries its address and coordinates in the message body.
        herSend("LOCATION", "{\"address\":\"北京市东城区\",\"latitude\":39.9,\"longitude\":116.4}", "{\"nk\":\"李娜\"}");
        await(() -> findText(list, "北京市东城区") != null);
        assertNotNull(findText(list, "上海市黄浦区人民广场"));
        findText(list, "北京市东城区").performClick();
        ChatBaiduMapActivity shown = Robolectric.buildActivity(ChatBaiduMapActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The shown map view is read as a TextView, and its text must include the received
        // address.
        assertTrue(((android.widget.TextView) shown.findViewById(R.id.bmapView)).getText().toString().contains("北京市东城区"));
        // Viewing a received location, as opposed to picking one, hides the send button.
        assertEquals(View.GONE, shown.findViewById(R.id.btn_location_send).getVisibility());
    }

    @Test
    public void f10MyAFriendsAndAHeldCardGoIntoTheChat() {
        ChatSupport.call("POST", "/social/card", "send_user_id=" + ChatSupport.ME);
        assertTrue(sentCard(R.id.tv_my_card, null).contains("张伟"));
        // Waits until the first card bubble is shown in the list before the next pick starts.
        await(() -> findText(list, "会麦") != null);
        assertTrue(sentCard(R.id.tv_my_friend, FriendActivity.class).contains("李娜"));
        assertTrue(sentCard(R.id.tv_my_cards, CardListActivity.class).contains("蓝海资本"));
    }

    /** Picks the card source in the chat's card menu (and the first card in its picker): the card that reaches 李娜. */
    private String sentCard(int source, Class<? extends Activity> picker) {
        // A null picker means the chosen source sends the card at once; otherwise a picker screen
        // is started with type 1, built by the test, and its first row is clicked.
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        if (picker != null) {
            Intent intent = shadowOf(chat).getNextStartedActivity();
            assertEquals(1, intent.getIntExtra("type", 0));
            ListView cards = (ListView) Robolectric.buildActivity(picker, intent).setup().get().findViewById(R.id.lv_friend);
            // The picker loads its rows asynchronously, so the click waits until the list is not
            // empty.
            await(() -> cards.getCount() > 0);
            cards.performItemClick(null, 0, 0);
        }
        JsonObject got = herNextMessage();
        // Every card, whatever its source, is sent as text_type 2; the nested content string is
        // returned so that callers can search it for a name or a company.
        assertEquals(2, got.getAsJsonObject("attributes").get("text_type").getAsInt());
        return got.getAsJsonObject("attributes").get("extend_message_content").getAsString();
    }

    @Test
    public void f11StartAMeetUpFromTheChat() {
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_party).performClick();
        // The meet-up form is built from the intent that the chat started.
        StartDinnerPartyActivity start = Robolectric.buildActivity(StartDinnerPartyActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ((EditText) start.findViewById(R.id.et_name)).setText("周五聚餐");
        ((EditText) start.findViewById(R.id.location)).setText("外滩");
        ((EditText) start.findViewById(R.id.time)).setText("2016-05-20 18:30");
        ((EditText) start.findViewById(R.id.invite)).setText("6");
        ((RadioButton) start.findViewById(R.id.ckb_aa)).setChecked(true);
        // Submitting the filled form finishes the form screen and sends an invitation with
        // text_type 1 that carries the meet-up's name.
        start.findViewById(R.id.tv_start_part).performClick();

        JsonObject got = herNextMessage();
        assertEquals(1, got.getAsJsonObject("attributes").get("text_type").getAsInt());
        assertTrue(got.getAsJsonObject("attributes").get("extend_message_content").getAsString().contains("周五聚餐"));
        assertTrue(start.isFinishing());
        // The chat also lists the sent invitation as a bubble of its own.
        await(() -> findText(list, "发起了一个会一会") != null);
    }
}
