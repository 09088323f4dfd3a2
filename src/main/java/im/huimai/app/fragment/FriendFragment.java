package im.huimai.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.activity.GroupChatActivity;
import im.huimai.app.activity.NewFriendActivity;
import im.huimai.app.adapter.FriendAdapter;
import im.huimai.app.manage.FriendManager;
import im.huimai.app.model.FriendModel;
import im.huimai.app.model.NewFriendMessageModel;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.ui.IndexableListView;
import im.huimai.app.util.DipPxTransformUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend list screen with a header for the new-friend badge. List data arrives through the
 * FriendModel callbacks below, which replace friendList in place so the adapter keeps the same
 * list object.
 */
public class FriendFragment extends Fragment implements FriendModel.OnGetFriendListCallback {

    static final String TAG = FriendFragment.class.getName();

    private static final int REQUEST_CODE_NEW_FRIEND = 11;

    public static final String PAGE_NAME = "会友界面";

    int newFriendCount;
    TextView newFriendCountView;
    private TextView newCardCountView;
    private IndexableListView friendListView;
    private FriendAdapter friendAdapter;
    private LinearLayout newFriendLayout;
    private int pendingIndex;
    private View headerView;
    private boolean loaded = false;

    private List<FriendEntry> friendList = new ArrayList<>();


