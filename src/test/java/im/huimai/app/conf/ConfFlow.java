package im.huimai.app.conf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.MainActivity;
import im.huimai.stub.server.StubServer;

/** Where the conference jobs start: a user logged in through the server's API, on the home screen's square tab. */
final class ConfFlow {
    static long userId;

    /** A new user each time (a fresh mobile number), so that tests do not see each other's sign-ups. */
    static MainActivity home() {
        return home(String.format("139%08d", System.nanoTime() / 1000 % 100000000));
    }

    static MainActivity home(String mobile) {
        userId = TestSupport.logIn(mobile).getUserId();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The conference as the server gives it to the logged-in user. */
    static JsonObject server(long confId) {
        return StubServer.state("conference", userId + ":" + confId).getAsJsonObject();
    }

    /** Checks the category tab and returns its page once the first page of the list, and the pages beside it, have loaded. */
    static Fragment page(Activity main, int tab) {
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_category);
        TestSupport.waitUntil(() -> tabs.getChildCount() > tab);
        tabs.getChildAt(tab).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_dif_conf);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        TestSupport.waitUntil(() -> page.getView() != null && (loaded(page.getView()) || !ids(list(page)).isEmpty()));
        StubServer.awaitQuiet();
        TestSupport.waitUntil(() -> true);
        return page;
    }

    static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.pslv_meeting);
    }

    /** What the list does when the user has scrolled to its last row and let go. */
    static void scrollToEnd(Fragment page) {
        ListView list = list(page);
        shadowOf(list).populateItems();
        list.setSelection(list.getCount() - 1);
        shadowOf(list).populateItems();
        ((AbsListView.OnScrollListener) page).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The empty state shows, or the footer tells that the list is complete. */
    static boolean loaded(View page) {
        return page.findViewById(R.id.rl_no_conf).getVisibility() == View.VISIBLE || text(page, R.id.load_more).equals("没有更多会议了");
    }

    /** The conference ids the list shows, in order. */
    static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Long) ids.add((Long) a.getItem(i));
        }
        return ids;
    }

    /** The card of a conference, as the list draws it. */
    static View card(ListView list, long confId) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (Long.valueOf(confId).equals(a.getItem(i))) return a.getView(i, null, list);
        }
        throw new AssertionError("no conference " + confId);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Every text the view shows. */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('|');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }

    /** Starts the activity that the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
