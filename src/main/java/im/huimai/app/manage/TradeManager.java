package im.huimai.app.manage;

import android.content.Context;

import im.huimai.app.db.dao.TradeEntryDao;
import im.huimai.app.model.entry.TradeEntry;

import java.util.List;

/**
 * Stores the trades (table TRADE_ENTRY, key tradeId): isSubscribe 1 = subscribed, pattern 1 =
 * pinned (置顶).
 */
public class TradeManager {
    private final TradeEntryDao dao;

    public TradeManager(Context context) {
        dao = UserManager.getDaoSession().getTradeEntryDao();
    }

    public List<TradeEntry> getSubscribedTrades() {
        return dao.queryBuilder().where(TradeEntryDao.Properties.IsSubscribe.eq(1))
                .orderAsc(TradeEntryDao.Properties.Position).list();
    }

    public List<TradeEntry> getPendingTrades() {
        return dao.queryBuilder().where(TradeEntryDao.Properties.Pattern.eq(1))
                .orderAsc(TradeEntryDao.Properties.Position).list();
    }

    public void addPendingTrade(TradeEntry entry) {
        entry.setPattern(1);
        dao.insertOrReplace(entry);
    }

    public void updateTrade(TradeEntry entry) {
        dao.insertOrReplace(entry);
    }

    public void saveTrade(TradeEntry entry) {
        dao.insertOrReplace(entry);
    }

    public void saveTrades(List<TradeEntry> entries) {
        if (entries != null) dao.insertOrReplaceInTx(entries);
    }

    public void deleteTrade(TradeEntry entry) {
        dao.delete(entry);
    }
}
