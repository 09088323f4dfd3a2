/*
 * Shows the splash layout, then, one second after each resume, runs StartTask to pick the next
 * screen. That is the guide on first install; otherwise it is MainActivity when the stored access
 * token is valid, or LoginActivity when it is not. Pausing or pressing back removes the pending
 * task, so leaving the splash before the delay ends opens no other screen.
 */
package im.huimai.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.application.MyApplication;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.util.StringUtils;

/**
 * 启动页
 */
public class SplashActivity extends BaseFragmentActivity {
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.activity_splash);
        MobclickAgent.d(false);
        MobclickAgent.d(this);
        AnalyticsConfig.a(false);
    }

    /**
     * Created once per activity and reused, so the removeCallbacks calls in onPause and
     * onBackPressed cancel exactly the runnable posted in onResume.
     */
    private Runnable delayedStartTask = new StartTask(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume. Because onPause always removes it, at most one copy is pending
        // at a time.
        handler.postDelayed(delayedStartTask, 1000);
        MobclickAgent.b(this);
        MobclickAgent.a(this.getClass().getName());
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(delayedStartTask);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(delayedStartTask);
        MobclickAgent.a(this);
        MobclickAgent.b(this.getClass().getName());
    }

    static class StartTask implements Runnable {
        final SplashActivity activity;

        StartTask(SplashActivity activity) {
            this.activity = activity;
        }

        public void run() {
            MyApplication.removeActivity(SplashActivity.class.getName());
            if (LocalDataManager.isFirstInstall()) {
                activity.startActivityMaybeFinish(GuideActivity.class,true);
                activity.finish();
            } else {
                String token = LocalDataManager.LoginManager.getLoginInfo(activity).getAccessToken();
                // A token that StringUtils.isValidString accepts sends the user to MainActivity;
                // anything else sends them to LoginActivity.
                if (StringUtils.isValidString(token)) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                }
                // The fade applies only to the MainActivity or LoginActivity switch; the
                // first-install branch does not use it.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }
}
