package im.huimai.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import im.huimai.app.db.dao.DaoMaster;
import im.huimai.app.db.dao.DaoSession;
import im.huimai.app.db.dao.SceneMessageEntryDao;
import im.huimai.app.db.dao.UserEntryDao;
import im.huimai.app.model.entry.ChatGroupEntry;
import im.huimai.app.model.entry.SceneMessageEntry;
import im.huimai.app.model.entry.TradeEntry;
import im.huimai.app.model.entry.UserEntry;

@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {

    @Test
    public void createsEveryTableAndRoundTripsEntities() {
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "dao-test.db", null).getWritableDatabase();
        Set<String> tables = new HashSet<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        for (String t : new String[]{"TRADE_ENTRY", "USER_ENTRY", "FRIEND_ENTRY", "NEW_FRIEND_MESSAGE_ENTRY", "BUSINESS_CARD_ENTRY",
                "CARD_ENTRY", "NEW_BUSINESSCARD_MESSAGE_ENTRY", "CHAT_GROUP_ENTRY", "SCENE_MESSAGE_ENTRY", "DATA_ENTRY",
                "REGISTRATION_ENTRY", "CARD_MESSAGE_ENTRY", "INTERACTION_ENTRY"}) {
            assertTrue(t, tables.contains(t));
        }

        DaoSession session = new DaoMaster(db).newSession();
        UserEntry user = new UserEntry(7L, "张三", "a.png", 2, "1990-01-02", "010", "13800000000", "会买", "经理", "sig", "a,b", 1, 0);
        session.getUserEntryDao().insertOrReplace(user);
        session.clearIdentityScopes();
        UserEntry read = session.getUserEntryDao().queryBuilder().where(UserEntryDao.Properties.Mobile.eq("13800000000")).unique();
        assertEquals(Long.valueOf(7), read.getUserId());
        assertEquals("会买", read.getCompanyName());
        assertEquals(Integer.valueOf(2), read.getSex());

        // The trade key is the second column; the chat group key is a string.
        session.getTradeEntryDao().insert(new TradeEntry(0, 5L, "IT", 1, 3));
        session.getChatGroupEntryDao().insert(new ChatGroupEntry("g1", 3, null, "群", true, null, null, 7L, 200, 1L, 9L, null, null));
        session.clearIdentityScopes();
        assertEquals("IT", session.getTradeEntryDao().load(5L).getTradeName());
        assertEquals(Boolean.TRUE, session.getChatGroupEntryDao().load("g1").getGroup_public());

        // Scene messages get their key from SQLite and are found by conference id.
        SceneMessageEntry question = new SceneMessageEntry();
        question.setConfId(9L);
        question.setType(SceneMessageEntry.Type.QUESTION.value());
        question.setStatus(SceneMessageEntry.Status.SEND_FAILED.value());
        question.setQuestion("何时开始?");
        long id = session.getSceneMessageEntryDao().insert(question);
        session.clearIdentityScopes();
        SceneMessageEntry stored = session.getSceneMessageEntryDao().queryBuilder()
                .where(SceneMessageEntryDao.Properties.ConfId.eq(9L)).unique();
        assertEquals(Long.valueOf(id), stored.getId());
        assertEquals(SceneMessageEntry.Status.SEND_FAILED.value(), stored.getStatus());
        assertEquals("何时开始?", stored.getQuestion());
    }
}
