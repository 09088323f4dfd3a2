package im.huimai.app.db;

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

@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {

    @Test
    public void createsEveryTable() {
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
    }
}
