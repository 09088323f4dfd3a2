package im.huimai.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.net.URI;
import java.util.function.BooleanSupplier;

import im.huimai.app.common.Constant;
import im.huimai.stub.server.StubServer;

/** Shared test support: the stub server and waiting for Retrofit's replies on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stub server on the port of Constant.SERVER_URL (once per JVM). */
    public static void startServer() {
        StubServer.start(URI.create(Constant.SERVER_URL).getPort());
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
}
