/*
 * Logs a seeded user in on the stub server and stores that login locally, as the login path would.
 * It then runs the sync service by hand, the way Screens.next does after a login. The service
 * reports through a broadcast, so the test waits for it before checking the user, friends and
 * login marks it wrote.
 */
package im.huimai.app.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.huimai.app.TestSupport;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.app.system.service.SynchronousService;

/** After a login the sync service fills the local store from the server and reports success. */
@RunWith(RobolectricTestRunner.class)
public class SyncAfterLoginTest {

    @Test
    public void syncFillsUserFriendsRegistrationsAndCards() {
        Application app = RuntimeEnvironment.getApplication();
        LoginInfoEntry info = new Gson().fromJson(TestSupport.serverLogin("13800000001"), LoginInfoEntry.class);
        LocalDataManager.LoginManager.saveLoginInfo(info, app);

        // Started by hand because Robolectric only records started services; flags 0 and start id
        // 1.
        Robolectric.buildService(SynchronousService.class, new Intent()).create().startCommand(0, 1);
        // The result arrives as a broadcast, so the first recorded one is waited for before any
        // local data is read.
        TestSupport.waitUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty());

        Intent result = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("im.huimai.app.SYNCHRONOUS_SERVICE", result.getAction());
        assertEquals(SynchronousService.RsType.SUCCESS.getValue(), result.getIntExtra("RS_CODE", -1));
        assertEquals("张伟", UserManager.getCurrentUser().getName());
        assertEquals("13800000001", UserManager.getCurrentUser().getMobile());
        assertEquals("李娜", new FriendManager(app).findFriendById(10002).getFriendName());
        // -1 means no login user stored, so both checks show the sync recorded the login user in
        // the registration and card managers.
        assertNotEquals(-1, new RegistrationManager(app).getLoginUserId());
        assertNotEquals(-1, new CardManager(app).getLoginUserId());
    }
}
