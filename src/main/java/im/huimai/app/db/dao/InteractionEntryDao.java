/*
 * Maps InteractionEntry objects to rows of the INTERACTION_ENTRY table: IA_ID, an auto-increment
 * integer key, plus LINK, GROUP_ID and CONF_ID, all nullable. createTable and dropTable manage the
 * table for DaoMaster; bindValues writes an entity into an insert or update statement, and
 * readEntity and readKey read it back from a cursor. Property ordinals, cursor offsets and table
 * column order all run 0 to 3 in the same order, and statement indexes are those ordinals plus
 * one.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.InteractionEntry;

/** 
 * DAO for table "INTERACTION_ENTRY".
*/
public class InteractionEntryDao extends AbstractDao<InteractionEntry, Long> {

    public static final String TABLENAME = "INTERACTION_ENTRY";

    /**
     * Properties of entity InteractionEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property IaId = new Property(0, Long.class, "iaId", true, "IA_ID");
        public final static Property Link = new Property(1, String.class, "link", false, "LINK");
        public final static Property GroupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property ConfId = new Property(3, Long.class, "confId", false, "CONF_ID");
    };


    /**
     * Builds a DAO without a session; DaoSession uses the two-argument form.
     */
    public InteractionEntryDao(DaoConfig config) {
        super(config);
    }
    
    public InteractionEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the SQL valid when the prefix is joined to the table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'INTERACTION_ENTRY' (" +
                "'IA_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: iaId
                "'LINK' TEXT," + // 1: link
                "'GROUP_ID' TEXT," + // 2: groupId
                "'CONF_ID' INTEGER);"); // 3: confId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INTERACTION_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, InteractionEntry entity) {
        // Statements are reused between entities, so old bindings are cleared first; a null field
        // is then simply left unbound, which SQLite reads as NULL, and a null iaId lets SQLite
        // pick the next key.
        stmt.clearBindings();
 
        Long iaId = entity.getIaId();
        if (iaId != null) {
            stmt.bindLong(1, iaId);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }
 
        Long confId = entity.getConfId();
        if (confId != null) {
            stmt.bindLong(4, confId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query; offset+0
        // is IA_ID.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public InteractionEntry readEntity(Cursor cursor, int offset) {
        // Example: at offset 0, a row (5, 'a', NULL, 7) gives iaId 5, link "a", groupId null and
        // confId 7.
        InteractionEntry entity = new InteractionEntry(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // iaId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // link
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // confId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InteractionEntry entity, int offset) {
        // Refills an existing entity in place, with the same null handling as the constructing
        // form above.
        entity.setIaId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLink(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConfId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(InteractionEntry entity, long rowId) {
        // After an insert, the row id SQLite assigned is written into the entity, so an entity
        // inserted with a null iaId carries its key from then on.
        entity.setIaId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(InteractionEntry entity) {
        // A null entity has no key, so null is returned rather than throwing.
        if(entity != null) {
            return entity.getIaId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
