/*
 * Shows a tabbed pager of conference lists with a row of radio-button tabs above it and keeps the
 * two in step. onCreate builds three fixed pages, creates the adapter over the shared fragments
 * list, reads the stored city name and starts an async seminar load. Each loaded seminar appends
 * one page and one tab in the same order, so a tab's child index in the group is meant to match
 * its page index. Checking a tab moves the pager, and selecting a page checks the matching tab and
 * scrolls the tab strip to center it.
 */
package im.huimai.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import im.huimai.app.R;
import im.huimai.app.activity.SelectCityActivity;
import im.huimai.app.adapter.MyFragmentPageAadpter;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.SeminarModel;
import im.huimai.app.model.entry.SeminarEntry;
import im.huimai.app.model.entry.TradeEntry;
import im.huimai.app.ui.CenterLockHorizontalScrollview;
import im.huimai.app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SquareFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Passed to the hosting activity's startActivityForResult, so the result goes to that
     * activity's onActivityResult, not to this fragment.
     */
    private final static int REQUEST_CODE_SELECT_CITY = 10;

    RadioGroup categoryGroup;
    private ViewPager viewPager;
    CenterLockHorizontalScrollview categoryScrollView;

    private TradeEntry trade;
    private TextView locationView;
    private TextView titleView;

    /**
     * Read from LocalDataManager in onCreate, shown in locationView, and replaced through
     * setCityName.
     */
    private String cityName;

    /**
     * Pager pages, shared by reference with pagerAdapter: three fixed pages first, then one per
     * seminar in the order they load.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();

    MyFragmentPageAadpter pagerAdapter = null;

    /**
     * Kept across view recreation so onCreateView can rebuild the seminar tabs, since
     * addTradeButton drops buttons while categoryGroup is null.
     */
    List<SeminarEntry> seminars = new ArrayList<SeminarEntry>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fixed pages must be in the list before the adapter is built, and loadSeminars must
        // run after the adapter exists because its callback calls notifyDataSetChanged.
        initTradeEntries();
        pagerAdapter = new MyFragmentPageAadpter(getChildFragmentManager(), fragments);

        cityName = LocalDataManager.getCityEntry().getCityName();
        loadSeminars();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_conference, null);
        findViews(view);
        initListeners(view);
        // Re-adds tabs for seminars that were loaded before this view existed, using the same
        // pattern 3 entries that the load callback builds.
        if(seminars.size() > 0) {
            for(SeminarEntry entry : seminars) {
                TradeEntry tmp = new TradeEntry();
                tmp.setPattern(3);
                tmp.setSeminarId(entry.getSeminarId());
                tmp.setTradeName(entry.getSeminarName());
                addTradeButton(tmp);
            }
        }

        return view;
    }

    private void initListeners(View view) {

        locationView.setText(cityName);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                getActivity().startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        titleView.setText("广场");
        view.findViewById(R.id.iv_btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popMenu.show(view);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(SquareFragment.this);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(0);


        // Registered before the first child is checked, so checking it runs onCheckedChanged and
        // shows page 0.
        categoryGroup.setOnCheckedChangeListener(this);
        categoryGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        ((RadioButton) categoryGroup.getChildAt(0)).setChecked(true);
    }

    private void findViews(View view) {

        titleView = (TextView) view.findViewById(R.id.tv_title);
        categoryScrollView = (CenterLockHorizontalScrollview) view.findViewById(R.id.hsv_category);
        categoryScrollView.setSmoothScrollingEnabled(true);
        categoryGroup = (RadioGroup) view.findViewById(R.id.rg_category);

        viewPager = (ViewPager) view.findViewById(R.id.vp_dif_conf);
        viewPager.requestDisallowInterceptTouchEvent(true);

        locationView = (TextView) view.findViewById(R.id.tv_location);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Stays 0 when no RadioButton child has checkId; for example, a checkId on the third child
        // gives index 2, which works only while child order matches the fragments order.
        int index = 0;
        for(int i=0;i<radioGroup.getChildCount();i++){
            View child = radioGroup.getChildAt(i);
            if(child instanceof RadioButton){
                RadioButton button = (RadioButton)child;
                if(button.getId() == checkId){
                    index = i;
                    break;
                }
            }
        }
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

        // Guards pages that have no tab at that index; checking the tab re-enters
        // onCheckedChanged, which asks for the page already shown.
        if(null != categoryGroup.getChildAt(i)) {
            ((RadioButton) categoryGroup.getChildAt(i)).setChecked(true);
            scrollTabToPosition(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void initTradeEntries(){

        // Fixed pages use patterns 1, 2 and 9 at positions 0 to 2, while seminar pages use pattern
        // 3.
        TradeEntry newest = new TradeEntry();
        newest.setTradeName("最新");
        newest.setPattern(1);
        newest.setPosition(0);

        TradeEntry hot = new TradeEntry();
        hot.setTradeName("热门");
        hot.setPattern(2);
        hot.setPosition(1);

        trade = new TradeEntry();
        trade.setTradeName("往期");
        trade.setPattern(9);
        trade.setPosition(2);

        ConferenceChildFragment newestFragment = ConferenceChildFragment.newInstance(newest);
        ConferenceChildFragment hotFragment = ConferenceChildFragment.newInstance(hot);
        ConferenceChildFragment tradeFragment = ConferenceChildFragment.newInstance(trade);

        fragments.add(newestFragment);
        fragments.add(hotFragment);
        fragments.add(tradeFragment);
    }

    private void scrollTabToPosition(final int position) {
        // Deferred to the next layout pass so getLeft and getWidth of a newly added or checked tab
        // hold measured values rather than zero.
        categoryScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed first so each call scrolls only once, not on every later layout.
                        categoryScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                        View view = categoryGroup.getChildAt(position);
                        // scroll so that the selected tab sits in the middle of the screen
                        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
                        // Example: screen 1080, tab left 900, width 200 gives centerX 360 and
                        // finalPosition 460, so the tab's center at 1000 sits 540 pixels in, the
                        // middle of the screen.
                        int centerX = view.getLeft() - screenWidth / 2;
                        int finalPosition = view.getWidth() / 2 + centerX;
                        categoryScrollView.smoothScrollTo(finalPosition, 0);
                    }
                });
    }

    /**
     * Needs onCreateView to have run, since viewPager is assigned only in findViews.
     */
    public void setCurrentPage(int position){
        viewPager.setCurrentItem(position);
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        // Before the view exists, only the field is set, and initListeners shows it once the view
        // is built.
        if(null != locationView) {
            locationView.setText(cityName);
        }
    }

    private void loadSeminars() {
        SeminarModel model = new SeminarModel();
        model.registerCallback(SeminarModel.OnGetSeminarsCallback.class, new SeminarModel.OnGetSeminarsCallback() {
            @Override
            public void onSuccess(List<SeminarEntry> entries) {
                // A detached fragment has no activity, so the result is dropped without touching
                // the UI.
                if(null == getActivity()) {
                    return;
                }
                if(null != entries && entries.size() > 0) {
                    // Stored so a later onCreateView can recreate the tabs; each page and its tab
                    // are appended together, which keeps indices aligned.
                    seminars.addAll(entries);
                    for (SeminarEntry entry : entries) {
                        TradeEntry tmp = new TradeEntry();
                        tmp.setPattern(3);
                        tmp.setSeminarId(entry.getSeminarId());
                        tmp.setTradeName(entry.getSeminarName());
                        ConferenceChildFragment f = ConferenceChildFragment.newInstanceWithSeminar(tmp, entry);
                        fragments.add(f);
                        addTradeButton(tmp);
                    }
                    // Called once after the loop so the pager picks up every new page in one pass.
                    pagerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure() {
                if(null != getActivity()) {
                    Toast.makeText(getActivity(), "获取专题失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        model.loadSeminars();
    }

    private void addTradeButton(TradeEntry trade) {
        RadioButton button = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.item_checkbox, null);
        RadioGroup.LayoutParams tmp = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.MATCH_PARENT);
        tmp.setMargins(0,0,0,0);
        button.setLayoutParams(tmp);
        button.setText(trade.getTradeName());
        // The seminar id becomes the view id, which onCheckedChanged matches against checkId to
        // find the tab's index.
        button.setId(trade.getSeminarId());
        // Checks the button through its parent group explicitly, so the group's checked id and its
        // listener follow the click.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RadioGroup) view.getParent()).check(view.getId());
            }
        });
        // Without a view the button is dropped; onCreateView adds it again from seminars.
        if(null != categoryGroup) {
            categoryGroup.addView(button);
        }
    }
}