    /**
     * Registered on every onResume for three actions, but only ACTION_NEW_FRIEND changes anything
     * here: the badge is re-read from NewFriendMessageModel.
     */
    private BroadcastReceiver newFriendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("im.huimai.app.ACTION_NEW_FRIEND")) {
                refreshNewFriendCount();
            }

        }
    };

    /**
     * Paired with registerFriendChangeReceiver and onDestroyView. Any friend add, delete or accept
     * reloads the whole list rather than patching single rows.
     */
    private BroadcastReceiver friendChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "好友列表:newFriendReceive");
            if (intent.getAction().equals("im.huimai.app.ACTION_NEW_FRIEND") || intent.getAction().equals(
                    "im.huimai.app.ACTION_DELETE_FRIEND") || intent.getAction().equals("im.huimai.app.AGREE_FRIEND_REQUEST")) {
                Log.i(TAG, "好友列表改变");
                loadFriendList();
            } else if (intent.getAction().equals("ASK_CARD")) {
            } else if (intent.getAction().equals("SEND_CARD")) {
            }


        }

    };

    @Override
    public void onResume() {
        super.onResume();
        registerNewFriendReceiver();
        refreshNewFriendCount();
        MobclickAgent.onPageStart(PAGE_NAME);
        // -1 means no row is selected. Otherwise the selected friend is re-read by id and put back
        // at the same index, so list order is kept while that one row shows fresh data.
        int position = friendAdapter.getSelectedPosition();
        if (position != -1 && position < friendList.size()) {
            long friendId = friendList.get(position).getFriendId();
            FriendManager friendManager = new FriendManager(getActivity());
            FriendEntry newEntry = friendManager.getFriendById(friendId);
            if (newEntry != null) {
                friendList.remove(position);
                friendList.add(position, newEntry);
                friendAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(newFriendReceiver);
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    private void registerNewFriendReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.huimai.app.ACTION_NEW_FRIEND");
        filter.addAction("ASK_CARD");
        filter.addAction("SEND_CARD");
        getActivity().registerReceiver(newFriendReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_friends, null);
        bindViews(v);
        setupListView();
        // Only stores the unread count; the badge view is updated later by refreshBadge in
        // onActivityCreated.
        loadNewFriendCount();
        return v;
    }

    private void bindViews(View view) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_contacts, null);
        friendListView = (IndexableListView) view.findViewById(R.id.lv_friend);
        newFriendLayout = (LinearLayout) headerView.findViewById(R.id.ll_new_friend);
        newFriendCountView = (TextView) headerView.findViewById(R.id.tv_count_new_friend);
        newCardCountView = (TextView) headerView.findViewById(R.id.tv_count_new_card);
    }

    private void setupListView() {
        friendAdapter = new FriendAdapter(getActivity(), friendList);
        View lastView = new View(getActivity());
        lastView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DipPxTransformUtil
                .dipToPx(getActivity(), 50)));
        lastView.setOnClickListener(new View.OnClickListener() {
            //让最后一个itme不能响应点击事件

            @Override
            public void onClick(View v) {

            }
        });
        // The header must be added before setAdapter, because older Android versions do not allow
        // addHeaderView after an adapter is set.
        friendListView.addHeaderView(headerView);
        friendListView.addFooterView(lastView);
        friendListView.setAdapter(friendAdapter);
        friendListView.setFastScrollEnabled(true);

        // The badge and the stored unread count are both cleared before NewFriendActivity opens,
        // so returning to this screen shows no badge.
        newFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newFriendCountView.getVisibility() == View.VISIBLE) {
                    newFriendCountView.setVisibility(View.GONE);
                }
                newFriendCount = 0;
                NewFriendMessageModel messageModel = new NewFriendMessageModel(getActivity());
                messageModel.markAllFriendMessagesRead();
                Intent intent = new Intent(getActivity(), NewFriendActivity.class);
                startActivityForResult(intent, REQUEST_CODE_NEW_FRIEND);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        headerView.findViewById(R.id.ll_group_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GroupChatActivity.class));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // loaded lives on the fragment, not the view, so a recreated view does not reload the
        // list. The badge is still refreshed every time.
        if (!loaded) {
            loaded = true;
            loadFriendList();
        }
        refreshBadge();
        super.onActivityCreated(savedInstanceState);
        // Registered after super and unregistered in onDestroyView, so this receiver lives exactly
        // as long as the view.
        registerFriendChangeReceiver();
    }


    private void loadNewFriendCount() {
        NewFriendMessageModel messageModel = new NewFriendMessageModel(getActivity());
        newFriendCount = messageModel.countUnreadFriendMessages();
    }

    private void refreshBadge() {
        refreshNewFriendCount();
    }

    /**
     * Any count above 0 shows the number; 0 or below hides the badge.
     */
    final void refreshNewFriendCount() {
        NewFriendMessageModel messageModel = new NewFriendMessageModel(getActivity());
        newFriendCount = messageModel.countUnreadFriendMessages();
        if (newFriendCount > 0) {
            newFriendCountView.setVisibility(View.VISIBLE);
            newFriendCountView.setText(String.valueOf(newFriendCount));
        } else {
            newFriendCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the badge text, not newFriendCount. A hidden badge restarts at "1". A visible
     * one is parsed from its own text, so that text must always be a plain integer. Does nothing
     * before onCreateView has bound the view.
     */
    public void incrementNewFriendCount() {
        if (newFriendCountView != null) {
            if (newFriendCountView.getVisibility() == View.GONE) {
                newFriendCountView.setText("1");
                newFriendCountView.setVisibility(View.VISIBLE);
            } else {
                int curCount = Integer.valueOf(newFriendCountView.getText().toString());
                newFriendCountView.setText(String.valueOf(curCount + 1));
            }
        }
    }

    /**
     * Each call makes a new FriendModel and registers this fragment on it. Results come back
     * through onCachedFriendsLoaded and then onFriendListLoaded.
     */
    final void loadFriendList() {
        FriendModel friendModel = new FriendModel(getActivity());
        friendModel.registerCallback(FriendModel.OnGetFriendListCallback.class, this);
        friendModel.loadFriendList();
    }

    /**
     * Cached entries replace the list, and only this path broadcasts the chat-list refresh action
     * (spelled as the receivers expect).
     */
    @Override
    public void onCachedFriendsLoaded(List<FriendEntry> friendEntries) {
        friendList.clear();
        friendList.addAll(friendEntries);
        friendAdapter.notifyDataSetChanged();
        Intent intent = new Intent("im.huimai.app.REFRRESH_CHAT_LIST");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onFriendListLoaded(List<FriendEntry> friendEntries) {
        friendList.clear();
        friendList.addAll(friendEntries);
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * On failure the list currently shown stays as it is.
     */
    @Override
    public void onFriendListFailed() {
    }

    private void registerFriendChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.huimai.app.ACTION_NEW_FRIEND");
        filter.addAction("im.huimai.app.AGREE_FRIEND_REQUEST");
        filter.addAction("im.huimai.app.ACTION_DELETE_FRIEND");
        getActivity().registerReceiver(this.friendChangeReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "注销掉所有监听");
        getActivity().unregisterReceiver(friendChangeReceiver);
        super.onDestroyView();
    }

}
