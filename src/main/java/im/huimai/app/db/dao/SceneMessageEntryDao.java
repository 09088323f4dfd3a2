/*
 * Maps SceneMessageEntry objects to the 14-column SCENE_MESSAGE_ENTRY table for greenDAO's
 * AbstractDao, keyed by the Long id. Each column's position is repeated in the Properties
 * ordinals, the CREATE TABLE list, the bind positions of bindValues (ordinal + 1) and the cursor
 * offsets of both readEntity methods (offset + ordinal), so these must change together. Writes go
 * through bindValues, and after an insert updateKeyAfterInsert copies the new row id back into the
 * entity. Reads use readKey for the key alone, or readEntity to build a new instance or refill
 * one.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.SceneMessageEntry;

/** 
 * DAO for table "SCENE_MESSAGE_ENTRY".
*/
public class SceneMessageEntryDao extends AbstractDao<SceneMessageEntry, Long> {

    public static final String TABLENAME = "SCENE_MESSAGE_ENTRY";

    /**
     * Properties of entity SceneMessageEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the primary key at ordinal 0, which puts it at cursor offset + 0 and bind position
         * 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ConfId = new Property(1, Long.class, "confId", false, "CONF_ID");
        public final static Property SceneId = new Property(2, Long.class, "sceneId", false, "SCENE_ID");
        /**
         * Type, Status and Time are primitives because their columns are NOT NULL. These three are
         * the only fields bound and read without a null check.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property Question = new Property(6, String.class, "question", false, "QUESTION");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Descript = new Property(8, String.class, "descript", false, "DESCRIPT");
        public final static Property SponsorName = new Property(9, String.class, "sponsorName", false, "SPONSOR_NAME");
        public final static Property SponsorLogo = new Property(10, String.class, "sponsorLogo", false, "SPONSOR_LOGO");
        public final static Property LogoUri = new Property(11, String.class, "logoUri", false, "LOGO_URI");
        public final static Property LinkUri = new Property(12, String.class, "linkUri", false, "LINK_URI");
        public final static Property UserName = new Property(13, String.class, "userName", false, "USER_NAME");
    };


    public SceneMessageEntryDao(DaoConfig config) {
        super(config);
    }
    
    public SceneMessageEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT. It is the rowid, and when none is bound SQLite
        // assigns a value larger than any it has used in this table. The trailing numbers on each
        // line are the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "'SCENE_MESSAGE_ENTRY' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CONF_ID' INTEGER," + // 1: confId
                "'SCENE_ID' INTEGER," + // 2: sceneId
                "'TYPE' INTEGER NOT NULL," + // 3: type
                "'STATUS' INTEGER NOT NULL," + // 4: status
                "'TIME' INTEGER NOT NULL," + // 5: time
                "'QUESTION' TEXT," + // 6: question
                "'TITLE' TEXT," + // 7: title
                "'DESCRIPT' TEXT," + // 8: descript
                "'SPONSOR_NAME' TEXT," + // 9: sponsorName
                "'SPONSOR_LOGO' TEXT," + // 10: sponsorLogo
                "'LOGO_URI' TEXT," + // 11: logoUri
                "'LINK_URI' TEXT," + // 12: linkUri
                "'USER_NAME' TEXT);"); // 13: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is absent. With true, dropping a
        // missing table does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCENE_MESSAGE_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SceneMessageEntry entity) {
        // Resets all 14 parameters to NULL, so any nullable field skipped below is stored as NULL
        // rather than as a value left from an earlier bind on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long confId = entity.getConfId();
        if (confId != null) {
            stmt.bindLong(2, confId);
        }
 
        Long sceneId = entity.getSceneId();
        if (sceneId != null) {
            stmt.bindLong(3, sceneId);
        }
        // Positions 4 to 6 are bound unconditionally from primitives. TIME is a long and goes
        // through bindLong like the integer columns.
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getTime());
 
        // Positions 7 to 14 are the eight text columns. Each null string is simply not bound and
        // stays NULL from the clear above.
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(7, question);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String descript = entity.getDescript();
        if (descript != null) {
            stmt.bindString(9, descript);
        }
 
        String sponsorName = entity.getSponsorName();
        if (sponsorName != null) {
            stmt.bindString(10, sponsorName);
        }
 
        String sponsorLogo = entity.getSponsorLogo();
        if (sponsorLogo != null) {
            stmt.bindString(11, sponsorLogo);
        }
 
        String logoUri = entity.getLogoUri();
        if (logoUri != null) {
            stmt.bindString(12, logoUri);
        }
 
        String linkUri = entity.getLinkUri();
        if (linkUri != null) {
            stmt.bindString(13, linkUri);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(14, userName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 the key is column 0. A NULL id is returned as null, not as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SceneMessageEntry readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order 0 to 13. TIME is read with getLong, so values above
        // the int range come back whole, and TYPE and STATUS use getInt with no null test because
        // their columns are NOT NULL.
        SceneMessageEntry entity = new SceneMessageEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // confId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // sceneId
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // status
            cursor.getLong(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // question
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // descript
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sponsorName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sponsorLogo
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // logoUri
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // linkUri
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // userName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SceneMessageEntry entity, int offset) {
        // Refills an existing instance field by field with the same offsets, keeping the caller's
        // object reference.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConfId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSceneId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setQuestion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescript(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSponsorName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSponsorLogo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLogoUri(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLinkUri(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected Long updateKeyAfterInsert(SceneMessageEntry entity, long rowId) {
        // The returned rowid is the new ID, because ID is the rowid alias. An insert that returns
        // 42 sets getId() to 42 and returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SceneMessageEntry entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // true marks this entity as writable, which the refill and key write-back above depend on.
        return true;
    }
    
}
