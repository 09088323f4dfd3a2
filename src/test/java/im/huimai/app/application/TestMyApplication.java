package im.huimai.app.application;

import im.huimai.app.manage.UserManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's Application in each test (Robolectric takes a class named Test + the manifest's application
 * class in its package): each test is a new process, so UserManager's open database and user start
 * empty, as a new process leaves them.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            for (Field field : UserManager.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
