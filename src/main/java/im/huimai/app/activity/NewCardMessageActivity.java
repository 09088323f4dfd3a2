/*
 * Lists stored card messages with an empty-state layout and marks all of them read when the screen
 * opens. The entries list is shared with the adapter and refilled in place by refreshList, which
 * runs at startup and whenever the card message broadcast arrives. A tap opens the entry in
 * CardInfoActivity. A long press asks for confirmation, then deletes the entry from storage and
 * from the list.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import im.huimai.app.R;
import im.huimai.app.adapter.NewCardMessageAdapter;
import im.huimai.app.manage.CardMessageManager;
import im.huimai.app.model.NewCardMessageModel;
import im.huimai.app.model.entry.CardMessageEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewCardMessageActivity extends BaseFragmentActivity {
    @Bind(R.id.list_view)
    ListView list_view;
    @Bind(R.id.rl_no_conf)
    RelativeLayout rl_no_conf;

    /**
     * Created in initIntentFilter; refreshList calls notifyDataSetChanged on it, so that method
     * must run first.
     */
    NewCardMessageAdapter adapter;

    /**
     * The same list object is handed to the adapter and read by the click listeners by row
     * position, so it is cleared and refilled rather than replaced.
     */
    List<CardMessageEntry> entries = new ArrayList<CardMessageEntry>();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // registerReceiver without a handler delivers onReceive on the main thread, so the
            // list and views can be updated directly.
            if (intent.getAction().equals("im.huimai.app.RECEIVE_CARD_MESSAGE")) {
                refreshList();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped so that a failure to unregister, such as when the receiver was never registered,
        // is only logged.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_avtivity_list);
        ButterKnife.bind(this);
        // Marks every stored message as read before the list is built.
        loadMessages();
        setTitleBar("新的名片");
        // Must come before refreshList, which notifies the adapter created here.
        initIntentFilter();
        refreshList();
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.huimai.app.RECEIVE_CARD_MESSAGE");
        // Registered last, after the adapter exists, since onReceive calls refreshList.
        registerReceiver(receiver, filter);
    }

    private void initIntentFilter() {
        adapter = new NewCardMessageAdapter(this, entries);
        list_view.setAdapter(adapter);
        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // arg2 is the row position. Returning true consumes the long press, so the item
                // click listener does not also fire.
                confirmDelete(entries.get(arg2));
                return true;
            }
        });
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Bundle bundle = new Bundle();
                // The entry is passed under the key cardMessage, cast to Serializable to fit in
                // the Bundle.
                bundle.putSerializable("cardMessage", (Serializable) entries.get(arg2));
                NewCardMessageActivity.this.startActivityWithBundle(CardInfoActivity.class, bundle, false);

            }
        });
    }

    /**
     * delete message after confirmation
     *
     * @param conversation
     */
    private void confirmDelete(final CardMessageEntry conversation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The delete action sits on the negative button and cancel on the positive one. Cancel has
        // no listener, so it only closes the dialog.
        builder.setTitle("提示").setMessage("确定删除该消息么？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Deletes from storage first, then from the in-memory list. remove matches by
                // equals and does nothing if the entry is already gone.
                NewCardMessageModel model = new NewCardMessageModel(NewCardMessageActivity.this);
                model.deleteMessage(conversation);
                entries.remove(conversation);
                if (entries.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                    // Only shown here, never hidden, because a removal cannot make the list
                    // non-empty.
                    rl_no_conf.setVisibility(View.VISIBLE);
                }

            }
        }).setPositiveButton("取消", null).create().show();
    }

    /**
     * refresh message list
     */
    final void refreshList() {
        entries.clear();
        // Reads every stored message afresh each time. The empty layout is shown for zero entries
        // and hidden otherwise, e.g. after a broadcast brings in the first message.
        CardMessageManager friendMessageManager = new CardMessageManager(this);
        entries.addAll(friendMessageManager.getAllMessages());

        adapter.notifyDataSetChanged();
        if (entries.size() == 0) {
            rl_no_conf.setVisibility(View.VISIBLE);
        } else {
            rl_no_conf.setVisibility(View.GONE);
        }
    }

    private void loadMessages() {
        NewCardMessageModel model = new NewCardMessageModel(this);
        model.markAllRead();
    }
}
