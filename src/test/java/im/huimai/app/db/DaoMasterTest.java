/*
 * Checks the generated database helper in two ways. One test opens a fresh database through
 * DevOpenHelper and reads sqlite_master to confirm every entity table exists. The other writes a
 * database by hand with the version-1000 layouts of FRIEND_ENTRY and USER_ENTRY, marks it as
 * version 1000, and then saves and reads a friend through the managers. That test passes only if
 * the missing column is there once the managers open the file.
 */
package im.huimai.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import im.huimai.app.db.dao.DaoMaster;
import im.huimai.app.manage.FriendManager;
import im.huimai.app.manage.UserManager;
import im.huimai.app.model.entry.FriendEntry;

@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {

    @Test
    public void createsEveryTable() {
        // The database gets a name of its own, and getWritableDatabase is what triggers table
        // creation.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "dao-test.db", null).getWritableDatabase();
        Set<String> tables = new HashSet<>();
        // Binding "table" restricts the names to tables, leaving out indexes and views.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        for (String t : new String[]{"TRADE_ENTRY", "USER_ENTRY", "FRIEND_ENTRY", "NEW_FRIEND_MESSAGE_ENTRY", "BUSINESS_CARD_ENTRY",
                "CARD_ENTRY", "NEW_BUSINESSCARD_MESSAGE_ENTRY", "CHAT_GROUP_ENTRY", "SCENE_MESSAGE_ENTRY", "DATA_ENTRY",
                "REGISTRATION_ENTRY", "CARD_MESSAGE_ENTRY", "INTERACTION_ENTRY"}) {
            // The table name is the failure message, so a failure says which table is missing.
            assertTrue(t, tables.contains(t));
        }
    }

    @Test
    public void upgradesVersion1000SoFriendsSaveAndLoad() {
        // FRIEND_ENTRY and USER_ENTRY as version 1000 had them: today's columns less those the 1000 upgrade adds
        Application app = RuntimeEnvironment.getApplication();
        // The raw SQLiteDatabase API is used so that no helper create or upgrade runs while the
        // old layout is written. The file is named with the same mobile number that is set below.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("13900001000huimai.db"), null);
        // There is no IS_MY_FRIEND column in this table, so the assertion at 248 can pass only if
        // the column is added when the database is opened again.
        old.execSQL("CREATE TABLE 'FRIEND_ENTRY' ('FRIEND_ID' INTEGER PRIMARY KEY AUTOINCREMENT ,'FRIEND_NAME' TEXT,'AVATAR_PATH' TEXT,"
                + "'FRIEND_SEX' INTEGER,'SIGNATRUE' TEXT,'COMPANY_NAME' TEXT,'COMPANY_POSITION' TEXT,'TAGS' TEXT,'VALIDMSG' TEXT);");
        old.execSQL("CREATE TABLE 'USER_ENTRY' ('USER_ID' INTEGER PRIMARY KEY AUTOINCREMENT ,'AVATAR_PATH' TEXT,'SEX' INTEGER,'BIRTHDAY' TEXT,"
                + "'TEL' TEXT,'MOBILE' TEXT,'COMPANY_NAME' TEXT,'TITLE' TEXT,'SIGNATRUE' TEXT,'TAGS' TEXT,'IS_MY_FRIEND' INTEGER,'USER_TYPE' INTEGER);");
        // Setting the user version to 1000 is what makes a later open through the helper see this
        // as a version-1000 database.
        old.setVersion(1000);
        // Closing the database releases the file so that the managers open it themselves.
        old.close();

        UserManager.setMobile("13900001000");
        FriendEntry friend = new FriendEntry(10002L);
        friend.setFriendName("李娜");
        friend.setIsMyFriend(1);
        new FriendManager(app).saveFriend(friend);
        // A second FriendManager reads the row back. Integer.valueOf is used because getIsMyFriend
        // returns a boxed Integer and the assertion compares objects.
        assertEquals(Integer.valueOf(1), new FriendManager(app).findFriendById(10002).getIsMyFriend());
    }
}
