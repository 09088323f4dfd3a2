/*
 * Card list screen that hosts a CardListFragment, built from the launching intent's extras, in
 * R.id.fragment and reports page start and end to Umeng analytics in onResume and onPause.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.fragment.CardListFragment;

public class CardListActivity extends BaseFragmentActivity {

    private static final String PAGE_TITLE = "我的名片夹";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        setTitleBar("我的名片");
        // Only on first creation, so a fragment restored by the fragment manager is not added a
        // second time.
        if (savedInstanceState == null) {
            initIntentFilter();
        }
    }

    /**
     * Private to this class and separate from the base class's private method of the same name.
     */
    private void initIntentFilter() {
        //页面切换
        FragmentTransaction Fragment = getSupportFragmentManager().beginTransaction();
        CardListFragment cardFrag = CardListFragment.newInstance(getIntent().getExtras());
        Fragment.add(R.id.fragment, cardFrag).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(PAGE_TITLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(PAGE_TITLE);
    }
}
