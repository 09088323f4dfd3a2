/*
 * Walks the Mine tab and the own-profile editors under Robolectric. Most tests log in through
 * TestSupport.logIn with a seeded mobile, open a screen, and drive its dialogs and fields. Then
 * they wait for the screen to finish and read the user record the stub server kept, so they check
 * what the app actually sent. Home badges and trade selection are checked through broadcasts and
 * the from extra, the same extra LoginTest sets to 0 on first login.
 */
package im.huimai.app.mine;

import static im.huimai.app.login.Screens.open;
import static im.huimai.app.login.Screens.screen;
import static im.huimai.app.login.Screens.smsLogin;
import static im.huimai.app.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.CareAboutActivity;
import im.huimai.app.activity.LoginActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.MyTicketActivity;
import im.huimai.app.activity.PersonalActivity;
import im.huimai.app.activity.SelectCityActivity;
import im.huimai.app.activity.ShowBigImageActivity;
import im.huimai.app.activity.SingnatrueActivity;
import im.huimai.app.activity.TagsActivity;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.ChatModel;
import im.huimai.stub.server.StubServer;

/** Jobs B1-B6: the Mine tab, the own profile, avatar, signature, tags and followed trades. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The user record as the stub server holds it, keyed by user id.
     */
    static JsonObject serverUser(long uid) {
        return StubServer.state("user", String.valueOf(uid)).getAsJsonObject();
    }

    /**
     * The editors save before closing, so once the activity is finishing the record can be read
     * from the server.
     */
    static void waitFinished(Activity a) {
        TestSupport.waitUntil(a::isFinishing);
    }

    @Test
    public void mineTabShowsProfileCountsAndDots() {
        TestSupport.startServer();
        Intent home = smsLogin(open(LoginActivity.class, null), "13800000003");
        // The ticket-unread flag is set before home opens, so the ticket dot and the red point
        // start visible.
        LocalDataManager.setTicketUnread(RuntimeEnvironment.getApplication(), true);
        MainActivity main = open(MainActivity.class, home);
        main.findViewById(R.id.rb_mine).performClick();
        // Idling the main looper runs the tab switch. The ticket count is loaded later, hence the
        // wait on it.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tickets = main.findViewById(R.id.tv_number_ticket);
        TestSupport.waitUntil(() -> "1".equals(tickets.getText().toString()));
        assertEquals("王强", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("设置", ((TextView) main.findViewById(R.id.ib_setting)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_number_friend)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_point_ticket).getVisibility());
        assertEquals(View.VISIBLE, main.getRedPointView().getVisibility());
        // Opening my tickets clears the red point, as the check after the next idle shows.
        main.findViewById(R.id.rl_number_my_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyTicketActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
        assertEquals(View.GONE, main.getRedPointView().getVisibility());
        main.findViewById(R.id.rl_my_trade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Trades opened from the Mine tab carry from 1.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("from", -1));
    }

    @Test
    public void homeBadgesFollowBroadcastsAndTheCityChoiceIsAnnounced() {
        TestSupport.logIn("13800000003");
        MainActivity main = open(MainActivity.class, null);
        TextView chatNum = main.findViewById(R.id.tv_num_communication);
        assertEquals(View.GONE, chatNum.getVisibility());
        // Stores 2 unread for chat 10001. The badge only changes once the refresh broadcast is
        // handled on the main looper.
        new ChatModel(main).updateUnReadCount("10001", 2);
        main.sendBroadcast(new Intent("im.huimai.app.REFRRESH_CHAT_NUM"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", chatNum.getText().toString());
        assertEquals(View.VISIBLE, chatNum.getVisibility());
        // Chat unread lights the chat badge but not the red point; only the new-friend broadcast
        // does.
        assertEquals(View.GONE, main.getRedPointView().getVisibility());
        main.sendBroadcast(new Intent("im.huimai.app.ACTION_NEW_FRIEND"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.getRedPointView().getVisibility());
        Intent city = new Intent(main, SelectCityActivity.class);
        // Request code 10 is the one home hands to city selection. An OK result with no data is
        // enough for it to broadcast LOCATION_CHANGE.
        main.startActivityForResult(city, 10);
        shadowOf(main).receiveResult(city, Activity.RESULT_OK, null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "im.huimai.app.LOCATION_CHANGE".equals(i.getAction())));
    }

    @Test
    public void editProfileWithSexAndBirthday() {
        long uid = TestSupport.logIn("13800000003").getUserId();
        PersonalActivity p = open(PersonalActivity.class, null);
        assertEquals("华康医疗", ((TextView) p.findViewById(R.id.personal_company_name)).getText().toString());
        type(p, R.id.personal_company_name, "新华康");
        p.findViewById(R.id.personal_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.rb_female).performClick();
        // Choosing female is saved on the server as sex 2.
        sex.findViewById(R.id.btn_sure).performClick();
        p.findViewById(R.id.personal_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so 2 is March and the date is stored as
        // "1990-03-07". The label may carry text before the date, hence endsWith.
        date.updateDate(1990, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) p.findViewById(R.id.personal_birthday)).getText().toString().endsWith("1990-03-07"));
        p.findViewById(R.id.rl_edit).performClick();
        waitFinished(p);
        JsonObject user = serverUser(uid);
        assertEquals("新华康", user.get("company_name").getAsString());
        assertEquals(2, user.get("sex").getAsInt());
        assertEquals("1990-03-07", user.get("birthday").getAsString());
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndViewable() throws IOException {
        long uid = TestSupport.logIn("13900000011").getUserId();
        PersonalActivity p = open(PersonalActivity.class, null);
        p.findViewById(R.id.personal_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        Intent pick = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image's URI is what starts the crop step, read next as a CROP intent.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(p).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A few bytes are written to the crop's output path so the upload has a file to send once
        // the crop result comes back.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload runs asynchronously; the stub gains avatar_path only after it completes.
        TestSupport.waitUntil(() -> serverUser(uid).has("avatar_path"));
        p.findViewById(R.id.personal_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.show).performClick();
        Intent big = shadowOf(p).getNextStartedActivity();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        // The large-image screen is given a remote path that contains the user id.
        assertTrue(big.getStringExtra("remotepath").contains(String.valueOf(uid)));
    }

    @Test
    public void signatureMustNotBeEmpty() {
        long uid = TestSupport.logIn("13900000012").getUserId();
        PersonalActivity p = open(PersonalActivity.class, null);
        p.findViewById(R.id.personal_signatrue_edit).performClick();
        SingnatrueActivity s = open(SingnatrueActivity.class, shadowOf(p).getNextStartedActivity());
        // Two spaces are refused like an empty signature, so blanks are trimmed before the check.
        type(s, R.id.signatrue_edit, "  ");
        s.findViewById(R.id.rl_edit).performClick();
        assertEquals("个性签名不能为空", ShadowToast.getTextOfLatestToast());
        type(s, R.id.signatrue_edit, "以会会友");
        // The length label counts characters: four for "以会会友".
        assertEquals("4字", ((TextView) s.findViewById(R.id.signatrue_text_length)).getText().toString());
        s.findViewById(R.id.rl_edit).performClick();
        waitFinished(s);
        assertEquals("以会会友", serverUser(uid).get("signatrue").getAsString());
    }

    @Test
    public void tagsRefuseSpacesAndLongOnesAndDeleteOnLongPress() {
        long uid = TestSupport.logIn("13800000002").getUserId();
        PersonalActivity p = open(PersonalActivity.class, null);
        p.findViewById(R.id.personal_tags_edit).performClick();
        TagsActivity t = open(TagsActivity.class, shadowOf(p).getNextStartedActivity());
        ViewGroup tags = t.findViewById(R.id.tags_group);
        // User 13800000002 starts with one tag.
        assertEquals(1, tags.getChildCount());
        String[] toasts = {"标签不能含有空格", "标签过长，请控制在10个字以内", null};
        String[] entered = {"a b", "一二三四五六七八九十一", "会议"};
        for (int i = 0; i < 3; i++) {
            t.findViewById(R.id.item_add).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.dialog_edit)).setText(entered[i]);
            input.findViewById(R.id.common_btn_enter).performClick();
            // A refused tag keeps the input dialog open with a toast. The accepted one, "会议",
            // closes it.
            assertEquals(toasts[i] == null, !input.isShowing());
            if (toasts[i] != null) {
                assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals(2, tags.getChildCount());
        // A long press asks for confirmation; confirming removes the old tag and leaves "会议"
        // first.
        tags.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_enter).performClick();
        assertEquals("会议", ((TextView) tags.getChildAt(0).findViewById(R.id.text)).getText().toString());
        t.findViewById(R.id.iv_edit).performClick();
        waitFinished(t);
        assertEquals("会议", serverUser(uid).get("tags").getAsString());
    }

    @Test
    public void tagsDeletedOneAfterAnotherAreAllRemoved() {
        // User 13800000001 starts with two tags.
        long uid = TestSupport.logIn("13800000001").getUserId();
        TagsActivity t = open(TagsActivity.class, null);
        ViewGroup tags = t.findViewById(R.id.tags_group);
        assertEquals(2, tags.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Index 0 is deleted each time because the remaining tag moves up after a removal.
            tags.getChildAt(0).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_enter).performClick();
        }
        assertEquals(0, tags.getChildCount());
        t.findViewById(R.id.iv_edit).performClick();
        waitFinished(t);
        // With no tags left the server stores an empty string.
        assertEquals("", serverUser(uid).get("tags").getAsString());
    }

    @Test
    public void followedTradesFromTheMineTab() {
        long uid = TestSupport.logIn("13900000013").getUserId();
        // from 1 is the Mine-tab entry. After saving, the screen only closes and opens nothing,
        // unlike the first-login path.
        CareAboutActivity care = open(CareAboutActivity.class, new Intent().putExtra("from", 1));
        RecyclerView list = care.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ((CheckBox) list.getChildAt(0)).performClick();
        ((CheckBox) list.getChildAt(2)).performClick();
        care.findViewById(R.id.rl_edit).performClick();
        waitFinished(care);
        assertNull(shadowOf(care).getNextStartedActivity());
        String trades = serverUser(uid).get("trades").getAsString();
        // Rows 0 and 2 are trades 1 and 3; the stored order is not fixed, so both orders are
        // accepted.
        assertTrue(trades.equals(",1,3,") || trades.equals(",3,1,"));
    }
}
