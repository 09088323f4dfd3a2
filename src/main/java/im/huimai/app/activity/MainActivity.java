package im.huimai.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import im.huimai.app.R;
import im.huimai.app.fragment.CommunicationFragment;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.fragment.DiscoverFragment;
import im.huimai.app.fragment.MineFragment;
import im.huimai.app.fragment.SquareFragment;
import im.huimai.app.model.ChatModel;

/**
 * The home screen: four tabs (square, communication, discover, mine) over one fragment
 * container, with the communication unread badge and the mine red dot. The badges follow the
 * broadcasts of new chat messages, friend requests, cards and tickets; the city chosen from the
 * square tab (request 10) is announced with the LOCATION_CHANGE broadcast.
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private final Map<Integer, Fragment> tabFragments = new HashMap<>();
    private RadioGroup rgTab;
    private View redPointView;
    private TextView chatNumView;
    private final BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("im.huimai.app.REFRRESH_CHAT_NUM".equals(intent.getAction())) {
                refreshChatNum();
            } else {
                redPointView.setVisibility(View.VISIBLE);
                MineFragment mine = (MineFragment) tabFragments.get(R.id.rb_mine);
                if (mine == null) {
                    return;
                }
                if ("im.huimai.app.ACTION_NEW_FRIEND".equals(intent.getAction())) {
                    mine.refreshFriendBadge();
                } else if ("im.huimai.app.RECEIVE_CARD_MESSAGE".equals(intent.getAction())) {
                    mine.refreshCardBadge();
                } else {
                    mine.refreshTicketBadge();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.activity_main);
        redPointView = findViewById(R.id.iv_red_point_mine);
        chatNumView = (TextView) findViewById(R.id.tv_num_communication);
        IntentFilter filter = new IntentFilter("im.huimai.app.REFRRESH_CHAT_NUM");
        filter.addAction("im.huimai.app.ACTION_NEW_FRIEND");
        filter.addAction("im.huimai.app.RECEIVE_CARD_MESSAGE");
        filter.addAction("im.huimai.app.TICKET_CREATED");
        registerReceiver(badgeReceiver, filter);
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
            ((SquareFragment) tabFragments.get(R.id.rb_square)).setCurrentPage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshChatNum();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(badgeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            ((SquareFragment) tabFragments.get(R.id.rb_square)).setCityName(LocalDataManager.getCityEntry().getCityName());
            sendBroadcast(new Intent("im.huimai.app.LOCATION_CHANGE"));
        }
    }

    private void refreshChatNum() {
        int count = new ChatModel(this).getTotalUnReadCount();
        chatNumView.setText(String.valueOf(count));
        chatNumView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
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
        if (checkedId == R.id.rb_communication) return new CommunicationFragment();
        if (checkedId == R.id.rb_square) return new SquareFragment();
        if (checkedId == R.id.rb_discover) return new DiscoverFragment();
        if (checkedId == R.id.rb_mine) return new MineFragment();
        return null;
    }
}
