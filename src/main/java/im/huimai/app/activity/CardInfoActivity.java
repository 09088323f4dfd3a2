/*
 * Card detail screen that hosts a CardInfoFragment in R.id.fragment, built from the launching
 * intent's extras, and reports page start and end to Umeng analytics under PAGE_TITLE in onResume
 * and onPause.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.fragment.CardInfoFragment;

/**
 * 卡片详情
 */
public class CardInfoActivity extends BaseFragmentActivity {

    private static final String PAGE_TITLE = "名片详情";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        setTitleBar("名片详情");
        Bundle bundle = getIntent().getExtras();
        //页面切换
        if (savedInstanceState == null) {
            FragmentTransaction Fragment = getSupportFragmentManager().beginTransaction();
            CardInfoFragment cardInfoFrag = CardInfoFragment.newInstance(bundle);
            Fragment.add(R.id.fragment, cardInfoFrag).commit();
        }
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
