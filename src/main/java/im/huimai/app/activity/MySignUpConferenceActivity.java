/*
 * Shows two ConferenceChildeSimpleFragment pages on the inherited tab layout. onCreate runs the
 * base setup, binds views, sets the title, names the two tabs and attaches the pager adapter. The
 * home item closes the screen, and resume and pause are reported to the analytics agent.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.MyFragmentPageAadpter;
import im.huimai.app.fragment.ConferenceChildeSimpleFragment;

public class MySignUpConferenceActivity extends BaseTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitleBar("我报名的会议");
        setTabTitles();
        setupViewPager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, but the call still falls through to super, and its
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setTabTitles() {
        rb_first.setText(getResources().getString(R.string.un_over));
        rb_second.setText(getResources().getString(R.string.is_over));
    }

    public void setupViewPager() {
        // Both pages share the first argument 2 and differ only in the second: 0 for the un_over
        // tab and 1 for the is_over tab.
        fragments
                .add(ConferenceChildeSimpleFragment.newInstance(2, 0));
        fragments
                .add(ConferenceChildeSimpleFragment.newInstance(2, 1));
        vp_tab.setAdapter(new MyFragmentPageAadpter(
                getSupportFragmentManager(), fragments));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for session tracking.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
