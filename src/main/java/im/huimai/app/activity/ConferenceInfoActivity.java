/*
 * Shows one conference on three swipeable pages (introduction, participants, data) under a row of
 * three radio tabs with a sliding indicator image. The conference comes from the launching
 * intent's "conference" extra. Tab taps and page swipes both end in onCheckedChanged: a swipe
 * checks the matching tab in onPageSelected, and a tab check animates the indicator and moves the
 * pager. setDataCount and setAttendeeCount rebuild the participant tab label.
 */
package im.huimai.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.MyFragmentPageAadpter;
import im.huimai.app.fragment.ConferenceIntroFragment;
import im.huimai.app.fragment.ConferenceParticipantsFragment;
import im.huimai.app.fragment.DataFragment;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ConferenceInfoActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * ButterKnife.bind fills these fields in onCreate, so they are null before it runs.
     */
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;
    @Bind(R.id.tab_radio1)
    RadioButton tab_radio1;
    @Bind(R.id.tab_radio2)
    RadioButton tab_radio2;
    @Bind(R.id.tab_data)
    RadioButton tab_data;
    @Bind(R.id.checked_img)
    ImageView checked_img;
    @Bind(R.id.view_pager)
    ViewPager view_pager;

    /**
     * The indicator's x position in pixels after the last tab change, used as the start of the
     * next slide.
     */
    private float checkedOffset;
    private int tabWidth;
    private MyFragmentPageAadpter pagerAdapter;

    /**
     * Both counts are kept so that either setter can show their sum on the participant tab.
     */
    private int dataCount = 0;
    private int attendeeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_info);
        ButterKnife.bind(this);
        setTitleBar("会议详情");
        initIntentFilter();
        loadFragments();
    }

    /**
     * 重写onResume方法
     */
    @Override
    protected void onResume() {
        // Opens on the participant page when the intent asks for it, and onPageSelected then
        // checks the matching tab.
        if (this.getIntent().getBooleanExtra("toAttendee", false)) {
            view_pager.setCurrentItem(1);
        }
        super.onResume();
        MobclickAgent.b(this);
    }

    private void initIntentFilter() {
        // Each tab and the indicator are one third of the screen wide. For example, a 1080-pixel
        // screen gives 360, so the indicator sits at 0, 360 or 720.
        tabWidth = ScreenUtils.getScreenWidth(this) / 3;
        LinearLayout.LayoutParams checked_img_params = new LinearLayout.LayoutParams(tabWidth, (int) getResources().getDimension(R.dimen.tab_checked_img_height));
        checked_img.setLayoutParams(checked_img_params);
        radioGroup.setOnCheckedChangeListener(this);
        view_pager.setOnPageChangeListener(this);
        // A limit of 2 keeps all three pages alive, so switching tabs does not recreate them.
        view_pager.setOffscreenPageLimit(2);

    }

    /**
     * 页面再次被启动时调用，需要时切换到参会人员页并刷新
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when the activity is launched again. The cast relies on page 1 being the
        // participants fragment, as loadFragments orders it.
        if (intent.getBooleanExtra("toAttendee", false)) {
            view_pager.setCurrentItem(1);
            ((ConferenceParticipantsFragment)pagerAdapter.getItem(1)).refresh();
        }
        super.onNewIntent(intent);
    }

    synchronized public void setParticipantTabText(String participantCount) {
        tab_radio2.setText("参会人员(" + participantCount + ")");
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
        // For example, attendeeCount 5 and dataCount 3 put 8 in the label.
        setParticipantTabText(String.valueOf(attendeeCount + dataCount));
    }

    public void setAttendeeCount(int attendeeCount) {
        this.attendeeCount = attendeeCount;
        setParticipantTabText(String.valueOf(dataCount + attendeeCount));
        // Needs the "conference" extra and a cache entry for its id. The new count is written into
        // that entry, and lastRequestTime is stamped with the current time.
        ConferenceEntry confEntry = (ConferenceEntry) getIntent().getExtras().get("conference");
        ConferenceListModel.conferenceCache.get(confEntry.getConfId()).setAttendCount(attendeeCount);
        ConferenceListModel.lastRequestTime = System.currentTimeMillis();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch slides the indicator over 200 ms from checkedOffset to the chosen tab's
        // offset. Fill-after holds the end position, because the animation does not move the
        // view's layout.
        AnimationSet animationSet = new AnimationSet(true);
        Log.i("conf","checkedid="+checkedId);
        if (checkedId == R.id.tab_radio1) {
            TranslateAnimation translateAnimation = new TranslateAnimation(checkedOffset, 0, 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            checked_img.startAnimation(animationSet);
            view_pager.setCurrentItem(0);
        } else if (checkedId == R.id.tab_radio2) {
            TranslateAnimation translateAnimation = new TranslateAnimation(checkedOffset, tabWidth, 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            checked_img.startAnimation(animationSet);
            view_pager.setCurrentItem(1);
        }else if (checkedId == R.id.tab_data) {
            TranslateAnimation translateAnimation = new TranslateAnimation(checkedOffset, tabWidth * 2, 0, 0);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            checked_img.startAnimation(animationSet);
            view_pager.setCurrentItem(2);
        }
        // Recomputed from the now-checked tab, so the next slide starts where this one ended.
        checkedOffset = computeCheckedOffset();
    }

    private void loadFragments() {
        Bundle bundle = this.getIntent().getExtras();

        // With no extras there is nothing to show, so the activity finishes without building pages
        // and pagerAdapter stays null.
        if (bundle == null) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return;
        }
        List<Fragment> fragments = new ArrayList<>();
        ConferenceEntry conferenceEntry = (ConferenceEntry) bundle.get("conference");
        // Replaces the fixed title set in onCreate. A 14-character name shows its first 10
        // characters plus "..".
        setTitleBar(conferenceEntry.getConfName().length() > 10 ? conferenceEntry.getConfName().substring(0, 10) + ".." : conferenceEntry.getConfName());
        // This order fixes the page indices 0, 1 and 2 that the tab handlers and onNewIntent
        // depend on.
        fragments.add(ConferenceIntroFragment.newInstance(conferenceEntry.getConfId()));
        fragments.add(ConferenceParticipantsFragment.newInstance(conferenceEntry));
        fragments.add(DataFragment.newInstance(conferenceEntry.getConfId()));
        pagerAdapter = new MyFragmentPageAadpter(getSupportFragmentManager(), fragments);
        view_pager.setAdapter(pagerAdapter);
        view_pager.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tabs in step with swipes, and each check fires onCheckedChanged.
        switch (position) {
            case 0:
                tab_radio1.setChecked(true);
                break;
            case 1:
                tab_radio2.setChecked(true);
                break;
            case 2:
                tab_data.setChecked(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the screen with the same slide transition used in loadFragments.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
    }

    /**
     * Maps the checked tab to 0, tabWidth or twice tabWidth, and returns 0 when no tab is checked.
     */
    private float computeCheckedOffset() {
        float offset = 0;
        if (tab_radio1.isChecked())
            offset = 0;
        else if (tab_radio2.isChecked())
            offset = tabWidth;
        else if (tab_data.isChecked())
            offset = tabWidth * 2;
        return offset;
    }
}
