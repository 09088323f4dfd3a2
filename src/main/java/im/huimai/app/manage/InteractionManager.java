package im.huimai.app.manage;

import android.content.Context;

import im.huimai.app.db.dao.InteractionEntryDao;
import im.huimai.app.model.entry.InteractionEntry;

import java.util.List;

/**
 * Stores the lottery interactions whose draw LuckDrawService waits for (table INTERACTION_ENTRY).
 */
public class InteractionManager {
    private final InteractionEntryDao dao;

    public InteractionManager(Context context) {
        dao = UserManager.getDaoSession().getInteractionEntryDao();
    }

    public void saveInteraction(InteractionEntry entry) {
        dao.insertOrReplace(entry);
    }

    public List<InteractionEntry> getAllInteractions() {
        return dao.loadAll();
    }

    public void deleteInteraction(InteractionEntry entry) {
        dao.delete(entry);
    }
}
