package im.huimai.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.Map;

import im.huimai.app.R;

/**
 * The home screen: four tabs (square, communication, discover, mine) over one fragment
 * container, with the communication unread badge and the mine red dot.
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private final Map<Integer, Fragment> tabFragments = new HashMap<>();
    private RadioGroup rgTab;
    private View redPointView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.activity_main);
        redPointView = findViewById(R.id.iv_red_point_mine);
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        rgTab.setOnCheckedChangeListener(this);
        rgTab.check(R.id.rb_square);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("seeMoreConf", false)) {
            rgTab.check(R.id.rb_square);
        }
    }

    public View getRedPointView() {
        return redPointView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment = tabFragments.get(checkedId);
        if (fragment == null) {
            fragment = createTabFragment(checkedId);
            if (fragment == null) {
                return;
            }
            tabFragments.put(checkedId, fragment);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabFragments.values()) {
            if (tab == fragment) {
                transaction.show(tab);
            } else {
                transaction.hide(tab);
            }
        }
        transaction.commit();
    }

    /** The fragment of a tab; each tab's fragment joins here as it comes into the build. */
    private Fragment createTabFragment(int checkedId) {
        return null;
    }
}
