/*
 * Checks under Robolectric that a conference can be liked, collected and shared from the square's
 * list and from its detail screen. Each test opens the home screen through ConfFlow and acts on a
 * card of the first page's list. It then opens the same conference's detail and checks that the
 * detail shows the list action, or acts again there. Finally it reads that conference's stub
 * server record through ConfFlow.server. Waits on toast texts or widget states mark when an
 * asynchronous reply has arrived, so later steps see the updated card.
 */
package im.huimai.app.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.ConferenceInfoActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.util.StringUtils;

/** Jobs C4-C6: like, collect and share a conference from the list and from its detail. */
@RunWith(RobolectricTestRunner.class)
public class EngageTest {

    @Test
    public void c4_likeFromTheListAndUnlikeFromTheDetail() {
        MainActivity main = ConfFlow.home();
        ListView list = ConfFlow.list(ConfFlow.page(main, 0));
        // Conference 7 starts with 8 likes in the seed, so the box's text is the counter itself.
        CheckBox like = (CheckBox) ConfFlow.card(list, 7).findViewById(R.id.chb_like);
        assertEquals("8", like.getText().toString());
        like.performClick();
        // Re-reading card 7 is only meaningful after this toast, which shows the like request has
        // come back.
        TestSupport.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The card is looked up again rather than reused, so the check holds for the card as it is
        // now shown.
        View card = ConfFlow.card(list, 7);
        assertTrue(((CheckBox) card.findViewById(R.id.chb_like)).isChecked());
        assertEquals("9", ConfFlow.text(card, R.id.chb_like));

        // The detail, loaded again from the server, shows the like; unliking there counts down.
        card.findViewById(R.id.tv_conf_name).performClick();
        // The detail screen comes from the tap on the name, and it loads the conference again. The
        // wait below therefore proves that the server kept the like, not that a value was passed
        // along.
        ConferenceInfoActivity detail = ConfFlow.next(main, ConferenceInfoActivity.class);
        CheckBox detailLike = (CheckBox) detail.findViewById(R.id.conference_like);
        TestSupport.waitUntil(() -> "9".equals(detailLike.getText().toString()));
        assertTrue(detailLike.isChecked());
        detailLike.performClick();
        // The count drops from 9 to 8 at once, before any reply. The server's is_upvote flag is
        // then polled until it reads 0, so the unlike is checked to reach the server too.
        assertEquals("8", detailLike.getText().toString());
        TestSupport.waitUntil(() -> ConfFlow.server(7).get("is_upvote").getAsInt() == 0);
    }

    @Test
    public void c5_collectFromTheListAndUncollectFromTheDetail() {
        MainActivity main = ConfFlow.home();
        ListView list = ConfFlow.list(ConfFlow.page(main, 0));
        ConfFlow.card(list, 8).findViewById(R.id.chb_collect).performClick();
        TestSupport.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Card 8 is looked up afresh after the toast so that the checked state comes from the
        // refreshed row.
        assertTrue(((CheckBox) ConfFlow.card(list, 8).findViewById(R.id.chb_collect)).isChecked());

        ConfFlow.card(list, 8).findViewById(R.id.iv_logo_conf).performClick();
        ConferenceInfoActivity detail = ConfFlow.next(main, ConferenceInfoActivity.class);
        CheckBox collect = (CheckBox) detail.findViewById(R.id.chb_collect);
        // The detail's collect box starts unchecked until its own load finishes, so waiting on
        // isChecked is how the test knows the collect from the list was stored.
        TestSupport.waitUntil(collect::isChecked);
        collect.performClick();
        TestSupport.waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A user_follow value of 0 on the server is how an uncollect shows up in the stub's
        // record.
        assertEquals(0, ConfFlow.server(8).get("user_follow").getAsInt());
    }

    @Test
    public void c6_shareToWeChatFriendsAndMoments() throws IOException {
        MainActivity main = ConfFlow.home();
        ListView list = ConfFlow.list(ConfFlow.page(main, 0));
        ConfFlow.card(list, 1).findViewById(R.id.tv_share).performClick();
        // The share tap opens a dialog, and the latest dialog is taken as the share sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.weixin_chat).performClick();
        // Picking a target closes the sheet.
        assertFalse(sheet.isShowing());

        ConfFlow.card(list, 1).findViewById(R.id.tv_conf_name).performClick();
        ConferenceInfoActivity detail = ConfFlow.next(main, ConferenceInfoActivity.class);
        // Sharing from the detail waits until the conference name has loaded, since the share
        // sheet is built from the loaded conference.
        TestSupport.waitUntil(() -> !ConfFlow.text(detail, R.id.conference_name).isEmpty());
        detail.findViewById(R.id.tv_share).performClick();
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.weixin_moment).performClick();
        assertFalse(sheet.isShowing());
        // The share_uri stored for conference 1 is made local with StringUtils.toLocalPath and
        // prefixed. It is then fetched, and it must answer as UTF-8 HTML, which shows that the
        // shared link leads to a page.
        assertEquals("text/html; charset=UTF-8", new URL(Constant.b + StringUtils.toLocalPath(ConfFlow.server(1).get("share_uri").getAsString())).openConnection().getContentType());
    }
}
