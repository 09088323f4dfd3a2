/*
 * Sets up and evolves the app's SQLite schema for greenDAO: it creates or drops the tables of
 * thirteen DAOs, opens the database at schema version 1012 through an SQLiteOpenHelper subclass,
 * and registers each DAO class so sessions can be built. A caller opens a database through
 * DevOpenHelper, which creates tables on a fresh database or migrates an older one. The caller
 * then wraps the opened SQLiteDatabase in DaoMaster and calls newSession to get DAOs.
 * createAllTables and dropAllTables are shared by onCreate and onUpgrade.
 */
package im.huimai.app.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to SQLiteOpenHelper and AbstractDaoMaster. Every migration branch in DevOpenHelper
     * only matches when the new version equals 1012, so raising this value without adding branches
     * sends each upgrade to the drop-and-recreate path.
     */
    public static final int schemaVersion = 1012;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true each CREATE gets IF NOT EXISTS, so existing tables and their rows
        // are left alone and only absent ones are made; with false, a table that already exists
        // makes execSQL throw.
        TradeEntryDao.createTable(db, ifNotExists);
        UserEntryDao.createTable(db, ifNotExists);
        FriendEntryDao.createTable(db, ifNotExists);
        NewFriendMessageEntryDao.createTable(db, ifNotExists);
        BusinessCardEntryDao.createTable(db, ifNotExists);
        CardEntryDao.createTable(db, ifNotExists);
        NewBusinesscardMessageEntryDao.createTable(db, ifNotExists);
        ChatGroupEntryDao.createTable(db, ifNotExists);
        SceneMessageEntryDao.createTable(db, ifNotExists);
        DataEntryDao.createTable(db, ifNotExists);
        RegistrationEntryDao.createTable(db, ifNotExists);
        CardMessageEntryDao.createTable(db, ifNotExists);
        InteractionEntryDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is skipped instead of raising an error, which the
        // upgrade path relies on when an old database lacks some of these tables.
        TradeEntryDao.dropTable(db, ifExists);
        UserEntryDao.dropTable(db, ifExists);
        FriendEntryDao.dropTable(db, ifExists);
        NewFriendMessageEntryDao.dropTable(db, ifExists);
        BusinessCardEntryDao.dropTable(db, ifExists);
        CardEntryDao.dropTable(db, ifExists);
        NewBusinesscardMessageEntryDao.dropTable(db, ifExists);
        ChatGroupEntryDao.dropTable(db, ifExists);
        SceneMessageEntryDao.dropTable(db, ifExists);
        DataEntryDao.dropTable(db, ifExists);
        RegistrationEntryDao.dropTable(db, ifExists);
        CardMessageEntryDao.dropTable(db, ifExists);
        InteractionEntryDao.dropTable(db, ifExists);
    }

    /**
     * Leaves onUpgrade to subclasses; passing schemaVersion lets Android choose between onCreate
     * when no database exists yet and onUpgrade when the stored version is lower.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, schemaVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + schemaVersion);
            // Plain CREATE is enough here because onCreate runs only on a database that has no
            // tables yet.
            createAllTables(db, false);
        }
    }

    /** Migrates known older schema versions with ALTER TABLE; drops and recreates all tables otherwise. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Picks a branch from the exact old version. Each branch adds the columns that version
         * lacks with ALTER TABLE, then calls createAllTables with IF NOT EXISTS to add whole
         * tables that did not exist yet. For example, from 1003 it adds USER_ENTRY.NAME and
         * FRIEND_ENTRY.FRIEND_TYPE, then creates any missing table. Old versions 1007 and 1009,
         * versions below 1000, and any target other than 1012 fall to the last branch, which drops
         * every table and loses its rows. An ALTER on a missing table or on an existing column
         * throws, and the open fails.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            if(oldVersion == 1000 && newVersion == 1012) {
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'IS_FRIEND' INTEGER");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'IS_MY_FRIEND' INTEGER");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'IS_HIS_FRIEND' INTEGER");
                db.execSQL("ALTER TABLE 'USER_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'FRIEND_TYPE' INTEGER");

                // Runs after the ALTERs because a table created here already has every current
                // column, so altering it afterwards would fail with a duplicate-column error.
                createAllTables(db, true);
            } else if(oldVersion == 1001 && newVersion == 1012) {
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'IS_MY_FRIEND' INTEGER");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'IS_HIS_FRIEND' INTEGER");
                db.execSQL("ALTER TABLE 'USER_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'FRIEND_TYPE' INTEGER");

                createAllTables(db, true);
            } else if(oldVersion == 1002 && newVersion == 1012) {
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'IS_MY_FRIEND' INTEGER");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'IS_HIS_FRIEND' INTEGER");
                db.execSQL("ALTER TABLE 'USER_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'FRIEND_TYPE' INTEGER");

                createAllTables(db, true);
            } else if(oldVersion == 1003 && newVersion == 1012) {
                db.execSQL("ALTER TABLE 'USER_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'FRIEND_TYPE' INTEGER");

                createAllTables(db, true);
            } else if(oldVersion == 1004 && newVersion == 1012) {
                db.execSQL("ALTER TABLE 'USER_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'BUSINESS_CARD_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'NEW_BUSINESSCARD_MESSAGE_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'FRIEND_TYPE' INTEGER");

                createAllTables(db, true);
            } else if(oldVersion == 1005 && newVersion == 1012) {
                db.execSQL("ALTER TABLE 'ATTENDEE_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'USER_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'BUSINESS_CARD_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'NEW_BUSINESSCARD_MESSAGE_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'FRIEND_TYPE' INTEGER");

                createAllTables(db, true);
            } else if(oldVersion == 1006 && newVersion == 1012) {
                db.execSQL("ALTER TABLE 'ATTENDEE_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'BUSINESS_CARD_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'NEW_BUSINESSCARD_MESSAGE_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'USER_ENTRY' ADD 'NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'SCENE_MESSAGE_ENTRY' ADD 'USER_NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'FRIEND_TYPE' INTEGER");

                createAllTables(db, true);
            } else if(oldVersion == 1008 && newVersion == 1012) {
                db.execSQL("ALTER TABLE 'SCENE_MESSAGE_ENTRY' ADD 'USER_NAME' VARCHAR");
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'FRIEND_TYPE' INTEGER");

                createAllTables(db, true);
            } else if(oldVersion >= 1010 && newVersion == 1012) {
                db.execSQL("ALTER TABLE 'FRIEND_ENTRY' ADD 'FRIEND_TYPE' INTEGER");
                db.execSQL("ALTER TABLE 'REGISTRATION_ENTRY' ADD 'USER_TYPE' INTEGER");

                createAllTables(db, true);
            } else {
                // Drops with IF EXISTS so absent tables are skipped, then onCreate rebuilds every
                // table empty at the current schema.
                dropAllTables(db, true);
                onCreate(db);
            }
        }
    }

    /**
     * Registers each DAO class with the base master, which keeps one DaoConfig per class in
     * daoConfigMap; DaoSession later reads this map and needs an entry for each of these classes.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, schemaVersion);
        registerDaoClass(TradeEntryDao.class);
        registerDaoClass(UserEntryDao.class);
        registerDaoClass(FriendEntryDao.class);
        registerDaoClass(NewFriendMessageEntryDao.class);
        registerDaoClass(BusinessCardEntryDao.class);
        registerDaoClass(CardEntryDao.class);
        registerDaoClass(NewBusinesscardMessageEntryDao.class);
        registerDaoClass(ChatGroupEntryDao.class);
        registerDaoClass(SceneMessageEntryDao.class);
        registerDaoClass(DataEntryDao.class);
        registerDaoClass(RegistrationEntryDao.class);
        registerDaoClass(CardMessageEntryDao.class);
        registerDaoClass(InteractionEntryDao.class);
    }

    /**
     * Uses the Session identity scope, so within one session the same key returns the same cached
     * entity object. Each call builds a new DaoSession with its own clones of the configs, so
     * sessions do not share caches.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Same as newSession() but with the caller's scope type, such as None to skip entity
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }

}
