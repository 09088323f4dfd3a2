package im.huimai.app.manage;

import android.content.Context;

import im.huimai.app.db.dao.DataEntryDao;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.model.entry.DataEntry.Status;

import java.util.List;

/**
 * Stores the download records of data files (table DATA_ENTRY, key = file id).
 */
public class DataManager {
    private final DataEntryDao dao;

    public DataManager(Context context) {
        dao = UserManager.getDaoSession().getDataEntryDao();
    }

    public void saveData(DataEntry entry) {
        dao.insertOrReplace(entry);
    }

    public void updateData(DataEntry entry) {
        dao.insertOrReplace(entry);
    }

    public void deleteData(DataEntry entry) {
        dao.delete(entry);
    }

    /** True when no record of this id is stored. */
    public boolean isDataMissing(Long id) {
        return id == null || dao.load(id) == null;
    }

    public DataEntry findDataById(long id) {
        return dao.load(id);
    }

    public DataEntry loadData(Long id) {
        return id == null ? null : dao.load(id);
    }

    /** Waiting and downloading records, oldest first. */
    public List<DataEntry> getActiveTasks() {
        return withStatus(Status.WAITING, Status.DOWNLOADING);
    }

    public List<DataEntry> getPausedTasks() {
        return withStatus(Status.PAUSE);
    }

    public List<DataEntry> getCompletedTasks() {
        return withStatus(Status.DOWNLOADED, Status.COMPELETE);
    }

    /** Records not downloaded yet: waiting, downloading or paused. */
    public int getUnfinishedCount() {
        return (int) dao.queryBuilder().where(DataEntryDao.Properties.Status.in(
                Status.WAITING.value(), Status.DOWNLOADING.value(), Status.PAUSE.value())).count();
    }

    private List<DataEntry> withStatus(Status... states) {
        Object[] values = new Object[states.length];
        for (int i = 0; i < states.length; i++) values[i] = states[i].value();
        return dao.queryBuilder().where(DataEntryDao.Properties.Status.in(values))
                .orderAsc(DataEntryDao.Properties.StartTime).list();
    }
}
