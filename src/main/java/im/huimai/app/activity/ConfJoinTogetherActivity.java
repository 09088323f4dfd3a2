/*
 * Lists the conferences shared with a profile's user. It reads the static list
 * UserInfoActivity.togetherConferences, so that list must be filled before this screen opens.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.ConfJoinTogetherAdapter;

/**
 * All conferences the viewer shares with the person of the profile, as UserInfoActivity loaded
 * them into UserInfoActivity.togetherConferences.
 */
public class ConfJoinTogetherActivity extends BaseFragmentActivity {

    /**
     * Used both as the title and as the page name reported to the analytics SDK between onResume
     * and onPause.
     */
    private static final String TITLE = "共同参与的会议";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_join_together);
        setTitleBar(TITLE);
        ((ListView) findViewById(R.id.lv_conf_together)).setAdapter(new ConfJoinTogetherAdapter(this, UserInfoActivity.togetherConferences));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TITLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TITLE);
    }
}
