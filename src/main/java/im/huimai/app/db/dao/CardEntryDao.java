/*
 * Stores CardEntry objects in a SQLite table whose integer key SEND_ID is assigned by
 * autoincrement, through greenDAO's AbstractDao. createTable and dropTable build and remove the
 * schema. bindValues writes an entity into a statement, and readKey and the readEntity pair read a
 * row back starting at a given cursor column. After an insert, updateKeyAfterInsert writes the new
 * row id into sendId. The twelve columns keep one order across Properties, the DDL, bind positions
 * and cursor offsets.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.CardEntry;

/** 
 * DAO for table "CARD_ENTRY".
*/
public class CardEntryDao extends AbstractDao<CardEntry, Long> {

    /**
     * The createTable and dropTable SQL repeat this name literally, so they must be kept in step
     * with it.
     */
    public static final String TABLENAME = "CARD_ENTRY";

    /**
     * Properties of entity CardEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal and cursor offset; the fourth marks SendId as
         * the sole primary key.
         */
        public final static Property SendId = new Property(0, Long.class, "sendId", true, "SEND_ID");
        public final static Property SendMsg = new Property(1, String.class, "sendMsg", false, "SEND_MSG");
        public final static Property SendMark = new Property(2, String.class, "sendMark", false, "SEND_MARK");
        /**
         * SendUserId is a plain INTEGER column, not a key, so nothing here ties it to another
         * table.
         */
        public final static Property SendUserId = new Property(3, Long.class, "sendUserId", false, "SEND_USER_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property AvatarPath = new Property(5, String.class, "avatarPath", false, "AVATAR_PATH");
        /**
         * These three Integer properties are stored in INTEGER columns, bound with bindLong and
         * read back with getInt.
         */
        public final static Property SendStatus = new Property(6, Integer.class, "sendStatus", false, "SEND_STATUS");
        public final static Property SendSource = new Property(7, Integer.class, "sendSource", false, "SEND_SOURCE");
        public final static Property SendType = new Property(8, Integer.class, "sendType", false, "SEND_TYPE");
        public final static Property CompanyName = new Property(9, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
        public final static Property Mobile = new Property(11, String.class, "mobile", false, "MOBILE");
    };


    public CardEntryDao(DaoConfig config) {
        super(config);
    }
    
    public CardEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists chooses between CREATE TABLE IF NOT EXISTS, which leaves an existing table
        // untouched, and a plain CREATE TABLE, which fails if the table exists. AUTOINCREMENT on
        // SEND_ID keeps SQLite from reusing ids of deleted rows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CARD_ENTRY' (" + //
                "'SEND_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: sendId
                "'SEND_MSG' TEXT," + // 1: sendMsg
                "'SEND_MARK' TEXT," + // 2: sendMark
                "'SEND_USER_ID' INTEGER," + // 3: sendUserId
                "'NAME' TEXT," + // 4: name
                "'AVATAR_PATH' TEXT," + // 5: avatarPath
                "'SEND_STATUS' INTEGER," + // 6: sendStatus
                "'SEND_SOURCE' INTEGER," + // 7: sendSource
                "'SEND_TYPE' INTEGER," + // 8: sendType
                "'COMPANY_NAME' TEXT," + // 9: companyName
                "'TITLE' TEXT," + // 10: title
                "'MOBILE' TEXT);"); // 11: mobile
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // DROP TABLE deletes the table and all its rows. The IF EXISTS form avoids an error when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CARD_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CardEntry entity) {
        // Because the same compiled statement serves many entities, every binding is reset to NULL
        // first. Fields skipped below for being null then reach the row as NULL.
        stmt.clearBindings();
 
        Long sendId = entity.getSendId();
        if (sendId != null) {
            // Position 1 is the key. Leaving it unbound for a new entity lets SQLite pick the id,
            // which updateKeyAfterInsert then copies back.
            stmt.bindLong(1, sendId);
        }
 
        String sendMsg = entity.getSendMsg();
        if (sendMsg != null) {
            stmt.bindString(2, sendMsg);
        }
 
        String sendMark = entity.getSendMark();
        if (sendMark != null) {
            stmt.bindString(3, sendMark);
        }
 
        Long sendUserId = entity.getSendUserId();
        if (sendUserId != null) {
            stmt.bindLong(4, sendUserId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String avatarPath = entity.getAvatarPath();
        if (avatarPath != null) {
            stmt.bindString(6, avatarPath);
        }
 
        // An Integer is widened to long for bindLong, so a sendStatus of 2 is stored as the
        // integer 2 and read back by getInt as 2.
        Integer sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(7, sendStatus);
        }
 
        Integer sendSource = entity.getSendSource();
        if (sendSource != null) {
            stmt.bindLong(8, sendSource);
        }
 
        Integer sendType = entity.getSendType();
        if (sendType != null) {
            stmt.bindLong(9, sendType);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(10, companyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(12, mobile);
        }
    }

    /**
     * The key sits at offset + 0. For a cursor whose CardEntry columns start at column 0, that is
     * simply column 0. NULL becomes null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Constructs a new CardEntry from columns offset through offset + 11. Integer columns use
     * getLong or getInt to match the field type, and every column is null-checked first.
     */
    @Override
    public CardEntry readEntity(Cursor cursor, int offset) {
        CardEntry entity = new CardEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sendId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sendMsg
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sendMark
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // sendUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatarPath
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // sendStatus
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // sendSource
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // sendType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // companyName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // title
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // mobile
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance from the row. Every field is overwritten, so local changes
     * not yet saved are discarded.
     */
    @Override
    public void readEntity(Cursor cursor, CardEntry entity, int offset) {
        entity.setSendId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSendMsg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSendMark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatarPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSendSource(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSendType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCompanyName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMobile(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /**
     * SEND_ID is an INTEGER PRIMARY KEY, which makes it the same value as rowId. Setting it on the
     * entity lets later updates and deletes find the row.
     */
    @Override
    protected Long updateKeyAfterInsert(CardEntry entity, long rowId) {
        entity.setSendId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CardEntry entity) {
        // Returns null both for a null entity and for one whose sendId has not been assigned yet.
        if(entity != null) {
            return entity.getSendId();
        } else {
            return null;
        }
    }

    /**
     * true signals to AbstractDao that CardEntry instances can be modified in place by the setters
     * used in this class.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
