package im.huimai.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import im.huimai.app.R;
import im.huimai.app.activity.BaseFragmentActivity;
import im.huimai.app.adapter.FriendAdapter;
import im.huimai.app.model.FriendModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.model.entry.RegistrationEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.ui.IndexableListView;
import im.huimai.app.util.StringUtils;

import java.util.List;

/**
 * Picks a friend and sends that friend's card into the chat named by the "chat_id" argument, then
 * closes the host activity.
 */
public class FriendListFragemnt extends BaseFragment {
    @Bind(R.id.lv_friend)
    IndexableListView lv_friend;
    private FriendAdapter adapter;
    private BaseFragmentActivity activity;
    private int type;
    private long confId;
    private String chatId;
    UserEntry user;
    RegistrationEntry registration;

    /**
     * Reads the arguments "type", "confId", "chatType" and "chat_id"; none are required.
     */
    public static FriendListFragemnt newInstance(Bundle args) {
        FriendListFragemnt fragment = new FriendListFragemnt();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_friends, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        activity = (BaseFragmentActivity) getActivity();
        List<FriendEntry> friends = new FriendModel(activity).getFriendList();
        // The break right after remove is required. Continuing the for-each after a removal would
        // throw ConcurrentModificationException. Only the first friend of type 1 is dropped.
        for (FriendEntry entry : friends) {//移除第一个类型为1的好友
            if (entry.getFriendType() == 1) {
                friends.remove(entry);
                break;
            }
        }
        adapter = new FriendAdapter(activity, friends);
        adapter.setClickEnabled(false);
        adapter.notifyDataSetChanged();
        lv_friend.setAdapter(adapter);
        lv_friend.setOnItemClickListener(new MyOnItemClickListener());
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Missing arguments behave like an empty bundle: type 0 and confId -1.
        if (args == null)
            args = new Bundle();
        type = args.getInt("type", 0);
        confId = args.getLong("confId", -1);
        // Only type 1 loads the sender data. sendCardToChat needs user for every chat, and
        // registration as well when the chat is not a single chat. Both are filled in
        // asynchronously by these callbacks.
        if (type == 1) {
            NewUserModel userModel = new NewUserModel(getActivity());
            userModel.registerCallback(NewUserModel.GetRegistrationCallBack.class, new NewUserModel.GetRegistrationCallBack() {
                @Override
                public void onSuccess(RegistrationEntry entry) {
                    // Without a stored registration the card goes with empty fields, as ChatFragment sends.
                    registration = entry != null ? entry : new RegistrationEntry(confId, "", "", "", "", 0);
                }

                @Override
                public void onFailure(String error) {
                }
            });
            userModel.registerCallback(NewUserModel.GetUserInfoCallBack.class, new NewUserModel.GetUserInfoCallBack() {
                @Override
                public void onSuccess(UserEntry entry) {
                    user = entry;
                }

                @Override
                public void onFailure(String error) {
                }
            });
            int chatType = getArguments().getInt("chatType", 1);
            userModel.getUserInfo(NewUserModel.QueryType.FROM_LOCATION);
            // Registration is fetched only for non-single chats, matching the group branch in
            // sendCardToChat.
            if (chatType != 1)    //1是单聊
                userModel.getRegistration(confId);
        }
    }

    /**
     * 发送名片
     *
     * @param entry
     */
    public void sendCardToChat(FriendEntry entry) {
        chatId = getArguments().getString("chat_id", "");
        EMConversation conversation = EMChatManager.getInstance().getConversation(chatId);
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        int chatType = getArguments().getInt("chatType", 1);
        // chatType 1 is a single chat; any other value is treated as a group chat.
        if (chatType == 1) {
            message.setChatType(EMMessage.ChatType.Chat);
        } else {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.addBody(new TextMessageBody(user.getName() + "发了一张名片"));
        message.setReceipt(chatId);
        // For a single chat the sender fields come from the user profile. For a group chat they
        // come from the conference registration, but the avatar always comes from user.
        if (chatType == 1) {
            message.setAttribute("nk", user.getName());
            message.setAttribute("ap", StringUtils.toLocalPath(user.getAvatarPath()));
            message.setAttribute("cn", user.getCompanyName());
            message.setAttribute("cp", user.getTitle());
            message.setAttribute("user_type", 0);
        } else {
            message.setAttribute("nk", registration.getName());
            message.setAttribute("ap", StringUtils.toLocalPath(user.getAvatarPath()));
            message.setAttribute("cn", registration.getCompany_name());
            message.setAttribute("cp", registration.getTitle());
            message.setAttribute("user_type", registration.getUserType());
        }
        Gson gson = new Gson();
        CardEntry cardEntry = new CardEntry(entry, chatType);
        cardEntry.setSendId(0L);//设置为0
        String extendMessage = gson.toJson(cardEntry);
        message.setAttribute("extend_message_content", extendMessage);
        message.setAttribute("text_type", 2);
        // The broadcast after adding the message makes the chat screen redraw with the new card.
        conversation.addMessage(message);
        //更新聊天界面
        getActivity().sendBroadcast(new Intent("im.huimai.app.REFRRESH_CHAT_LIST"));
    }

    /**
     * A tap sends the card and finishes the host activity at once, so only one card can be sent
     * per visit.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FriendEntry entry = adapter.getEntry(position);
            sendCardToChat(entry);
            activity.finish();
            activity.pushRightTransition();
        }
    }
}
