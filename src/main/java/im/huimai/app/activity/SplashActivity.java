package im.huimai.app.activity;

import android.os.Bundle;
import android.os.Handler;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;

/**
 * 启动页
 */
public class SplashActivity extends BaseFragmentActivity {
    /**
     * Created with the activity on the main thread, so the delayed start task runs there.
     */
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

    private Runnable delayedStartTask = new SplashActivity$1(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Waits 1000 ms before routing to the next screen; posted again on every resume.
        handler.postDelayed(delayedStartTask, 1000);
        MobclickAgent.b(this);
        MobclickAgent.a(this.getClass().getName());
    }

    @Override
    public void onBackPressed() {
        // Removes the pending start so leaving with Back does not open another screen afterwards.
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
}
