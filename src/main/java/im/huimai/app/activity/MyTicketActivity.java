/*
 * Shows three ticket pages in a ViewPager under a three-button RadioGroup, with a thin indicator
 * view that slides beneath the checked button. Checking a button animates the indicator and
 * switches the page. Swiping to a page checks the matching button, which re-enters
 * onCheckedChanged, so both paths share one animation routine. indicatorOffset carries the
 * indicator's resting x between animations, and a broadcast receiver registered in onCreate and
 * unregistered in onDestroy reloads the first two pages after a sign success action.
 */
package im.huimai.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.MyFragmentPageAadpter;
import im.huimai.app.fragment.TicketsFragment;
import im.huimai.app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTicketActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;
    @Bind(R.id.rb_no_registration)
    RadioButton rb_no_registration;
    @Bind(R.id.rb_registration)
    RadioButton rb_registration;
    @Bind(R.id.rb_expired)
    RadioButton rb_expired;
    @Bind(R.id.select)
    View select;
    @Bind(R.id.vp_ticket)
    ViewPager vp_ticket;
    /**
     * Kept as a field so the broadcast receiver can reach the page fragments through getItem.
     */
    MyFragmentPageAadpter pagerAdapter;

    /**
     * Only ever 0, tabWidth or 2 * tabWidth, as recomputed from the checked button at the end of
     * onCheckedChanged; it starts at 0, the first tab's position.
     */
    private float indicatorOffset;// 每次动画结束之后新的位移基准
    /**
     * One third of the screen width in pixels, e.g. 1080 / 3 = 360; both the indicator's width and
     * its x targets derive from it.
     */
    private int tabWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets);
        ButterKnife.bind(this);
        tabWidth = ScreenUtils.getScreenWidth(this) / 3;
        initIntentFilter();
        // The indicator is one tab wide and R.dimen.layout_dpi_2dp tall; the dimension's float
        // pixel value is truncated to int.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth,
                (int) getResources().getDimension(R.dimen.layout_dpi_2dp));
        select.setLayoutParams(params);
        bindListeners();
        setupViewPager();
        // Registered at the end of onCreate, after pagerAdapter exists, because onReceive
        // dereferences it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.huimai.app.ACTION_SIGN_SUCCESS");
        registerReceiver(signSuccessReceiver, filter);
    }

    @SuppressWarnings("deprecation")
    private void initIntentFilter() {
        // Sets the title bar and assigns the view fields by id lookup from the content view set in
        // onCreate.
        setTitleBar("我的门票");
        radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
        rb_no_registration = (RadioButton) this.findViewById(R.id.rb_no_registration);
        rb_registration = (RadioButton) this.findViewById(R.id.rb_registration);
        rb_expired = (RadioButton) this.findViewById(R.id.rb_expired);
        select = this.findViewById(R.id.select);
        vp_ticket = (ViewPager) this.findViewById(R.id.vp_ticket);
    }

    private void bindListeners() {
        // This activity is both listeners: button checks go to onCheckedChanged and page
        // selections to onPageSelected.
        radioGroup.setOnCheckedChangeListener(MyTicketActivity.this);
        vp_ticket.setOnPageChangeListener(MyTicketActivity.this);
    }

    //	按照标签数量设置pager，RadioGroup变化ViewPager变化是跟随关联的
    private void setupViewPager() {
        // Page order matches button order: argument 1 for rb_no_registration, 2 for
        // rb_registration and 3 for rb_expired, matching the indices 0 to 2 used in onPageSelected
        // and onCheckedChanged.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(TicketsFragment.newInstance(1));
        fragments.add(TicketsFragment.newInstance(2));
        fragments.add(TicketsFragment.newInstance(3));
        pagerAdapter = new MyFragmentPageAadpter(getSupportFragmentManager(), fragments);
        vp_ticket.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page within reach of the current one, so all
        // three fragments stay alive for the receiver's reloads.
        vp_ticket.setOffscreenPageLimit(2);
        vp_ticket.setCurrentItem(0);
    }

    /**
     * Left empty, so the indicator moves only when a page is selected, not while the user drags.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Checking the button fires onCheckedChanged, which moves the indicator and calls
        // setCurrentItem with the page already showing. Indices outside 0 to 2 are ignored.
        switch (index) {
            case 0:
                rb_no_registration.setChecked(true);
                break;
            case 1:
                rb_registration.setChecked(true);
                break;
            case 2:
                rb_expired.setChecked(true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int checkedid) {
        // A fresh set is built for each change. Each branch slides the indicator horizontally from
        // its last resting x to the chosen tab's x over 200 ms; e.g. going from the first tab to
        // the third on a 1080-px screen runs from 0 to 720.
        AnimationSet animationSet = new AnimationSet(true);
        Log.i("MyTicketActivity", "checkedid=" + checkedid);
        if (checkedid == R.id.rb_no_registration) {
            animationSet.addAnimation(new TranslateAnimation(indicatorOffset, 0, 0, 0));
            animationSet.setFillBefore(true);
            // fillAfter keeps the indicator drawn at the end x because a view animation does not
            // move the view's layout position. indicatorOffset must match that x so the next
            // animation starts from it.
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            select.startAnimation(animationSet);
            vp_ticket.setCurrentItem(0);
        } else if (checkedid == R.id.rb_registration) {
            animationSet.addAnimation(new TranslateAnimation(indicatorOffset, tabWidth, 0, 0));
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            select.startAnimation(animationSet);
            vp_ticket.setCurrentItem(1);
        } else if (checkedid == R.id.rb_expired) {
            animationSet.addAnimation(new TranslateAnimation(indicatorOffset, 2 * tabWidth, 0, 0));
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            select.startAnimation(animationSet);
            vp_ticket.setCurrentItem(2);
        }
        // Recomputed from whichever button is now checked; an unmatched id starts no animation but
        // still resets the offset from the checked state.
        indicatorOffset = computeIndicatorOffset();
    }

    //	根据点了哪个标签计算出偏移坐标的位置
    private float computeIndicatorOffset() {
        // Stays 0 when no button is checked.
        float offset = 0;
        if (rb_no_registration.isChecked()) {
            offset = 0;
        } else if (rb_registration.isChecked()) {
            offset = tabWidth;
        } else if (rb_expired.isChecked()) {
            offset = tabWidth * 2;
        }
        return offset;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, replacing the default exit transition with the push-right
        // animations.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private BroadcastReceiver signSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first two pages, arguments 1 and 2, are reloaded; the third page is left as
            // is.
            if (intent.getAction().equals("im.huimai.app.ACTION_SIGN_SUCCESS")) {
                ((TicketsFragment)pagerAdapter.getItem(0)).reload();
                ((TicketsFragment)pagerAdapter.getItem(1)).reload();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration at the end of onCreate.
        unregisterReceiver(signSuccessReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
