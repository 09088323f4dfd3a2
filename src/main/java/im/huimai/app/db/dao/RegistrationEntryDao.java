/*
 * Maps RegistrationEntry objects to rows of the REGISTRATION_ENTRY SQLite table for greenDAO's
 * AbstractDao, keyed by the Long confId. One column order is kept in four places: the Properties
 * ordinals, the CREATE TABLE list, the 1-based bind positions in bindValues (ordinal + 1) and the
 * cursor reads in both readEntity methods (offset + ordinal). Inserts run bindValues and then
 * updateKeyAfterInsert, and loads run readKey and readEntity. Adding or moving a column means
 * changing all four together.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.RegistrationEntry;

/** 
 * DAO for table "REGISTRATION_ENTRY".
*/
public class RegistrationEntryDao extends AbstractDao<RegistrationEntry, Long> {

    public static final String TABLENAME = "REGISTRATION_ENTRY";

    /**
     * Properties of entity RegistrationEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * ConfId is the only property flagged as primary key (fourth argument true). Its ordinal 0
         * is why readKey reads offset + 0 and bindValues binds it at position 1.
         */
        public final static Property ConfId = new Property(0, Long.class, "confId", true, "CONF_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Company_name = new Property(2, String.class, "company_name", false, "COMPANY_NAME");
        public final static Property Mobile = new Property(3, String.class, "mobile", false, "MOBILE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        /**
         * A primitive int because USER_TYPE is NOT NULL. It is the one field bound and read
         * without a null check.
         */
        public final static Property UserType = new Property(5, int.class, "userType", false, "USER_TYPE");
    };


    public RegistrationEntryDao(DaoConfig config) {
        super(config);
    }
    
    public RegistrationEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONF_ID is INTEGER PRIMARY KEY, so it is SQLite's rowid and the table holds at most one
        // row per confId. A row inserted with no confId bound gets a new value from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'REGISTRATION_ENTRY' (" + //
                "'CONF_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: confId
                "'NAME' TEXT," + // 1: name
                "'COMPANY_NAME' TEXT," + // 2: company_name
                "'MOBILE' TEXT," + // 3: mobile
                "'TITLE' TEXT," + // 4: title
                "'USER_TYPE' INTEGER NOT NULL);"); // 5: userType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REGISTRATION_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RegistrationEntry entity) {
        // Clearing first resets every parameter to NULL. A null field skipped below is then stored
        // as NULL rather than keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long confId = entity.getConfId();
        if (confId != null) {
            stmt.bindLong(1, confId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String company_name = entity.getCompany_name();
        if (company_name != null) {
            stmt.bindString(3, company_name);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        stmt.bindLong(6, entity.getUserType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. With offset 0 the key is
        // column 0, and a NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RegistrationEntry readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-fields constructor in column order. Each nullable
        // column is tested with isNull so that SQL NULL becomes a Java null.
        RegistrationEntry entity = new RegistrationEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // confId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // company_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mobile
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.getInt(offset + 5) // userType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RegistrationEntry entity, int offset) {
        // Same column mapping as above, but writes into an existing instance so the caller keeps
        // its own object.
        entity.setConfId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompany_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserType(cursor.getInt(offset + 5));
     }
    
    @Override
    protected Long updateKeyAfterInsert(RegistrationEntry entity, long rowId) {
        // CONF_ID is the rowid alias, so the rowid returned by the insert is the new key. An
        // insert that returns row 7 leaves getConfId() at 7.
        entity.setConfId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RegistrationEntry entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getConfId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
