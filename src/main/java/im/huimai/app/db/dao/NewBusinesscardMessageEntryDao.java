/*
 * Stores NewBusinesscardMessageEntry objects through greenDAO's AbstractDao, in a two-column
 * table: an AUTOINCREMENT Long id and a text name. The library uses bindValues on insert and
 * update, and readKey and readEntity on load. updateKeyAfterInsert copies the generated id back
 * into the entity. createTable and dropTable manage the schema, and the two columns keep the same
 * order in every one of these places.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.NewBusinesscardMessageEntry;

/** 
 * DAO for table "NEW_BUSINESSCARD_MESSAGE_ENTRY".
*/
public class NewBusinesscardMessageEntryDao extends AbstractDao<NewBusinesscardMessageEntry, Long> {

    public static final String TABLENAME = "NEW_BUSINESSCARD_MESSAGE_ENTRY";

    /**
     * Properties of entity NewBusinesscardMessageEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the column order in createTable and the cursor offsets read
         * below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    };


    public NewBusinesscardMessageEntryDao(DaoConfig config) {
        super(config);
    }
    
    public NewBusinesscardMessageEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, running this on a database that already has the table changes
        // nothing. With false, SQLite fails if the table exists.
        db.execSQL("CREATE TABLE " + constraint + "'NEW_BUSINESSCARD_MESSAGE_ENTRY' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEW_BUSINESSCARD_MESSAGE_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NewBusinesscardMessageEntry entity) {
        // Clears bindings left from the previous entity on the reused statement, so a null id or
        // name binds as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays NULL, which lets SQLite assign one on insert.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor row; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NewBusinesscardMessageEntry readEntity(Cursor cursor, int offset) {
        // A NULL NAME column becomes a null name, not an empty string.
        NewBusinesscardMessageEntry entity = new NewBusinesscardMessageEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NewBusinesscardMessageEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected Long updateKeyAfterInsert(NewBusinesscardMessageEntry entity, long rowId) {
        // Writes the generated row id into the entity so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NewBusinesscardMessageEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh these entities.
        return true;
    }
    
}
