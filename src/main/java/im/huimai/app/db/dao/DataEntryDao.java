/*
 * Maps DataEntry objects to and from the DATA_ENTRY SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id. createTable and dropTable run raw DDL. The library calls bindValues to fill
 * insert and update statements, and calls the readKey and readEntity methods to turn cursor rows
 * back into objects. One column order is shared by the Properties ordinals, the CREATE TABLE list,
 * the bind indices (ordinal plus one) and the cursor offsets (offset plus ordinal), so adding or
 * moving a column means changing all four together. After an insert, updateKeyAfterInsert writes
 * the generated row id back into the entity.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.DataEntry;

/** 
 * DAO for table "DATA_ENTRY".
*/
public class DataEntryDao extends AbstractDao<DataEntry, Long> {

    /**
     * Table name for queries built outside this class; it must match the literal used in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "DATA_ENTRY";

    /**
     * Properties of entity DataEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks ordinal 0 as the primary key. Each ordinal equals the column's
         * position in the table and in the cursor reads below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property StartTime = new Property(1, Long.class, "startTime", false, "START_TIME");
        public final static Property CompeleteTime = new Property(2, Long.class, "compeleteTime", false, "COMPELETE_TIME");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSrc = new Property(5, String.class, "fileSrc", false, "FILE_SRC");
        public final static Property Path = new Property(6, String.class, "path", false, "PATH");
        public final static Property FileSuffix = new Property(7, String.class, "fileSuffix", false, "FILE_SUFFIX");
        public final static Property ConfId = new Property(8, Long.class, "confId", false, "CONF_ID");
        public final static Property ConfName = new Property(9, String.class, "confName", false, "CONF_NAME");
        public final static Property FileSize = new Property(10, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileShareUrl = new Property(11, String.class, "fileShareUrl", false, "FILE_SHARE_URL");
    };


    public DataEntryDao(DaoConfig config) {
        super(config);
    }
    
    public DataEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'DATA_ENTRY'
        // (...)" and does nothing on an existing table. With false, SQLite fails if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a NULL id gets a new row
        // id that SQLite does not reuse.
        db.execSQL("CREATE TABLE " + constraint + "'DATA_ENTRY' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'START_TIME' INTEGER," + // 1: startTime
                "'COMPELETE_TIME' INTEGER," + // 2: compeleteTime
                "'STATUS' INTEGER," + // 3: status
                "'FILE_NAME' TEXT," + // 4: fileName
                "'FILE_SRC' TEXT," + // 5: fileSrc
                "'PATH' TEXT," + // 6: path
                "'FILE_SUFFIX' TEXT," + // 7: fileSuffix
                "'CONF_ID' INTEGER," + // 8: confId
                "'CONF_NAME' TEXT," + // 9: confName
                "'FILE_SIZE' INTEGER," + // 10: fileSize
                "'FILE_SHARE_URL' TEXT);"); // 11: fileShareUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this yields "DROP TABLE IF EXISTS 'DATA_ENTRY'", which does nothing
        // when the table is absent. With false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DATA_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DataEntry entity) {
        // greenDAO reuses the prepared statement, and any null field below is left unbound.
        // Clearing first is what makes such a parameter go in as SQL NULL rather than a value left
        // over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }
 
        Long compeleteTime = entity.getCompeleteTime();
        if (compeleteTime != null) {
            stmt.bindLong(3, compeleteTime);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status is widened to long because SQLiteStatement's only integer bind
            // takes a long.
            stmt.bindLong(4, status);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String fileSrc = entity.getFileSrc();
        if (fileSrc != null) {
            stmt.bindString(6, fileSrc);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }
 
        String fileSuffix = entity.getFileSuffix();
        if (fileSuffix != null) {
            stmt.bindString(8, fileSuffix);
        }
 
        Long confId = entity.getConfId();
        if (confId != null) {
            stmt.bindLong(9, confId);
        }
 
        String confName = entity.getConfName();
        if (confName != null) {
            stmt.bindString(10, confName);
        }
        stmt.bindLong(11, entity.getFileFSize());
 
        String fileShareUrl = entity.getFileShareUrl();
        if (fileShareUrl != null) {
            stmt.bindString(12, fileShareUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row: 0 for a plain query,
        // larger when other columns come first. A NULL id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DataEntry readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through the all-fields constructor, whose parameter order must
        // match columns 0 to 11. Each NULL column becomes a null field instead of 0 or an empty
        // string.
        DataEntry entity = new DataEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // startTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // compeleteTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileSrc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // path
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileSuffix
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // confId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // confName
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // fileSize
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // fileShareUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DataEntry entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the constructor
        // form, so the caller's object reflects the current row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCompeleteTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileSrc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileSuffix(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setConfId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setConfName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileFSize(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setFileShareUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected Long updateKeyAfterInsert(DataEntry entity, long rowId) {
        // rowId is the value SQLite assigned. Storing it gives the entity the key needed for later
        // updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DataEntry entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh entities of this type.
        return true;
    }
    
}
