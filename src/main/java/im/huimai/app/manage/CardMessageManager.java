package im.huimai.app.manage;

import android.content.Context;

import im.huimai.app.db.dao.CardMessageEntryDao;
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.model.entry.CardMessageEntry;

import java.util.List;

/**
 * Stores the card requests received (table CARD_MESSAGE_ENTRY). Status 0 = the card is not saved
 * yet, 1 = saved (see NewCardMessageAdapter).
 */
public class CardMessageManager {
    private final CardMessageEntryDao dao;

    public CardMessageManager(Context context) {
        dao = UserManager.getDaoSession().getCardMessageEntryDao();
    }

    public void saveMessage(CardMessageEntry message) {
        if (message.getStatus() == null) message.setStatus(0);
        if (message.getIsRead() == null) message.setIsRead(false);
        dao.insertOrReplace(message);
    }

    public List<CardMessageEntry> getAllMessages() {
        return dao.queryBuilder().orderDesc(CardMessageEntryDao.Properties.CardMessageId).list();
    }

    public int countUnread() {
        return (int) dao.queryBuilder().where(CardMessageEntryDao.Properties.IsRead.eq(false)).count();
    }

    public void markAllRead() {
        List<CardMessageEntry> unread = dao.queryBuilder().where(CardMessageEntryDao.Properties.IsRead.eq(false)).list();
        for (CardMessageEntry message : unread) message.setIsRead(true);
        dao.updateInTx(unread);
    }

    public CardMessageEntry findBySendId(long sendId) {
        List<CardMessageEntry> list = dao.queryBuilder().where(CardMessageEntryDao.Properties.SendId.eq(sendId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void updateMessage(CardMessageEntry message) {
        dao.insertOrReplace(message);
    }

    public void deleteMessage(CardMessageEntry message) {
        dao.delete(message);
    }

    /** A synced card that the user saved (send status 1, not withdrawn) gives its requests status 1, any other 0. */
    public void syncMessages(List<CardEntry> cards) {
        if (cards == null) return;
        for (CardEntry card : cards) {
            boolean saved = Integer.valueOf(1).equals(card.getSendStatus()) && !Integer.valueOf(1).equals(card.getSendType());
            setStatus(card.getSendId(), saved ? 1 : 0);
        }
    }

    /** The card was deleted: its requests can be saved again. */
    public void clearStatus(long sendId) {
        setStatus(sendId, 0);
    }

    private void setStatus(long sendId, int status) {
        List<CardMessageEntry> list = dao.queryBuilder().where(CardMessageEntryDao.Properties.SendId.eq(sendId)).list();
        for (CardMessageEntry message : list) message.setStatus(status);
        dao.updateInTx(list);
    }
}
