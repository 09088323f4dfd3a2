package im.huimai.app.manage;

import android.content.Context;

import im.huimai.app.db.dao.ChatGroupEntryDao;
import im.huimai.app.model.entry.ChatGroupEntry;

import java.util.List;

/**
 * Stores the user's chat groups (table CHAT_GROUP_ENTRY, key groupid).
 */
public class ChatGroupManager {
    private final ChatGroupEntryDao dao;

    public ChatGroupManager(Context context) {
        dao = UserManager.getDaoSession().getChatGroupEntryDao();
    }

    public List<ChatGroupEntry> getAllGroups() {
        return dao.loadAll();
    }

    public ChatGroupEntry loadGroup(String groupId) {
        return groupId == null ? null : dao.load(groupId);
    }

    public ChatGroupEntry findGroupById(String groupId) {
        return loadGroup(groupId);
    }

    public void saveGroup(ChatGroupEntry entry) {
        dao.insertOrReplace(entry);
    }

    public void saveGroups(List<ChatGroupEntry> entries) {
        if (entries != null) dao.insertOrReplaceInTx(entries);
    }

    public void delete(String groupId) {
        dao.deleteByKey(groupId);
    }

    public void delete(ChatGroupEntry entry) {
        dao.delete(entry);
    }
}
