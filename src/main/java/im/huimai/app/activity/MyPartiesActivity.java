/*
 * Shows two PartyFragment pages under the inherited tabs. After the base onCreate runs, it titles
 * both radio tabs, adds the fragments to the inherited list and attaches the pager adapter.
 */
package im.huimai.app.activity;

import android.os.Bundle;

import im.huimai.app.R;
import im.huimai.app.adapter.MyFragmentPageAadpter;
import im.huimai.app.fragment.PartyFragment;

public class MyPartiesActivity extends BaseTabActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabTitles();
        setupViewPager();
        setTitleBar(getResources().getString(R.string.party_from_me));
    }

    public void setTabTitles() {
        rb_first.setText(getResources().getString(R.string.my_party_join));
        rb_second.setText(getResources().getString(R.string.my_party));
    }

    public void setupViewPager() {
        // Added first, to pair with the first tab title from my_party_join; the argument-0 page
        // follows under the second title.
        fragments.add(PartyFragment.newInstance(1));
        fragments.add(PartyFragment.newInstance(0));
        vp_tab.setAdapter(new MyFragmentPageAadpter(getSupportFragmentManager(), fragments));
    }

}
