package im.huimai.app.manage;

import android.content.Context;

import im.huimai.app.db.dao.SceneMessageEntryDao;
import im.huimai.app.model.entry.SceneMessageEntry;

import java.util.List;

/**
 * Stores the on-site messages (votes, questions, lotteries) of conference scenes (table
 * SCENE_MESSAGE_ENTRY).
 */
public class SceneMessageManager {
    private final SceneMessageEntryDao dao;

    public SceneMessageManager(Context context) {
        dao = UserManager.getDaoSession().getSceneMessageEntryDao();
    }

    public void saveMessage(SceneMessageEntry entry) {
        dao.insertOrReplace(entry);
    }

    /** The scene's messages, oldest first. */
    public List<SceneMessageEntry> getMessagesBySceneId(long sceneId) {
        return dao.queryBuilder().where(SceneMessageEntryDao.Properties.SceneId.eq(sceneId))
                .orderAsc(SceneMessageEntryDao.Properties.Time).list();
    }

    /** The newest message of a conference, or null. */
    public SceneMessageEntry getLatestMessage(long confId) {
        List<SceneMessageEntry> list = dao.queryBuilder().where(SceneMessageEntryDao.Properties.ConfId.eq(confId))
                .orderDesc(SceneMessageEntryDao.Properties.Time).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }
}
