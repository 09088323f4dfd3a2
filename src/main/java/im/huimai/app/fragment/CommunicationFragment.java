/*
 * Shows the chat list: conversations with friends and chat groups that have at least one message
 * in the chat SDK, ordered by their last message time, newest first. In the default mode the
 * need-sign group list is loaded beside them, and tapping a friend row opens a chat. In picker
 * mode (type 1) a share button posts the passed meet-up as a chat message to each checked
 * conversation. onActivityCreated sets up the adapter and registers a broadcast receiver for two
 * refresh actions, which onDestroy unregisters; the list is rebuilt there, on every onResume and
 * on each chat-list broadcast. All list data goes through the adapter, and showList keeps the
 * empty view and the list in step with its item count.
 */
package im.huimai.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import im.huimai.app.R;
import im.huimai.app.activity.PrivateChatActivity;
import im.huimai.app.activity.SceneActivity;
import im.huimai.app.adapter.ChatMessageHistoryAdapter;
import im.huimai.app.model.ChatGroupModel;
import im.huimai.app.model.FriendModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.ChatFriendEntry;
import im.huimai.app.model.entry.ChatGroupEntry;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.model.entry.NeedSignGroupEntry;
import im.huimai.app.model.entry.PartyEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 交流: the conversations (friends and chat groups with messages, newest first) under the groups
 * still waiting for check-in. With "type" 1 it is a picker: the checked conversations get the
 * "partyEntry" meet-up.
 */
public class CommunicationFragment extends BaseFragment {
    /**
     * 0 when there are no arguments or no "type" key. Only 1 switches to picker mode, and the
     * adapter receives it too.
     */
    private int type;
    private ChatMessageHistoryAdapter adapter;
    private ListView listView;
    private View emptyView;

