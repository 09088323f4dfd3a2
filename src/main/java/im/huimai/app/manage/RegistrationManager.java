package im.huimai.app.manage;

import android.content.Context;
import android.content.SharedPreferences;

import im.huimai.app.db.dao.RegistrationEntryDao;
import im.huimai.app.model.entry.RegistrationEntry;

import java.util.List;

/**
 * Stores the user's conference registrations (table REGISTRATION_ENTRY, key = conference id) and
 * the update_times watermark of the last sync of /user/orders (-1 = never synced).
 */
public class RegistrationManager {
    private static final String KEY_UPDATE_TIMES = "registration_update_times";
    private final RegistrationEntryDao dao;
    private final SharedPreferences preferences;

    public RegistrationManager(Context context) {
        dao = UserManager.getDaoSession().getRegistrationEntryDao();
        preferences = context.getSharedPreferences(UnReadManager.PREFS, Context.MODE_PRIVATE);
    }

    public long getLoginUserId() {
        return preferences.getLong(KEY_UPDATE_TIMES, -1);
    }

    public void setLoginUserId(Long updateTimes) {
        if (updateTimes != null) {
            preferences.edit().putLong(KEY_UPDATE_TIMES, updateTimes).commit();
        }
    }

    public void saveRegistrations(List<RegistrationEntry> entries) {
        if (entries != null) dao.insertOrReplaceInTx(entries);
    }

    public void saveRegistration(RegistrationEntry entry) {
        dao.insertOrReplace(entry);
    }

    public List<RegistrationEntry> getAllRegistrations() {
        return dao.loadAll();
    }

    public RegistrationEntry findRegistration(long confId) {
        return dao.load(confId);
    }
}
