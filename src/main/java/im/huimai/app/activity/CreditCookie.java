/*
 * Shows a static screen from activity_credit_cookie with a fixed title bar text. It reports page
 * start and end to MobclickAgent in onResume and onPause, under a page name that differs from that
 * title bar text.
 */
package im.huimai.app.activity;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;

public class CreditCookie extends BaseFragmentActivity{

    private static final String title = "彩蛋"; //页面标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_cookie);
        setTitleBar("晨曦团队");
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟统计
        MobclickAgent.onPageStart(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(title);//友盟统计
    }
}
