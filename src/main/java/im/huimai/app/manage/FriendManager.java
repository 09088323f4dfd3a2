package im.huimai.app.manage;

import android.content.Context;

import im.huimai.app.db.dao.FriendEntryDao;
import im.huimai.app.model.entry.FriendEntry;

import java.util.List;

/**
 * Stores the user's friends (table FRIEND_ENTRY, key friendId).
 */
public class FriendManager {
    private final FriendEntryDao dao;

    public FriendManager(Context context) {
        dao = UserManager.getDaoSession().getFriendEntryDao();
    }

    public List<FriendEntry> getAllFriends() {
        return dao.loadAll();
    }

    public void saveFriend(FriendEntry entry) {
        dao.insertOrReplace(entry);
    }

    public void updateFriend(FriendEntry entry) {
        dao.insertOrReplace(entry);
    }

    public void deleteFriend(FriendEntry entry) {
        dao.deleteByKey(entry.getFriendId());
    }

    public FriendEntry findFriendById(long friendId) {
        return dao.load(friendId);
    }

    public FriendEntry getFriendById(long friendId) {
        return dao.load(friendId);
    }

    public FriendEntry loadFriend(long friendId) {
        return dao.load(friendId);
    }

    public long countFriends() {
        return dao.count();
    }
}
