/*
 * Two-tab screen that keeps a RadioGroup and a ViewPager in step while a thin indicator view
 * slides under the checked tab. onCreate sets the layout, binds the views and sizes the indicator
 * from tabCount. Checking a radio button moves the indicator and the pager. Selecting a page
 * checks the matching radio button.
 */
package im.huimai.app.activity;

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

import im.huimai.app.R;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseTabActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;
    @Bind(R.id.rb_first)
    RadioButton rb_first;
    @Bind(R.id.rb_second)
    RadioButton rb_second;
    @Bind(R.id.select)
    View select;

    @Bind(R.id.vp_tab)
    ViewPager vp_tab;

    /**
     * Width of one tab in pixels: the screen width divided by tabCount.
     */
    private int tabWidth;
    /**
     * Left edge of the indicator after the last animation, used as the start of the next one.
     */
    private float currentOffset;

    protected int tabCount=2;
    protected List<Fragment> fragments=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab);
        // Views must be bound before initIntentFilter, which uses select, radioGroup and vp_tab.
        ButterKnife.bind(this);

        initIntentFilter();
    }




    public void initIntentFilter() {
        // For example, a 1080 px screen with tabCount 2 gives 540 px per tab.
        tabWidth = ScreenUtils.getScreenWidth(this) / tabCount;

        // The indicator is as wide as one tab and 2 dp tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, DipPxTransformUtil.dipToPx(this, 2.0F));
        select.setLayoutParams(lp);

        // 监听radioGroup
        radioGroup.setOnCheckedChangeListener(this);

        vp_tab.setOnPageChangeListener(this);

        vp_tab.setOffscreenPageLimit(1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int currentIndex = 0;
        AnimationSet set = new AnimationSet(true);
        Log.i("zj","checkedid="+checkedId);
        // Finds the child position of the checked button. Children that are not RadioButtons still
        // count toward the position, and an id that is not found leaves it at 0.
        for (int i = 0; i < group.getChildCount(); i++) {
            if(group.getChildAt(i) instanceof RadioButton){
                if (((RadioButton)group.getChildAt(i)).getId()==checkedId) {
                    currentIndex = i;
                    break;
                }
            }
        }
        // Maps child positions to pages: 0 stays 0, 2 becomes 1 and 4 becomes 2. For example, a
        // button at child 2 gives page 1 and, with 540 px tabs, an indicator target of 540 px.
        if (currentIndex == 2) {
            currentIndex = 1;
        }
        if (currentIndex == 4) {
            currentIndex = 2;
        }

        float toX = tabWidth * currentIndex;
        // The translation runs from the last offset to the new tab's left edge. fillAfter keeps
        // the indicator there after the 200 ms animation, because its layout position never
        // changes.
        set.addAnimation(new TranslateAnimation(currentOffset, toX, 0, 0));
        set.setFillBefore(true);
        set.setFillAfter(true);
        set.setDuration(200);

        select.startAnimation(set);

        // Changing the page leads to onPageSelected, which checks the button that is already
        // checked.
        vp_tab.setCurrentItem(currentIndex);

        // Stored as the start of the next animation; it equals toX.
        currentOffset = calculateOffset(currentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The reverse of the mapping in onCheckedChanged: page 1 checks child 2, page 0 checks
        // child 0, and any other page checks nothing.
        if(position==1){
            if(radioGroup.getChildAt(position+1) instanceof RadioButton){
                ((RadioButton)radioGroup.getChildAt(position+1)).setChecked(true);
            }
        }else if(position==0){
            if(radioGroup.getChildAt(position) instanceof RadioButton){
                ((RadioButton)radioGroup.getChildAt(position)).setChecked(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float calculateOffset(int currentIndex) {
        float offset;

        offset = tabWidth * currentIndex;

        return offset;
    }
}
