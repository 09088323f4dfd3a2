package im.huimai.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.fragment.FriendFragment;
import im.huimai.app.fragment.FriendListFragemnt;

/**
 * 会友: hosts the friend list (FriendFragment). Opened with extra "type" 1 (from the chat's card
 * dialog, with "chat_id", "chatType", "confId") it hosts the friend picker FriendListFragemnt, which
 * sends the picked friend's card into that chat and closes this screen.
 */
public class FriendActivity extends BaseFragmentActivity {

    private static final String TITLE = "会友";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        setTitleBar(TITLE);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Fragment fragment = extras != null && extras.getInt("type", 0) == 1
                    ? FriendListFragemnt.newInstance(extras) : new FriendFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fg_user_detail, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
