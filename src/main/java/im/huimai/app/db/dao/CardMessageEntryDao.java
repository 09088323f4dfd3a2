/*
 * Persists CardMessageEntry objects in a SQLite table through greenDAO's AbstractDao, with an
 * autoincrement integer key CARD_MESSAGE_ID. The static schema methods must create the table
 * before AbstractDao uses bindValues to write entities and the readKey and readEntity methods to
 * read them. updateKeyAfterInsert then fills the key of a freshly inserted entity. The Boolean
 * isRead has no SQLite type of its own, so it is written as 1 or 0 and turned back into a Boolean
 * on read. Every member relies on the same twelve-column order.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.CardMessageEntry;

/** 
 * DAO for table "CARD_MESSAGE_ENTRY".
*/
public class CardMessageEntryDao extends AbstractDao<CardMessageEntry, Long> {

    /**
     * createTable and dropTable embed this name as a literal, so all three must agree.
     */
    public static final String TABLENAME = "CARD_MESSAGE_ENTRY";

    /**
     * Properties of entity CardMessageEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is both the column index in the table and the cursor offset; only
         * CardMessageId has the primary-key flag set.
         */
        public final static Property CardMessageId = new Property(0, Long.class, "cardMessageId", true, "CARD_MESSAGE_ID");
        public final static Property SendMark = new Property(1, String.class, "sendMark", false, "SEND_MARK");
        public final static Property FromUserId = new Property(2, Long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property AvatarPath = new Property(4, String.class, "avatarPath", false, "AVATAR_PATH");
        /**
         * SendId here is an ordinary nullable INTEGER column, unlike the key column of the same
         * name in CardEntryDao's table.
         */
        public final static Property SendId = new Property(5, Long.class, "sendId", false, "SEND_ID");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property CompanyName = new Property(7, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Title = new Property(8, String.class, "title", false, "TITLE");
        public final static Property Mobile = new Property(9, String.class, "mobile", false, "MOBILE");
        /**
         * IsRead is declared Boolean but stored in an INTEGER column.
         */
        public final static Property IsRead = new Property(10, Boolean.class, "isRead", false, "IS_READ");
        public final static Property SendUtime = new Property(11, String.class, "sendUtime", false, "SEND_UTIME");
    };


    public CardMessageEntryDao(DaoConfig config) {
        super(config);
    }
    
    public CardMessageEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS so an existing table is kept; false makes the CREATE
        // fail on an existing table. CARD_MESSAGE_ID is INTEGER PRIMARY KEY AUTOINCREMENT, so a
        // NULL key on insert gets a new, never reused id.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CARD_MESSAGE_ENTRY' (" + //
                "'CARD_MESSAGE_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: cardMessageId
                "'SEND_MARK' TEXT," + // 1: sendMark
                "'FROM_USER_ID' INTEGER," + // 2: fromUserId
                "'NAME' TEXT," + // 3: name
                "'AVATAR_PATH' TEXT," + // 4: avatarPath
                "'SEND_ID' INTEGER," + // 5: sendId
                "'STATUS' INTEGER," + // 6: status
                "'COMPANY_NAME' TEXT," + // 7: companyName
                "'TITLE' TEXT," + // 8: title
                "'MOBILE' TEXT," + // 9: mobile
                "'IS_READ' INTEGER," + // 10: isRead
                "'SEND_UTIME' TEXT);"); // 11: sendUtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The IF EXISTS variant is silent when the table is missing; the plain form raises an
        // error. Both discard all stored rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CARD_MESSAGE_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CardMessageEntry entity) {
        // Each parameter returns to NULL here, so a null field below leaves its column NULL
        // instead of carrying over a value bound for an earlier entity.
        stmt.clearBindings();
 
        // Bind positions are 1-based, one more than the Property ordinal, so cardMessageId binds
        // at 1 and sendUtime at 12.
        Long cardMessageId = entity.getCardMessageId();
        if (cardMessageId != null) {
            stmt.bindLong(1, cardMessageId);
        }
 
        String sendMark = entity.getSendMark();
        if (sendMark != null) {
            stmt.bindString(2, sendMark);
        }
 
        Long fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindLong(3, fromUserId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String avatarPath = entity.getAvatarPath();
        if (avatarPath != null) {
            stmt.bindString(5, avatarPath);
        }
 
        Long sendId = entity.getSendId();
        if (sendId != null) {
            stmt.bindLong(6, sendId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(8, companyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(10, mobile);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // true is stored as 1 and false as 0. A null isRead is not bound and stays NULL,
            // keeping three states: true, false and unknown.
            stmt.bindLong(11, isRead ? 1l: 0l);
        }
 
        String sendUtime = entity.getSendUtime();
        if (sendUtime != null) {
            stmt.bindString(12, sendUtime);
        }
    }

    /**
     * Reads the key at column offset + 0. With a cursor whose entity columns start at offset 4,
     * the key is column 4. NULL gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the twelve columns starting at offset. For isRead, any non-zero
     * stored value becomes true, so 1 or 5 read as true, 0 reads as false and NULL stays null.
     */
    @Override
    public CardMessageEntry readEntity(Cursor cursor, int offset) {
        CardMessageEntry entity = new CardMessageEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cardMessageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sendMark
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // fromUserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatarPath
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // sendId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // companyName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mobile
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isRead
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // sendUtime
        );
        return entity;
    }
     
    /**
     * Overwrites all fields of an existing entity from the row, using the same column order and
     * null handling as the constructor above.
     */
    @Override
    public void readEntity(Cursor cursor, CardMessageEntry entity, int offset) {
        entity.setCardMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSendMark(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatarPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSendId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCompanyName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMobile(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsRead(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setSendUtime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /**
     * CARD_MESSAGE_ID is the table's INTEGER PRIMARY KEY and therefore the row id. Writing rowId
     * into cardMessageId makes the entity addressable for later updates and deletes.
     */
    @Override
    protected Long updateKeyAfterInsert(CardMessageEntry entity, long rowId) {
        entity.setCardMessageId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CardMessageEntry entity) {
        // A null entity or one without an assigned cardMessageId both yield null here.
        if(entity != null) {
            return entity.getCardMessageId();
        } else {
            return null;
        }
    }

    /**
     * Returning true tells AbstractDao that CardMessageEntry objects can be changed in place,
     * which is what the setters in readEntity and updateKeyAfterInsert do.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
