package im.huimai.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.net.URI;
import java.util.function.BooleanSupplier;

import im.huimai.app.common.Constant;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.stub.server.StubServer;

import java.lang.reflect.Field;

/** Shared test support: the stub server and waiting for Retrofit's replies on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the stub server on the port of Constant.SERVER_URL (once per JVM). Replies to requests an
     * earlier test left open are let in and dropped from the main looper, so they reach no screen of this test;
     * ButterKnife's click debounce, which an earlier test's last click may have left off, is on again.
     */
    public static void startServer() {
        StubServer.start(URI.create(Constant.SERVER_URL).getPort());
        StubServer.awaitQuiet();
        try {
            Field next = Message.class.getDeclaredField("next");
            Field head = MessageQueue.class.getDeclaredField("mMessages");
            next.setAccessible(true);
            head.setAccessible(true);
            MessageQueue queue = Looper.getMainLooper().getQueue();
            synchronized (queue) {
                Message prev = null;
                for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                    if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith("retrofit.")) {
                        if (prev == null) head.set(queue, next.get(m)); else next.set(prev, next.get(m));
                    } else {
                        prev = m;
                    }
                }
            }
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until cond holds; fails after about 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs the user with this mobile in on the server side only: the login info (access_token, user_id, rong_token...). */
    public static JsonObject serverLogin(String mobile) {
        startServer();
        return StubServer.state("login", mobile).getAsJsonObject();
    }

    /** The app as the login path leaves the user with this mobile: login info stored, profile read from the server. */
    public static LoginInfoEntry logIn(String mobile) {
        return logIn(serverLogin(mobile));
    }

    /** The same for a user already logged in on the server (this login info). */
    public static LoginInfoEntry logIn(JsonObject login) {
        LoginInfoEntry info = new Gson().fromJson(login, LoginInfoEntry.class);
        LocalDataManager.LoginManager.saveLoginInfo(info, RuntimeEnvironment.getApplication());
        NewUserModel model = new NewUserModel(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        model.registerCallback(NewUserModel.GetUserInfoCallBack.class, new NewUserModel.GetUserInfoCallBack() {
            @Override
            public void onSuccess(UserEntry entry) {
                done[0] = true;
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        model.getUserInfo(NewUserModel.QueryType.FROM_SERVICE);
        waitUntil(() -> done[0]);
        return info;
    }

    /** The chat SDK logged in as the user of this login info, as the app logs it in (user id, rong_token). */
    public static void chatLogIn(LoginInfoEntry info) {
        boolean[] done = {false};
        EMChatManager.getInstance().login(String.valueOf(info.getUserId()), info.getRongToken(), new EMCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        waitUntil(() -> done[0]);
    }
}
