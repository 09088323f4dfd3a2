package im.huimai.app.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.LoginActivity;
import im.huimai.app.system.service.SynchronousService;
import im.huimai.stub.server.StubServer;

/** Walking the screens: open one, type into it, follow what it opens next. */
public final class Screens {
    private Screens() {
    }

    /** The stub server up (the app itself starts the chat SDK). */
    public static void start() {
        TestSupport.startServer();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The next screen the activity opens; the sync service it starts on the way is run. */
    public static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent().getClassName().equals(SynchronousService.class.getName())) {
                Robolectric.buildService(SynchronousService.class, service).create().startCommand(0, 1);
            }
            return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    /** Asks for the SMS code, types the code the server sent and logs in. */
    public static Intent smsLogin(LoginActivity a, String mobile) {
        type(a, R.id.et_mobile, mobile);
        a.findViewById(R.id.btn_send).performClick();
        TestSupport.waitUntil(() -> StubServer.smsCode(mobile) != null);
        type(a, R.id.et_code, StubServer.smsCode(mobile));
        a.findViewById(R.id.btn_login).performClick();
        return next(a);
    }

    public static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
