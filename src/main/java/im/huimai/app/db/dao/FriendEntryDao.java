/*
 * Maps FriendEntry objects to the FRIEND_ENTRY table with greenDAO, using friendId as the Long
 * primary key. Static createTable and dropTable manage the schema. The library's insert and update
 * paths call bindValues, and its load paths call readKey and the readEntity methods on cursor
 * rows. The twelve columns keep one order across the Properties ordinals, the DDL, the 1-based
 * bind indices and the cursor offsets, so ordinal n maps to bind index n+1 and to offset+n.
 * Because the key column is AUTOINCREMENT, an entity saved without a friendId receives the
 * generated one through updateKeyAfterInsert.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.FriendEntry;

/** 
 * DAO for table "FRIEND_ENTRY".
*/
public class FriendEntryDao extends AbstractDao<FriendEntry, Long> {

    /**
     * Name used by queries built outside this class; it has to stay equal to the literal in the
     * DDL strings below.
     */
    public static final String TABLENAME = "FRIEND_ENTRY";

    /**
     * Properties of entity FriendEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property is flagged true and given ordinal 0, so readKey finds it at the
         * entity's starting cursor offset.
         */
        public final static Property FriendId = new Property(0, Long.class, "friendId", true, "FRIEND_ID");
        public final static Property FriendName = new Property(1, String.class, "friendName", false, "FRIEND_NAME");
        public final static Property AvatarPath = new Property(2, String.class, "avatarPath", false, "AVATAR_PATH");
        /**
         * Several fields here are Integer. They are stored as SQLite INTEGER and read back with
         * getInt.
         */
        public final static Property Friend_sex = new Property(3, Integer.class, "friend_sex", false, "FRIEND_SEX");
        public final static Property Signatrue = new Property(4, String.class, "signatrue", false, "SIGNATRUE");
        public final static Property CompanyName = new Property(5, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property CompanyPosition = new Property(6, String.class, "companyPosition", false, "COMPANY_POSITION");
        public final static Property Tags = new Property(7, String.class, "tags", false, "TAGS");
        public final static Property Validmsg = new Property(8, String.class, "validmsg", false, "VALIDMSG");
        public final static Property IsMyFriend = new Property(9, Integer.class, "isMyFriend", false, "IS_MY_FRIEND");
        public final static Property IsHisFriend = new Property(10, Integer.class, "isHisFriend", false, "IS_HIS_FRIEND");
        public final static Property FriendType = new Property(11, Integer.class, "friendType", false, "FRIEND_TYPE");
    };


    public FriendEntryDao(DaoConfig config) {
        super(config);
    }
    
    public FriendEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The names are single-quoted, which SQLite accepts as identifiers here. FRIEND_ID is the
        // rowid alias, so an explicit friendId is stored as given and a NULL one is generated.
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND_ENTRY' (" + //
                "'FRIEND_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: friendId
                "'FRIEND_NAME' TEXT," + // 1: friendName
                "'AVATAR_PATH' TEXT," + // 2: avatarPath
                "'FRIEND_SEX' INTEGER," + // 3: friend_sex
                "'SIGNATRUE' TEXT," + // 4: signatrue
                "'COMPANY_NAME' TEXT," + // 5: companyName
                "'COMPANY_POSITION' TEXT," + // 6: companyPosition
                "'TAGS' TEXT," + // 7: tags
                "'VALIDMSG' TEXT," + // 8: validmsg
                "'IS_MY_FRIEND' INTEGER," + // 9: isMyFriend
                "'IS_HIS_FRIEND' INTEGER," + // 10: isHisFriend
                "'FRIEND_TYPE' INTEGER);"); // 11: friendType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the whole table with all its rows. With ifExists false, dropping a missing table
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FriendEntry entity) {
        // The statement is cached and reused across entities, so old bindings must go first. Any
        // field skipped below for being null then binds as NULL.
        stmt.clearBindings();
 
        // Example: friendId 42 binds to parameter 1 and the row is stored under key 42. A null
        // friendId leaves the parameter NULL and SQLite picks the key.
        Long friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindLong(1, friendId);
        }
 
        String friendName = entity.getFriendName();
        if (friendName != null) {
            stmt.bindString(2, friendName);
        }
 
        String avatarPath = entity.getAvatarPath();
        if (avatarPath != null) {
            stmt.bindString(3, avatarPath);
        }
 
        Integer friend_sex = entity.getFriend_sex();
        if (friend_sex != null) {
            // Integer values such as friend_sex go through bindLong, the only integer bind
            // SQLiteStatement offers.
            stmt.bindLong(4, friend_sex);
        }
 
        String signatrue = entity.getSignatrue();
        if (signatrue != null) {
            stmt.bindString(5, signatrue);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(6, companyName);
        }
 
        String companyPosition = entity.getCompanyPosition();
        if (companyPosition != null) {
            stmt.bindString(7, companyPosition);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(8, tags);
        }
 
        String validmsg = entity.getValidmsg();
        if (validmsg != null) {
            stmt.bindString(9, validmsg);
        }
 
        Integer isMyFriend = entity.getIsMyFriend();
        if (isMyFriend != null) {
            stmt.bindLong(10, isMyFriend);
        }
 
        Integer isHisFriend = entity.getIsHisFriend();
        if (isHisFriend != null) {
            stmt.bindLong(11, isHisFriend);
        }
 
        Integer friendType = entity.getFriendType();
        if (friendType != null) {
            // The last parameter is 12, one more than FriendType's ordinal 11, because every bind
            // index here is ordinal plus one.
            stmt.bindLong(12, friendType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so greenDAO can find an entity by id without building it; a
        // NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FriendEntry readEntity(Cursor cursor, int offset) {
        // Creates a new entity from the row through the twelve-argument constructor, in column
        // order. Example: with offset 0, a NULL TAGS column at position 7 becomes a null tags
        // field.
        FriendEntry entity = new FriendEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // friendId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // friendName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatarPath
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // friend_sex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // signatrue
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // companyName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // companyPosition
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tags
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // validmsg
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // isMyFriend
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // isHisFriend
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // friendType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendEntry entity, int offset) {
        // Overwrites every field of the given entity from the row, which refreshes an object
        // already in memory. The mapping matches the constructor form above.
        entity.setFriendId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFriendName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatarPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFriend_sex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSignatrue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompanyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompanyPosition(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTags(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setValidmsg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsMyFriend(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsHisFriend(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setFriendType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    @Override
    protected Long updateKeyAfterInsert(FriendEntry entity, long rowId) {
        // Puts the SQLite-assigned row id into friendId, so a friend inserted without an id comes
        // back with one.
        entity.setFriendId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FriendEntry entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getFriendId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // True tells greenDAO that entities here may be updated and refreshed in place.
        return true;
    }
    
}
