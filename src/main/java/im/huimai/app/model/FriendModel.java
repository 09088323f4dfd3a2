/*
 * Serves friend data from the local FriendManager store and syncs it with FriendService.
 * loadFriendList first delivers the stored friends, then requests changes using the update time
 * kept in LocalDataManager. It applies those changes to the store, saves the new update time and
 * the group list, and delivers the refreshed list. deleteFriend removes a friend on the server
 * and, after success, clears the local records: the stored friend, the new-friend status, the chat
 * conversation and the unread count. The remaining getters and savers delegate directly to
 * FriendManager.
 */
package im.huimai.app.model;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import im.huimai.app.common.LocalDataManager;
import im.huimai.app.manage.ChatGroupManager;
import im.huimai.app.manage.FriendManager;
import im.huimai.app.model.entry.ChatGroupEntry;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.model.entry.gson.FriendList;
import im.huimai.app.service.FriendService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

import java.util.List;

public class FriendModel extends BaseModel {

    /**
     * Kept for the managers and models created inside callbacks and for reading and writing the
     * friend-list update time.
     */
    Context context;
    FriendManager friendManager;
    private FriendService friendService = RestAdapterHelper.createService(FriendService.class);

    public FriendModel(Context context) {
        this.context = context;
        friendManager = new FriendManager(context);
    }

    public void saveFriend(FriendEntry entry) {
        friendManager.saveFriend(entry);
    }

    /**
     * Without a registered listener nothing is loaded, not even the stored friends. Otherwise the
     * listener gets two deliveries: the stored list first, then either the merged server list or a
     * failure.
     */
    public void loadFriendList() {
        final OnGetFriendListCallback callback = getCallback(OnGetFriendListCallback.class);
        if (callback != null) {

            callback.onCachedFriendsLoaded(friendManager.getAllFriends());

            // Sends the update time that the previous successful sync stored. The 0 argument is
            // passed as is.
            friendService.getFriendList(LocalDataManager.getFriendListUpdateTime(context),
                    0, new JsonCallback() {

                        @Override
                        protected void onSuccess(JsonElement json) {
                            FriendList friendList = new Gson().fromJson(json, FriendList.class);
                            if (friendList == null) {
                                callback.onFriendListFailed();
                                return;
                            }
                            // The new update time is stored before any entry is applied to the
                            // local store.
                            LocalDataManager.setFriendListUpdateTime(context, friendList.getUpdateTime());
                            if (friendList != null) {
                                for (FriendEntry friend : friendList.getFriendEntries()) {
                                    // An isMyFriend value of 0 removes the entry from the store,
                                    // and any other value saves it. Example: an entry with 0 for a
                                    // stored friend deletes that friend, while an entry with 1
                                    // inserts or updates it.
                                    switch (friend.getIsMyFriend()) {
                                        case 0:
                                            friendManager.deleteFriend(friend);
                                            break;
                                        default:
                                            friendManager.saveFriend(friend);
                                            break;
                                    }
                                }
                                // The listener receives the full stored list after the merge, not
                                // only the entries that changed.
                                callback.onFriendListLoaded(friendManager.getAllFriends());
                            }
                            // Groups from the same response are saved after the listener has been
                            // notified.
                            List<ChatGroupEntry> groupEntrys = friendList.getGroupEntries();
                            ChatGroupManager chatGroupManager = new ChatGroupManager(context);
                            chatGroupManager.saveGroups(groupEntrys);

                        }

                        @Override
                        protected void handleFailure(String code, String message) {
                            super.handleFailure(code, message);
                            // After a failure, the stored list delivered earlier remains the
                            // listener's latest data.
                            callback.onFriendListFailed();
                        }

                        @Override
                        protected void onFailure(String message) {
                            callback.onFriendListFailed();
                        }
                    });
        }
    }

    public interface OnGetFriendListCallback {

        void onCachedFriendsLoaded(List<FriendEntry> cachedFriends);

        void onFriendListLoaded(List<FriendEntry> friendEntries);

        void onFriendListFailed();
    }

    public interface OnGetRequestFriendListCallback {
        void onRequestListLoaded(List<FriendEntry> result);

        void onRequestListFailed();
    }

    /**
     * These reads come from the local store and make no network call.
     */
    public List<FriendEntry> getFriendList() {
        return friendManager.getAllFriends();
    }

    public FriendEntry getFriend(long uId) {
        return friendManager.loadFriend(uId);
    }

    /**
     * entry is final so the success handler can use it. All local cleanup runs only after the
     * server confirms the deletion.
     */
    public void deleteFriend(final FriendEntry entry) {
        friendService.delete(String.valueOf(entry.getFriendId()),
                new JsonCallback() {
                    private OnDeleteFriendCallBack callback = getCallback(OnDeleteFriendCallBack.class);

                    @Override
                    protected void onSuccess(JsonElement json) {
                        FriendManager manager = new FriendManager(context);
                        manager.deleteFriend(entry);
                        NewFriendMessageModel messageModel = new NewFriendMessageModel(context);
                        // Records status 0 for this friend id in the new-friend message store.
                        messageModel.setFriendStatus(entry.getFriendId(), 0);
                        // The conversation and the unread count are both keyed by the friend id as
                        // a string.
                        EMChatManager.getInstance().clearConversation(String.valueOf(entry.getFriendId()));
                        ChatModel chatModel = new ChatModel(context);
                        chatModel.clearUnReadCount(String.valueOf(entry.getFriendId()));
                        if (callback != null) {
                            callback.onFriendDeleted();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (callback != null) {
                            callback.onDeleteFailed(message);
                        }
                    }

                    @Override
                    protected void handleFailure(String code, String message) {
                        super.handleFailure(code, message);
                        if (callback != null) {
                            callback.onDeleteFailed(message);
                        }
                    }
                });
    }

    public void updateFriend(FriendEntry entry) {
        friendManager.updateFriend(entry);
    }

    public FriendEntry getFriendById(long friendId) {
        return friendManager.findFriendById(friendId);
    }

    public interface OnDeleteFriendCallBack {
        void onFriendDeleted();

        void onDeleteFailed(String message);
    }
}