    public static CommunicationFragment newInstance(Bundle args) {
        CommunicationFragment fragment = new CommunicationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_communicate, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the adapter is built because the adapter constructor takes it.
        type = getArguments() == null ? 0 : getArguments().getInt("type", 0);
        listView = (ListView) getView().findViewById(R.id.lv_chat_history);
        emptyView = getView().findViewById(R.id.tv_empty);
        adapter = new ChatMessageHistoryAdapter(getActivity(), type);
        listView.setAdapter(adapter);
        // Picker mode shows the share button and wires no row clicks. The normal mode wires row
        // clicks and loads need-sign groups instead.
        if (type == 1) {
            View share = getView().findViewById(R.id.tv_share);
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The meet-up to share is read from the arguments only at click time, as a
                    // Serializable under "partyEntry".
                    share((PartyEntry) getArguments().getSerializable("partyEntry"));
                }
            });
        } else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only friend-type rows open a chat. Clicks on other item types do nothing
                    // here.
                    ChatMessageHistoryAdapter.Item item = adapter.getChatItem(position);
                    if (item.type == ChatMessageHistoryAdapter.Item.TYPE_FRIEND) {
                        openChat((ChatFriendEntry) item.data);
                    }
                }
            });
            ChatGroupModel groupModel = new ChatGroupModel(getActivity());
            // The callback registered on this model gets the need-sign groups once
            // queryNeedSignGroups below has produced them.
            groupModel.registerCallback(ChatGroupModel.NeedSignCallBack.class, new ChatGroupModel.NeedSignCallBack() {
                @Override
                public void onNeedSignGroupsLoaded(List<NeedSignGroupEntry> list) {
                    // isAdded guards against updating the adapter after the fragment has been
                    // detached.
                    if (list != null && isAdded()) {
                        adapter.setGroupEntries(list);
                        showList();
                    }
                }

                @Override
                public void onError(String message) {
                }
            });
            groupModel.queryNeedSignGroups();
        }
        // Both actions go to one receiver, which tells them apart by action name.
        IntentFilter filter = new IntentFilter("im.huimai.app.REFRRESH_CHAT_LIST");
        filter.addAction("im.huimai.app.REFRRESH_NEED_GROUP_LIST");
        getActivity().registerReceiver(refreshReceiver, filter);
        // The first load happens here, after the adapter and views exist.
        loadConversations();
    }

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The need-group action re-runs the need-sign query on a new ChatGroupModel. Any other
            // action reloads the conversations.
            if ("im.huimai.app.REFRRESH_NEED_GROUP_LIST".equals(intent.getAction())) {
                new ChatGroupModel(getActivity()).queryNeedSignGroups();
            } else {
                loadConversations();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to the screen, so messages that arrived while away change the
        // order.
        loadConversations();
    }

    @Override
    public void onDestroy() {
        // Matches the registerReceiver in onActivityCreated, on the same activity context. Without
        // it, the activity would still hold the receiver after the fragment is gone.
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /** Friends and chat groups that have messages, the latest conversation first. */
    private void loadConversations() {
        // Returns early if onActivityCreated has not yet built the adapter.
        if (adapter == null) return;
        final List<ChatFriendEntry> entries = new ArrayList<>();
        // Friends whose conversation has no messages are dropped by conversationEntry. The rest
        // carry the friend fields that openChat later needs.
        for (FriendEntry friend : new FriendModel(getActivity()).getFriendList()) {
            ChatFriendEntry entry = conversationEntry(String.valueOf(friend.getFriendId()), friend.getFriendName(), friend.getAvatarPath());
            if (entry != null) {
                entry.setSex(friend.getFriend_sex());
                entry.setIsMyFriend(friend.getIsMyFriend());
                entry.setIsHisFriend(friend.getIsHisFriend());
                entry.setFriendType(friend.getFriendType());
                entries.add(entry);
            }
        }
        ChatGroupModel groupModel = new ChatGroupModel(getActivity());
        // Group rows are added to the same entries list that is sorted and handed to the adapter
        // below. They are marked chatType 2, with the conference id stored as a string.
        groupModel.registerCallback(ChatGroupModel.QueryChatGroupEntryAllCallBack.class, new ChatGroupModel.QueryChatGroupEntryAllCallBack() {
            @Override
            public void onChatGroupsLoaded(List<ChatGroupEntry> list) {
                for (ChatGroupEntry group : list) {
                    ChatFriendEntry entry = conversationEntry(group.getGroupid(), group.getGroup_name(), group.getChatgroup_logo());
                    if (entry != null) {
                        entry.setChatType(2);
                        entry.setConfId(String.valueOf(group.getConf_id()));
                        entries.add(entry);
                    }
                }
            }

            @Override
            public void onError(String message) {
            }
        });
        groupModel.queryAllChatGroups();
        // Newest first: b's time is compared against a's. If a last spoke at 1000 and b at 2000,
        // compare returns a positive number and b is placed before a.
        Collections.sort(entries, new Comparator<ChatFriendEntry>() {
            @Override
            public int compare(ChatFriendEntry a, ChatFriendEntry b) {
                return Long.compare(lastTime(b), lastTime(a));
            }
        });
        adapter.setFriendEntries(entries);
        showList();
    }

    private ChatFriendEntry conversationEntry(String id, String name, String avatarPath) {
        // A conversation counts only if it has a last message. Otherwise null is returned, and
        // both callers skip it.
        if (EMChatManager.getInstance().getConversation(id).getLastMessage() == null) return null;
        ChatFriendEntry entry = new ChatFriendEntry();
        entry.setUsername(id);
        entry.setNick(name);
        entry.setAvatarPath(avatarPath);
        return entry;
    }

    private static long lastTime(ChatFriendEntry entry) {
        // Looks up the conversation again by username. Every entry reaching the sort passed the
        // last-message test in conversationEntry.
        return EMChatManager.getInstance().getConversation(entry.getUsername()).getLastMessage().getMsgTime();
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        // Exactly one of the empty view and the list is visible, based on the adapter's total
        // count.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private void openChat(ChatFriendEntry entry) {
        Bundle extras = new Bundle();
        extras.putString("userId", entry.getUsername());
        extras.putString("chatName", entry.getNick());
        extras.putInt("chatType", entry.getChatType());
        // chatType 2 marks a group conversation. It opens SceneActivity with a ConferenceEntry
        // built from the stored id string; for example, "12" becomes confId 12.
        if (entry.getChatType() == 2) {
            ConferenceEntry conference = new ConferenceEntry();
            conference.setConfId(Long.valueOf(entry.getConfId()));
            conference.setConfName(entry.getNick());
            extras.putSerializable("conference", conference);
            openActivityWithExtras(SceneActivity.class, extras);
        } else {
            // A missing sex is passed as 0. userType becomes 1 only when friendType is 1, and 0
            // otherwise.
            extras.putInt("sex", entry.getSex() == null ? 0 : entry.getSex());
            extras.putString("chatAvatarPath", entry.getAvatarPath());
            // The friendship flags are passed as booleans, true only when the stored value is 1.
            extras.putBoolean("isMyFriend", entry.getIsMyFriend() == 1);
            extras.putBoolean("isHisFriend", entry.getIsHisFriend() == 1);
            extras.putInt("userType", entry.getFriendType() == 1 ? 1 : 0);
            openActivityWithExtras(PrivateChatActivity.class, extras);
        }
    }

    /** Sends the meet-up's bubble (text_type 1) into each checked conversation, then closes the picker. */
    private void share(PartyEntry party) {
        List<ChatFriendEntry> checked = adapter.getCheckedFriends();
        // With nothing checked, the method returns without sending anything, and the picker stays
        // open.
        if (checked.isEmpty()) return;
        UserEntry user = new NewUserModel(getActivity()).getLocalUserInfo();
        for (ChatFriendEntry entry : checked) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            // Group conversations are sent as GroupChat and all others as Chat, matching the
            // chatType set in loadConversations.
            message.setChatType(entry.getChatType() == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
            // The visible text is the local user's name followed by a fixed phrase. The meet-up
            // itself travels in the extra attributes below.
            message.addBody(new TextMessageBody(user.getName() + "分享了一个会一会"));
            message.setReceipt(entry.getUsername());
            message.setAttribute("nk", user.getName());
            message.setAttribute("ap", StringUtils.toLocalPath(user.getAvatarPath()));
            message.setAttribute("cn", user.getCompanyName());
            message.setAttribute("cp", user.getTitle());
            // The whole PartyEntry is serialized with Gson under "extend_message_content", and
            // text_type 1 marks this message as a shared meet-up.
            message.setAttribute("extend_message_content", new Gson().toJson(party));
            message.setAttribute("text_type", 1);
            // Adding the message to the local conversation before sending means it shows in that
            // conversation right away.
            EMChatManager.getInstance().getConversation(entry.getUsername()).addMessage(message);
            // The send callbacks are empty, so the screen closes without waiting for a send
            // result.
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
        // Broadcasts the chat-list refresh so that any listening list reloads and shows the new
        // last messages, then closes the picker activity.
        getActivity().sendBroadcast(new Intent("im.huimai.app.REFRRESH_CHAT_LIST"));
        getActivity().finish();
    }
}
