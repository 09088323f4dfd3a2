/*
 * Shows stored new-friend messages in a list with an empty-state view, reloading them from
 * NewFriendMessageModel at startup and on each new-friend broadcast. onCreate depends on its
 * order: views are looked up before the adapter is attached, and the adapter must exist before
 * loadMessages notifies it. A long press asks for confirmation, then deletes the message from
 * storage and from the list. On pause, if the adapter reports a request in progress, the activity
 * sends the same new-friend broadcast, and screen time is reported to the analytics agent under
 * TITLE.
 */
package im.huimai.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.NewFriendAdapter;
import im.huimai.app.model.NewFriendMessageModel;
import im.huimai.app.model.entry.NewFriendMessageEntry;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseFragmentActivity {
    /**
     * Page name passed to onPageStart and onPageEnd for analytics.
     */
    private static final String TITLE = "新的朋友";
    private TextView editView;
    private ListView friendList;
    NewFriendAdapter adapter;
    RelativeLayout emptyView;
    /**
     * Shared with the adapter and read by row position in the long-click listener; loadMessages
     * clears and refills it in place.
     */
    List<NewFriendMessageEntry> messages = new ArrayList<NewFriendMessageEntry>();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent matching the filter from onCreate triggers a reload. The work is run
            // through runOnUiThread so the list and view updates happen on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadMessages();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        setupTitle();
        // View lookups must come before setupList and loadMessages, which use friendList, adapter
        // and emptyView.
        initIntentFilter();
        setupList();
        loadMessages();
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.huimai.app.ACTION_NEW_FRIEND");
        // Registered after the first load, so later broadcasts refresh an already populated list.
        registerReceiver(receiver, filter);
    }

    private void initIntentFilter() {
        editView = (TextView) findViewById(R.id.tv_edit);
        friendList = (ListView) findViewById(R.id.lv_new_friend);
        emptyView = (RelativeLayout) findViewById(R.id.rl_no_conf);
    }

    private void setupTitle() {
        setTitleBar(getResources().getString(R.string.new_friend));
        ((TextView)findViewById(R.id.tv_back)).setText("会友");
    }

    private void setupList() {
        adapter = new NewFriendAdapter(this, messages);
        friendList.setAdapter(adapter);
        friendList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                confirmDelete(messages.get(arg2));
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * delete message after confirmation
     *
     * @param message
     */
    private void confirmDelete(final NewFriendMessageEntry message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("确定删除该消息么？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                NewFriendMessageModel model = new NewFriendMessageModel(NewFriendActivity.this);
                model.deleteFriendMessage(message);
                // The list drops the entry after storage does. The empty view is switched on only
                // when the last message is deleted.
                messages.remove(message);
                adapter.notifyDataSetChanged();
                if (messages.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        }).setPositiveButton("取消", null).create().show();
    }

    final void loadMessages() {
        NewFriendMessageModel model = new NewFriendMessageModel(this);
        List<NewFriendMessageEntry> models = model.getAllFriendMessages();
        // A null or empty result clears the current list and shows the empty view.
        messages.clear();
        if (models != null) {
            messages.addAll(models);
        }
        adapter.notifyDataSetChanged();
        // E.g. three messages hide the empty view; zero show it.
        emptyView.setVisibility(messages.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPause() {
        // The broadcast also reaches this activity's own receiver, which stays registered until
        // onDestroy, so it triggers a reload here as well as in any other listener.
        if (adapter.isRequesting()) {
            Intent intent = new Intent();
            intent.setAction("im.huimai.app.ACTION_NEW_FRIEND");
            sendBroadcast(intent);
        }
        super.onPause();
        MobclickAgent.onPause(this);
        // Paired with onPageStart in onResume, so the recorded page time spans the resumed period.
        MobclickAgent.onPageEnd(TITLE);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TITLE);
    }
}
