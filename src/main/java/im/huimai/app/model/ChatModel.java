package im.huimai.app.model;

import android.content.Context;

import im.huimai.app.manage.UnReadManager;

public class ChatModel extends BaseModel {

    private UnReadManager unReadManager;

    public ChatModel(Context context) {
        unReadManager = new UnReadManager(context);
    }

    public synchronized void updateUnReadCount(String key, Integer count) {
        unReadManager.incrementChatUnread(key, count);
    }

    public Integer getUnReadCount(String key) {
        return unReadManager.getChatUnread(key);
    }

    public void clearUnReadCount(String key) {
        unReadManager.clearChatUnread(key);
    }

    public Integer getTotalUnReadCount() {
        return unReadManager.getTotalChatUnread();
    }
}
