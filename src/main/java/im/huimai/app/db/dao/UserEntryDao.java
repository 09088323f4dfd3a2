/*
 * Maps UserEntry objects to the 13-column USER_ENTRY table for greenDAO's AbstractDao, keyed by
 * the Long userId. The code is symmetric: bindValues turns an entity into statement parameters in
 * column order, and the two readEntity methods turn a cursor row back into an entity, in a new or
 * an existing instance. No column is NOT NULL, so every field, including the integer ones, is a
 * boxed type that may be null and is checked in both directions. Column position is shared by the
 * Properties ordinals, the CREATE TABLE list, the bind positions (ordinal + 1) and the cursor
 * offsets (offset + ordinal).
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.UserEntry;

/** 
 * DAO for table "USER_ENTRY".
*/
public class UserEntryDao extends AbstractDao<UserEntry, Long> {

    public static final String TABLENAME = "USER_ENTRY";

    /**
     * Properties of entity UserEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * UserId at ordinal 0 is the primary key, read at offset + 0 and bound at position 1.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "USER_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property AvatarPath = new Property(2, String.class, "avatarPath", false, "AVATAR_PATH");
        /**
         * Sex, IsMyFriend and UserType are Integer rather than int because their columns allow
         * NULL.
         */
        public final static Property Sex = new Property(3, Integer.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(4, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Tel = new Property(5, String.class, "tel", false, "TEL");
        public final static Property Mobile = new Property(6, String.class, "mobile", false, "MOBILE");
        public final static Property CompanyName = new Property(7, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Title = new Property(8, String.class, "title", false, "TITLE");
        public final static Property Signatrue = new Property(9, String.class, "signatrue", false, "SIGNATRUE");
        public final static Property Tags = new Property(10, String.class, "tags", false, "TAGS");
        public final static Property IsMyFriend = new Property(11, Integer.class, "isMyFriend", false, "IS_MY_FRIEND");
        public final static Property UserType = new Property(12, Integer.class, "userType", false, "USER_TYPE");
    };


    public UserEntryDao(DaoConfig config) {
        super(config);
    }
    
    public UserEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is INTEGER PRIMARY KEY AUTOINCREMENT, so it is the rowid and gets a new value
        // when left unbound. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_ENTRY' (" + //
                "'USER_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: userId
                "'NAME' TEXT," + // 1: name
                "'AVATAR_PATH' TEXT," + // 2: avatarPath
                "'SEX' INTEGER," + // 3: sex
                "'BIRTHDAY' TEXT," + // 4: birthday
                "'TEL' TEXT," + // 5: tel
                "'MOBILE' TEXT," + // 6: mobile
                "'COMPANY_NAME' TEXT," + // 7: companyName
                "'TITLE' TEXT," + // 8: title
                "'SIGNATRUE' TEXT," + // 9: signatrue
                "'TAGS' TEXT," + // 10: tags
                "'IS_MY_FRIEND' INTEGER," + // 11: isMyFriend
                "'USER_TYPE' INTEGER);"); // 12: userType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists decides whether a missing table is ignored or makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserEntry entity) {
        // Resets all 13 parameters to NULL first, so that each field skipped below for being null
        // is stored as NULL.
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String avatarPath = entity.getAvatarPath();
        if (avatarPath != null) {
            stmt.bindString(3, avatarPath);
        }
 
        // Integer fields go through bindLong. A null Integer is skipped instead of being unboxed,
        // which would throw.
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(4, sex);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(5, birthday);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(6, tel);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(7, mobile);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(8, companyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
 
        String signatrue = entity.getSignatrue();
        if (signatrue != null) {
            stmt.bindString(10, signatrue);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(11, tags);
        }
 
        // Positions 12 and 13 are the last two columns. Both follow the same null-skip rule as the
        // other integer fields.
        Integer isMyFriend = entity.getIsMyFriend();
        if (isMyFriend != null) {
            stmt.bindLong(12, isMyFriend);
        }
 
        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(13, userType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 this reads column 0. A NULL key is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserEntry readEntity(Cursor cursor, int offset) {
        // Arguments match the column order 0 to 12. Integer columns are read with getInt only when
        // not NULL, so a missing sex or userType stays null instead of becoming a number.
        UserEntry entity = new UserEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatarPath
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // birthday
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tel
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mobile
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // companyName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // signatrue
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tags
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // isMyFriend
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // userType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserEntry entity, int offset) {
        // Same offsets as the constructor path above, applied through setters so the caller's
        // instance is reused.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatarPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBirthday(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMobile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompanyName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSignatrue(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTags(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsMyFriend(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setUserType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    @Override
    protected Long updateKeyAfterInsert(UserEntry entity, long rowId) {
        // The rowid from the insert is the USER_ID value, since that column is the rowid alias. A
        // returned row 15 sets getUserId() to 15.
        entity.setUserId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserEntry entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Marks the entity as writable, which the setter-based refill and key write-back above
        // depend on.
        return true;
    }
    
}
