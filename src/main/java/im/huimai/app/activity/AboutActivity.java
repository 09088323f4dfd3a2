package im.huimai.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.util.DataUtils;

/**
 * About the app: the logo, the version, a note and the terms, and the entry that shows the intro
 * pages again (GuideActivity with "fromAbout", whose start button then only closes it).
 */
public class AboutActivity extends BaseFragmentActivity {

    private static final String title = "关于会脉";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitleBar(title);
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本：" + DataUtils.getVersionName(this));
        findViewById(R.id.welcom_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, GuideActivity.class);
                intent.putExtra("fromAbout", true);
                startActivity(intent);
                pushLeftTransition();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(title);
    }
}
