/*
 * Checks the square tab of the home screen: the category tabs, the paged conference lists, the
 * city picker that filters them, and the seminar poster and publish link that open the web view.
 * Each test opens the home screen through ConfFlow and reads the lists of its pager pages. Page 0
 * is the newest conferences, page 1 the popular ones, page 2 the past ones and page 3 a seminar.
 * The city test runs SelectCityActivity itself and hands its result back to the home screen with
 * receiveResult, then checks the reloaded lists.
 */
package im.huimai.app.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.SelectCityActivity;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.stub.server.StubServer;

/** Jobs C1-C3: the conference lists of the square tab, the city that filters them, the promoted pages. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    @Test
    public void c1_browsesTheTabsAndPagesToTheEnd() {
        MainActivity main = ConfFlow.home();
        Fragment newest = ConfFlow.page(main, 0);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_category);
        // Three fixed tabs, then one per seminar.
        TestSupport.waitUntil(() -> tabs.getChildCount() == 5);
        assertEquals("创业专题", ((RadioButton) tabs.getChildAt(3)).getText());
        ListView list = ConfFlow.list(newest);
        // The first page brings 10 conferences.
        assertEquals(10, ConfFlow.ids(list).size());
        View card = ConfFlow.card(list, 1);
        assertEquals("移动互联网创新大会", ConfFlow.text(card, R.id.tv_conf_name));
        assertEquals("我要报名", ConfFlow.text(card, R.id.btn_registration));
        // Card 3's button reads "名额已满" where card 1 offers "我要报名".
        assertEquals("名额已满", ConfFlow.text(ConfFlow.card(list, 3), R.id.btn_registration));

        // Scrolled to the end: the next page comes, then the end of the list; further scrolling asks nothing.
        ConfFlow.scrollToEnd(newest);
        // The scroll asks for the next page, and the wait ends once the fragment reports it has
        // loaded. The list then holds 12 conferences.
        TestSupport.waitUntil(() -> ConfFlow.loaded(newest.getView()));
        assertEquals(12, ConfFlow.ids(list).size());
        ConfFlow.scrollToEnd(newest);
        // A second scroll to the end adds nothing and shows the end-of-list text in load_more.
        assertEquals("没有更多会议了", ConfFlow.text(newest.getView(), R.id.load_more));

        // "热门" orders by page views; "往期" holds the past ones.
        assertEquals(Long.valueOf(8), ConfFlow.ids(ConfFlow.list(ConfFlow.page(main, 1))).get(0));
        assertEquals(Arrays.asList(6L), ConfFlow.ids(ConfFlow.list(ConfFlow.page(main, 2))));
    }

    @Test
    public void c2_aPickedCityFiltersTheLists() {
        MainActivity main = ConfFlow.home();
        Fragment past = ConfFlow.page(main, 2);
        main.findViewById(R.id.tv_location).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The location tap starts the picker for a result with request code 10.
        assertEquals(10, pick.requestCode);
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
        ListView cities = (ListView) select.findViewById(R.id.lv_city);
        ListAdapter a = cities.getAdapter();
        assertEquals("当前城市", ((android.widget.TextView) a.getView(0, null, cities)).getText());
        // The search for 上海 starts at position 2. Position 0 is the 当前城市 header, checked above,
        // and the row after it is skipped.
        int shanghai = 2;
        while (!"上海".equals(a.getItem(shanghai))) shanghai++;
        a.getView(shanghai, null, cities).findViewById(R.id.tv_city_name).performClick();
        // Picking a city finishes the picker with RESULT_OK.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // The picker's own intent is handed back as the result to the home screen, the way the
        // picker returns it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals("上海", ConfFlow.text(main.findViewById(R.id.fragment), R.id.tv_location));
        // The past list reloads for Shanghai, where nothing has ended: the empty state and its link.
        TestSupport.waitUntil(() -> ConfFlow.ids(ConfFlow.list(past)).isEmpty());
        assertEquals(View.VISIBLE, past.getView().findViewById(R.id.rl_no_conf).getVisibility());
        ListView upcoming = ConfFlow.list(ConfFlow.page(main, 0));
        // Every upcoming card left must be located in 上海.
        for (long id : ConfFlow.ids(upcoming)) {
            assertTrue(ConfFlow.text(ConfFlow.card(upcoming, id), R.id.tv_conf_location).startsWith("上海"));
        }

        // Back from the picker, then a second pick: one reload, each conference shown once.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        TestSupport.waitUntil(() -> true);
        main.findViewById(R.id.tv_location).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The test waits until the stub server has no request in flight, so every reload has
        // answered.
        StubServer.awaitQuiet();
        TestSupport.waitUntil(() -> true);
        // No id may appear twice: the list's size must equal the size of its set of ids.
        assertEquals(new HashSet<>(ConfFlow.ids(upcoming)).size(), ConfFlow.ids(upcoming).size());
    }

    @Test
    public void c3_theSeminarPosterAndThePublishLinkOpenTheWebView() {
        MainActivity main = ConfFlow.home();
        Fragment seminar = ConfFlow.page(main, 3);
        ListView list = ConfFlow.list(seminar);
        // Headers: the list's refresh header, the empty state, the poster.
        View poster = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, poster.getVisibility());
        ((android.view.ViewGroup) poster).getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("创业专题", web.getStringExtra("title"));

        View empty = list.getAdapter().getView(1, null, list);
        // The seminar list's empty-state link opens the web view on the page for creating a
        // conference.
        empty.findViewById(R.id.tv_see_conf).performClick();
        web = shadowOf(main).getNextStartedActivity();
        assertEquals("http://conference-app.example/conference/create.htm", web.getStringExtra("url"));
    }
}
