package im.huimai.app.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import im.huimai.app.manage.ChatGroupManager;
import im.huimai.app.model.entry.ChatGroupEntry;
import im.huimai.app.model.entry.NeedSignGroupEntry;
import im.huimai.app.model.entry.gson.NeedSignGroupList;
import im.huimai.app.service.ChatGroupService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

import java.util.List;

import retrofit.Callback;

public class ChatGroupModel extends BaseModel {
    ChatGroupManager chatGroupManager;

    private ChatGroupService chatGroupService;

    public ChatGroupModel(Context context) {
        chatGroupService = RestAdapterHelper.createService(ChatGroupService.class);
        chatGroupManager = new ChatGroupManager(context);
    }

    public void queryAllChatGroups() {
        final QueryChatGroupEntryAllCallBack callback = getCallback(QueryChatGroupEntryAllCallBack.class);
        if (callback != null) {
            List<ChatGroupEntry> list = chatGroupManager.getAllGroups();
            callback.onChatGroupsLoaded(list);
        }
    }

    public void queryChatGroup(String groupId) {
        final QueryChatGroupEntryCallBack callback = getCallback(QueryChatGroupEntryCallBack.class);
        if (callback != null) {
            ChatGroupEntry entry = chatGroupManager.loadGroup(groupId);
            callback.onChatGroupLoaded(entry);
        }
    }

    public ChatGroupEntry getChatGroup(String groupId) {
        return chatGroupManager.findGroupById(groupId);
    }

    public void notifyChatGroup(String groupId) {
        final QueryChatGroupEntryCallBack callback = getCallback(QueryChatGroupEntryCallBack.class);
        if (callback != null) {
            ChatGroupEntry entry = chatGroupManager.findGroupById(groupId);
            callback.onChatGroupLoaded(entry);
        }
    }

    public void deleteChatGroupById(String groupId) {
        chatGroupManager.delete(groupId);
    }

    public void deleteChatGroup(ChatGroupEntry chatGroupEntry) {
        chatGroupManager.delete(chatGroupEntry);
    }

    public void saveChatGroup(ChatGroupEntry chatGroupEntry) {
        chatGroupManager.saveGroup(chatGroupEntry);
    }

    public void saveChatGroups(List<ChatGroupEntry> chatGroupEntries) {
        chatGroupManager.saveGroups(chatGroupEntries);
    }

    public void updateChatGroup(String id) {
        chatGroupService.getChatGroup(id, new JsonCallback() {
            final QueryChatGroupEntryCallBack callback = ChatGroupModel.this.getCallback(QueryChatGroupEntryCallBack.class);

            @Override
            protected void onSuccess(JsonElement data) {
                JsonObject object = data.getAsJsonObject().getAsJsonObject("chatgroup");
                ChatGroupEntry chatGroupEntry = new Gson().fromJson(object, ChatGroupEntry.class);
                chatGroupManager.saveGroup(chatGroupEntry);
                if (callback != null) {
                    callback.onChatGroupLoaded(chatGroupEntry);
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }

    public void updateAllChatGroups() {
        chatGroupService.getChatGroupBaseInfos(new JsonCallback() {
            final UpdateChatGroupEntryAllCallBack callback = ChatGroupModel.this.getCallback(UpdateChatGroupEntryAllCallBack.class);

            @Override
            protected void onSuccess(JsonElement data) {
                JsonArray array = data.getAsJsonObject().getAsJsonArray("chatgroups_base_infos");
                for (JsonElement element : array) {
                    JsonObject object = element.getAsJsonObject();
                    String groupId = object.get("GROUP_ID").getAsString();
                    int memberCount = object.get("members_num").getAsInt();
                    ChatGroupEntry entry = chatGroupManager.findGroupById(groupId);
                    if (entry == null) continue;
                    entry.setMembers_num(memberCount);
                    chatGroupManager.saveGroup(entry);
                }
                if (callback != null) {
                    callback.onUpdated();
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            protected void onFailure(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }

    public void queryNeedSignGroups() {
        final NeedSignCallBack callBack = getCallback(NeedSignCallBack.class);
        if (callBack != null) {
            chatGroupService.getNeedSignChatGroups((Callback) new JsonCallback() {
                @Override
                protected void onSuccess(JsonElement data) {
                    NeedSignGroupList chatgroupList = new Gson().fromJson(data, NeedSignGroupList.class);
                    callBack.onNeedSignGroupsLoaded(chatgroupList.getChatgroupList());
                }

                @Override
                protected void handleFailure(String code, String message) {
                    super.handleFailure(code, message);
                    callBack.onError(message);
                }

                @Override
                protected void onFailure(String message) {
                    callBack.onError(message);
                }
            });
        }
    }


    /**
     * 查询需签到的群时的回调接口
     */
    public interface NeedSignCallBack {
        void onNeedSignGroupsLoaded(List<NeedSignGroupEntry> list);

        void onError(String message);
    }


    /**
     * 从服务器更新所有的群信息 时的回调接口
     */
    public interface UpdateChatGroupEntryAllCallBack {
        void onUpdated();

        void onError(String message);
    }


    /**
     * 查询所有的聊天群时的回调接口
     */
    public interface QueryChatGroupEntryAllCallBack {
        void onChatGroupsLoaded(List<ChatGroupEntry> list);

        void onError(String message);
    }


    /**
     * 查询单个群的回调接口
     */
    public interface QueryChatGroupEntryCallBack {
        void onChatGroupLoaded(ChatGroupEntry chatGroupEntry);

        void onError(String message);
    }
}
