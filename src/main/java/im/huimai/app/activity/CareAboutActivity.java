/*
 * Lets the user pick trades to follow from a three-column grid. onCreate wires the "完成" button,
 * registers two TradeModel callbacks, then shows a progress dialog and loads the user's trade
 * list. The list callback builds the adapter, and the button sends the adapter's checked ids
 * through subscribeTrade. On subscribe success the "from" field decides the next step: 0 opens
 * MainActivity, any other value closes the screen. Every callback checks isFinishing before it
 * touches the UI.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.CareAboutAdapter;
import im.huimai.app.decoration.TradeItemDecoration;
import im.huimai.app.model.TradeModel;
import im.huimai.app.model.entry.MyTradeEntry;

import java.util.List;

/**
 * 我关注的行业: the trades as checkboxes, the followed ones checked; "完成" subscribes the checked
 * ones. Extra "from": 0 after the profile completion of a first login (goes on to the home
 * screen), 1 from the Mine tab (closes).
 */
public class CareAboutActivity extends BaseFragmentActivity {

    private static final String PAGE_NAME = "我关注的行业";
    private RecyclerView recyclerView;
    private CareAboutAdapter adapter;
    private TradeModel tradeModel;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_about);
        setTitleBar(PAGE_NAME);
        // Defaults to 1, so a launch without the extra behaves like the Mine tab case and just
        // closes after saving.
        from = getIntent().getIntExtra("from", 1);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new TradeItemDecoration(this));
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("完成");
        findViewById(R.id.rl_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after the trade list has loaded, so a click before that,
                // or after a failed load, does nothing.
                if (adapter == null) {
                    return;
                }
                showProgressDialog();
                tradeModel.subscribeTrade(adapter.getSubscribedTradeIds());
            }
        });
        // Assigned after the click listener is set, but the listener reads tradeModel only when
        // clicked, and by then onCreate has finished.
        tradeModel = new TradeModel(this);
        tradeModel.registerCallback(TradeModel.GetMyTradeListCallback.class, new TradeModel.GetMyTradeListCallback() {
            @Override
            public void onSuccess(List<MyTradeEntry> data) {
                if (!isFinishing()) {
                    dismissProgressDialog();
                    adapter = new CareAboutAdapter(CareAboutActivity.this, data);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(String message) {
                if (!isFinishing()) {
                    dismissProgressDialog();
                    showToastMessage(message);
                }
            }
        });
        tradeModel.registerCallback(TradeModel.DoSubscribeCallBack.class, new TradeModel.DoSubscribeCallBack() {
            @Override
            public void onSuccess() {
                if (!isFinishing()) {
                    dismissProgressDialog();
                    // Only 0 goes on to the home screen; any other value, including the default 1,
                    // closes with a right slide.
                    if (from == 0) {
                        startActivityMaybeFinish(MainActivity.class, true);
                        pushLeftTransition();
                    } else {
                        finish();
                        pushRightTransition();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                if (!isFinishing()) {
                    dismissProgressDialog();
                    showToastMessage(message);
                }
            }
        });
        // Both callbacks are registered before this request is sent, so its reply has a listener
        // to reach.
        showProgressDialog();
        tradeModel.getMyTradeList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(PAGE_NAME);
    }
}
