/*
 * Persists NewFriendMessageEntry objects in NEW_FRIEND_MESSAGE_ENTRY through greenDAO, keyed by an
 * AUTOINCREMENT Long id that is separate from the friendId column. bindValues fills insert and
 * update statements. readKey and the two readEntity methods decode cursor rows, and
 * updateKeyAfterInsert stores the generated id back in the entity. The eight columns share one
 * order in the Properties, the DDL, the binds (index = ordinal + 1) and the reads (offset +
 * ordinal), so they must change together.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.NewFriendMessageEntry;

/** 
 * DAO for table "NEW_FRIEND_MESSAGE_ENTRY".
*/
public class NewFriendMessageEntryDao extends AbstractDao<NewFriendMessageEntry, Long> {

    /**
     * Table name for queries built elsewhere; it must equal the literal in the DDL.
     */
    public static final String TABLENAME = "NEW_FRIEND_MESSAGE_ENTRY";

    /**
     * Properties of entity NewFriendMessageEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * friendId here is an ordinary Integer column, not a key. It is stored as INTEGER and read
         * with getInt.
         */
        public final static Property FriendId = new Property(1, Integer.class, "friendId", false, "FRIEND_ID");
        public final static Property FriendName = new Property(2, String.class, "friendName", false, "FRIEND_NAME");
        public final static Property AvatarPath = new Property(3, String.class, "avatarPath", false, "AVATAR_PATH");
        public final static Property FriendSex = new Property(4, Integer.class, "friendSex", false, "FRIEND_SEX");
        public final static Property FriendStatus = new Property(5, Integer.class, "friendStatus", false, "FRIEND_STATUS");
        public final static Property Validmsg = new Property(6, String.class, "validmsg", false, "VALIDMSG");
        public final static Property IsRead = new Property(7, Integer.class, "isRead", false, "IS_READ");
    };


    public NewFriendMessageEntryDao(DaoConfig config) {
        super(config);
    }
    
    public NewFriendMessageEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is the rowid alias. The other columns carry no constraints, so any of them may
        // hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'NEW_FRIEND_MESSAGE_ENTRY' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'FRIEND_ID' INTEGER," + // 1: friendId
                "'FRIEND_NAME' TEXT," + // 2: friendName
                "'AVATAR_PATH' TEXT," + // 3: avatarPath
                "'FRIEND_SEX' INTEGER," + // 4: friendSex
                "'FRIEND_STATUS' INTEGER," + // 5: friendStatus
                "'VALIDMSG' TEXT," + // 6: validmsg
                "'IS_READ' INTEGER);"); // 7: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw; with true, the drop does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEW_FRIEND_MESSAGE_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NewFriendMessageEntry entity) {
        // The statement is reused across entities. Clearing it first makes each null field below
        // bind as NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer friendId = entity.getFriendId();
        if (friendId != null) {
            // The Integer friendId is widened to long for bindLong.
            stmt.bindLong(2, friendId);
        }
 
        String friendName = entity.getFriendName();
        if (friendName != null) {
            stmt.bindString(3, friendName);
        }
 
        String avatarPath = entity.getAvatarPath();
        if (avatarPath != null) {
            stmt.bindString(4, avatarPath);
        }
 
        Integer friendSex = entity.getFriendSex();
        if (friendSex != null) {
            stmt.bindLong(5, friendSex);
        }
 
        Integer friendStatus = entity.getFriendStatus();
        if (friendStatus != null) {
            stmt.bindLong(6, friendStatus);
        }
 
        String validmsg = entity.getValidmsg();
        if (validmsg != null) {
            stmt.bindString(7, validmsg);
        }
 
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            // isRead is bound last, at index 8, one past its ordinal 7.
            stmt.bindLong(8, isRead);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key found at the entity's starting column, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NewFriendMessageEntry readEntity(Cursor cursor, int offset) {
        // Builds a new object through the eight-argument constructor in column order. Example: a
        // row whose IS_READ is NULL yields isRead null, not 0.
        NewFriendMessageEntry entity = new NewFriendMessageEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // friendId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatarPath
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // friendSex
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // friendStatus
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // validmsg
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // isRead
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewFriendMessageEntry entity, int offset) {
        // Refreshes an existing object in place, using the same mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFriendId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFriendName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatarPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriendSex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFriendStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setValidmsg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsRead(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    @Override
    protected Long updateKeyAfterInsert(NewFriendMessageEntry entity, long rowId) {
        // The row id SQLite generated becomes the entity's id and is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewFriendMessageEntry entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // True lets greenDAO update and refresh these entities.
        return true;
    }
    
}
