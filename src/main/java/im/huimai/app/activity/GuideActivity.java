/*
 * Onboarding pager. It shows four inflated pages, each with its own background image, inside
 * MyPagerAdapter, with a CirclePageIndicator styled in white. The start button just closes the
 * screen when the activity was opened with the "fromAbout" extra. Otherwise it checks the stored
 * login access token and moves on to MainActivity or LoginActivity. Page start and end are
 * reported to MobclickAgent under the class name.
 */
package im.huimai.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.MyPagerAdapter;
import im.huimai.app.application.MyApplication;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.ui.CirclePageIndicator;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    /**
     * Holds the page views in display order; the adapter is built over this list.
     */
    private List<View> pages = new ArrayList<>();
    private CirclePageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.activity_guide);
        initIntentFilter();
        initPages();
    }

    private void initIntentFilter() {
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        findViewById(R.id.tv_start_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With fromAbout set, the guide only closes and returns to the screen that opened
                // it, with no further navigation.
                if (getIntent().getBooleanExtra("fromAbout", false)) {
                    finish();
                } else {
                    LocalDataManager.getInstance();
                    // A stored access token means the user is already logged in
                    if (StringUtils.isValidString(LocalDataManager.LoginManager.getLoginInfo(MyApplication.appContext).getAccessToken())) {
                        // Both branches pass true to startActivityMaybeFinish and then apply the
                        // same left push transition.
                        startActivityMaybeFinish(MainActivity.class, true);
                        pushLeftTransition();
                    } else {
                        startActivityMaybeFinish(LoginActivity.class, true);
                        pushLeftTransition();
                    }
                }
            }
        });
    }

    /**
     * Each page inflates the same vp_guide layout with no parent, and only its background drawable
     * differs; the order of the add calls is the order of the pages.
     */
    private void initPages() {
        View page = LayoutInflater.from(this).inflate(R.layout.vp_guide, null);
        ((ImageView) page.findViewById(R.id.iv_bg)).setImageResource(R.drawable.splash_bg_first);
        pages.add(page);
        page = LayoutInflater.from(this).inflate(R.layout.vp_guide, null);
        ((ImageView) page.findViewById(R.id.iv_bg)).setImageResource(R.drawable.splash_bg_second);
        pages.add(page);
        page = LayoutInflater.from(this).inflate(R.layout.vp_guide, null);
        ((ImageView) page.findViewById(R.id.iv_bg)).setImageResource(R.drawable.splash_bg_third);
        pages.add(page);
        page = LayoutInflater.from(this).inflate(R.layout.vp_guide, null);
        ((ImageView) page.findViewById(R.id.iv_bg)).setImageResource(R.drawable.splash_bg_four);
        pages.add(page);
        pagerAdapter = new MyPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

        // The indicator is attached after the adapter is set, so it tracks the four pages.
        indicator.setViewPager(viewPager);
        indicator.setFillColor(Color.WHITE);
        indicator.setStrokeColor(Color.WHITE);
        // The stroke width is 1dp converted to pixels for the current display density.
        indicator.setStrokeWidth(DipPxTransformUtil.dipToPx(this, 1.0F));
        indicator.setPageColor(getResources().getColor(R.color.transplant));
        indicator.setTimes(5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The class name serves as the analytics page name, and onPause ends the page under the
        // same name.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
