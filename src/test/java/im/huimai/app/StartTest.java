/*
 * Checks routing from SplashActivity. launch builds it, advances the main looper by one second and
 * returns the intent it started. The tests compare that target with the guide, login and home
 * screens.
 */
package im.huimai.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import im.huimai.app.activity.GuideActivity;
import im.huimai.app.activity.LoginActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.SplashActivity;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.entry.LoginInfoEntry;

/** Jobs A1 and A2: the launcher routes to the guide, the login screen or the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher and returns the screen it routes to after its one-second pause. */
    static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideOnceThenLogin() {
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_main);
        // The guide has four pages, and the start button is pressed on the last one, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        guide.findViewById(R.id.tv_start_now).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // Launching again in the same test must skip the guide, so finishing the guide is
        // remembered in state that outlives the activity.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void storedTokenOpensTheHomeScreen() {
        // Called before the launch. The launch is then expected to go straight to the home screen,
        // not to the guide a first start shows.
        LocalDataManager.isFirstInstall();
        // Stored login info with an access token is what sends the launch to MainActivity.
        LocalDataManager.LoginManager.saveLoginInfo(new Gson().fromJson("{\"access_token\":\"t1\",\"user_id\":1}", LoginInfoEntry.class),
                RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
