/*
 * Checks the two "my conferences" screens: the ones the user signed up for, split into an upcoming
 * and a finished tab, and the ones the user collected, which can be deleted in an edit mode. The
 * helper tab() switches a screen's pager to a page and waits until that page's list has loaded,
 * and confs() keeps only the conference rows of a list. Conferences are collected through the
 * square's list first, so the collected screen, the square and the stub server's user_follow field
 * are checked against each other.
 */
package im.huimai.app.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.BaseTabActivity;
import im.huimai.app.activity.ConferenceInfoActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.MyCollectConferenceActivity;
import im.huimai.app.activity.MySignUpConferenceActivity;
import im.huimai.app.activity.SceneActivity;
import im.huimai.app.model.entry.ConferenceEntry;

/** Jobs C12-C13: the conferences I signed up for, and those I collected. */
@RunWith(RobolectricTestRunner.class)
public class MyConferencesTest {

    /** The list of a tab of the screen, once loaded. */
    static ListView tab(BaseTabActivity screen, int index) {
        // Selecting the page comes before asking the adapter for its fragment, so that the
        // fragment whose view is polled below is the one the pager shows.
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_tab);
        pager.setCurrentItem(index);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // The page has loaded once its view exists and either ConfFlow.loaded reports it or the
        // list already holds a conference. The second test covers lists that fill without that
        // report.
        TestSupport.waitUntil(() -> page.getView() != null && (ConfFlow.loaded(page.getView()) || confs(ConfFlow.list(page)).size() > 0));
        return ConfFlow.list(page);
    }

    static List<ConferenceEntry> confs(ListView list) {
        List<ConferenceEntry> l = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // The adapter also serves header rows, such as the empty state, so only ConferenceEntry
        // items are kept, in adapter order.
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof ConferenceEntry) l.add((ConferenceEntry) a.getItem(i));
        return l;
    }

    @Test
    public void c12_mySignedUpConferencesWithTheSceneShortcut() {
        // 李娜 signed up for the running conference 1 (checked in) and the past conference 6.
        ConfFlow.home("13800000002");
        MySignUpConferenceActivity mine = Robolectric.buildActivity(MySignUpConferenceActivity.class).setup().get();
        ListView upcoming = tab(mine, 0);
        // In the upcoming tab, the running conference 1 comes first.
        assertEquals(1L, confs(upcoming).get(0).getConfId());
        // Position 2 is the first conference row: position 1 holds the empty state (used in the
        // next test), and position 0 is a header before it.
        View row = upcoming.getAdapter().getView(2, null, upcoming);
        assertEquals("进入现场", ConfFlow.text(row, R.id.tv_enter_site));
        row.findViewById(R.id.tv_enter_site).performClick();
        Intent scene = shadowOf(mine).getNextStartedActivity();
        assertEquals(SceneActivity.class.getName(), scene.getComponent().getClassName());
        // The scene shortcut starts SceneActivity with chatType 2.
        assertEquals(2, scene.getIntExtra("chatType", 0));
        // A tap on the rest of the row opens the conference detail instead, so the shortcut and
        // the row lead to different screens.
        upcoming.performItemClick(row, 2, 0);
        assertEquals(ConferenceInfoActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        ListView finished = tab(mine, 1);
        assertEquals(6L, confs(finished).get(0).getConfId());
        // The past conference 6 has no scene shortcut: its row hides tv_enter_site.
        assertEquals(View.GONE, finished.getAdapter().getView(2, null, finished).findViewById(R.id.tv_enter_site).getVisibility());
    }

    @Test
    public void withNothingSignedUpTheEmptyStateLeadsBackToTheSquare() {
        ConfFlow.home();
        MySignUpConferenceActivity mine = Robolectric.buildActivity(MySignUpConferenceActivity.class).setup().get();
        ListView upcoming = tab(mine, 0);
        // With no sign-ups, position 1, the empty-state header, is the row to check.
        View empty = upcoming.getAdapter().getView(1, null, upcoming);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_no_conf).getVisibility());
        empty.findViewById(R.id.tv_see_conf).performClick();
        Intent square = shadowOf(mine).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), square.getComponent().getClassName());
        assertTrue(square.getBooleanExtra("seeMoreConf", false));
        // The empty state's link opens MainActivity with seeMoreConf set, and it also finishes
        // this screen.
        assertTrue(mine.isFinishing());
    }

    @Test
    public void c13_myCollectedConferencesWithMultiDelete() {
        MainActivity main = ConfFlow.home();
        // This first screen is opened before anything is collected, only to check the toast from
        // the edit button on an empty list.
        MyCollectConferenceActivity none = Robolectric.buildActivity(MyCollectConferenceActivity.class).setup().get();
        tab(none, 0);
        none.findViewById(R.id.tv_edit).performClick();
        assertEquals("无可编辑的会议", ShadowToast.getTextOfLatestToast());

        ListView list = ConfFlow.list(ConfFlow.page(main, 0));
        for (long id : new long[]{7, 8}) {
            // The toast is reset before each collect, so the wait sees this card's toast and not
            // the one from the previous loop pass.
            ShadowToast.reset();
            ConfFlow.card(list, id).findViewById(R.id.chb_collect).performClick();
            TestSupport.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        MyCollectConferenceActivity mine = Robolectric.buildActivity(MyCollectConferenceActivity.class).setup().get();
        ListView upcoming = tab(mine, 0);
        assertEquals(2, confs(upcoming).size());
        mine.findViewById(R.id.tv_edit).performClick();
        // In edit mode the edit button reads "取消".
        assertEquals("取消", ConfFlow.text(mine, R.id.tv_edit));
        View row = upcoming.getAdapter().getView(2, null, upcoming);
        long ticked = confs(upcoming).get(0).getConfId();
        // The first conference row is ticked, and its id is kept, because the order of 7 and 8 in
        // this list is not fixed by the test.
        row.findViewById(R.id.ckb_conference).performClick();
        // The main looper is drained so the tick is recorded before delete is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        mine.findViewById(R.id.tv_delete).performClick();
        TestSupport.waitUntil(() -> confs(upcoming).size() == 1);
        assertEquals(0, ConfFlow.server(ticked).get("user_follow").getAsInt());
        // The ids are 7 and 8, so 15 - ticked is the other one: if 7 was deleted, 15 - 7 = 8 must
        // still be collected (user_follow 1).
        assertEquals(1, ConfFlow.server(15 - ticked).get("user_follow").getAsInt());

        // The other one uncollected on the square: after a pull to refresh the list lays out with the empty state, not its old row.
        String name = confs(upcoming).get(0).getConfName();
        ShadowToast.reset();
        ConfFlow.card(list, 15 - ticked).findViewById(R.id.chb_collect).performClick();
        TestSupport.waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A drag from y 10 to y 600, sent as down, move and up, is the pull that makes the list
        // refresh.
        upcoming.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        upcoming.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
        upcoming.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
        TestSupport.waitUntil(() -> confs(upcoming).isEmpty());
        // The 100 ms of looper time let the refreshed list lay out before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(name + " still shown", ConfFlow.texts(upcoming).contains(name));
        assertEquals(View.VISIBLE, upcoming.getAdapter().getView(1, null, upcoming).findViewById(R.id.rl_no_conf).getVisibility());
    }
}
