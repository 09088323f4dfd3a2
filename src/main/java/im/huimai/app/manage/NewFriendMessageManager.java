package im.huimai.app.manage;

import android.content.Context;

import im.huimai.app.db.dao.NewFriendMessageEntryDao;
import im.huimai.app.model.entry.NewFriendMessageEntry;

import java.util.List;

/**
 * Stores the friend requests received (table NEW_FRIEND_MESSAGE_ENTRY); isRead 0 = unread.
 */
public class NewFriendMessageManager {
    private final NewFriendMessageEntryDao dao;

    public NewFriendMessageManager(Context context) {
        dao = UserManager.getDaoSession().getNewFriendMessageEntryDao();
    }

    public void saveFriendMessage(NewFriendMessageEntry message) {
        if (message.getIsRead() == null) message.setIsRead(0);
        dao.insertOrReplace(message);
    }

    public List<NewFriendMessageEntry> getAllFriendMessages() {
        return dao.queryBuilder().orderDesc(NewFriendMessageEntryDao.Properties.Id).list();
    }

    public void updateFriendMessage(NewFriendMessageEntry message) {
        dao.insertOrReplace(message);
    }

    public void deleteFriendMessage(NewFriendMessageEntry message) {
        dao.delete(message);
    }

    public int countUnreadFriendMessages() {
        return (int) dao.queryBuilder().where(NewFriendMessageEntryDao.Properties.IsRead.eq(0)).count();
    }

    public void markAllFriendMessagesRead() {
        List<NewFriendMessageEntry> unread = dao.queryBuilder().where(NewFriendMessageEntryDao.Properties.IsRead.eq(0)).list();
        for (NewFriendMessageEntry message : unread) message.setIsRead(1);
        dao.updateInTx(unread);
    }

    public void setFriendStatus(long friendId, int status) {
        List<NewFriendMessageEntry> list = dao.queryBuilder().where(NewFriendMessageEntryDao.Properties.FriendId.eq(friendId)).list();
        for (NewFriendMessageEntry message : list) message.setFriendStatus(status);
        dao.updateInTx(list);
    }
}
