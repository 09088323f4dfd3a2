package im.huimai.app.manage;

import android.content.Context;
import android.content.SharedPreferences;

import im.huimai.app.db.dao.CardEntryDao;
import im.huimai.app.model.entry.CardEntry;

import java.util.List;

/**
 * Stores the business cards sent to the user (table CARD_ENTRY, key sendId) and the update_times
 * watermark of the last sync (-1 = never synced).
 */
public class CardManager {
    private static final String KEY_UPDATE_TIMES = "card_update_times";
    private final CardEntryDao dao;
    private final SharedPreferences preferences;

    public CardManager(Context context) {
        dao = UserManager.getDaoSession().getCardEntryDao();
        preferences = context.getSharedPreferences(UnReadManager.PREFS, Context.MODE_PRIVATE);
    }

    public long getLoginUserId() {
        return preferences.getLong(KEY_UPDATE_TIMES, -1);
    }

    public void saveLoginUserId(Long updateTimes) {
        if (updateTimes != null) {
            preferences.edit().putLong(KEY_UPDATE_TIMES, updateTimes).commit();
        }
    }

    /** Applies the server's changes: a card of send type 1 is withdrawn, any other is stored. */
    public void processSendQueue(List<CardEntry> delta) {
        if (delta == null) return;
        for (CardEntry entry : delta) {
            if (entry.getSendType() != null && entry.getSendType() == 1) {
                dao.deleteByKey(entry.getSendId());
            } else {
                dao.insertOrReplace(entry);
            }
        }
    }

    public List<CardEntry> getUnsentCards() {
        return dao.queryBuilder().orderDesc(CardEntryDao.Properties.SendId).list();
    }

    public CardEntry findCardById(long sendId) {
        return dao.load(sendId);
    }

    public void bindSendId(CardEntry entry) {
        dao.insertOrReplace(entry);
    }

    public void deleteCardById(long sendId) {
        dao.deleteByKey(sendId);
    }
}
