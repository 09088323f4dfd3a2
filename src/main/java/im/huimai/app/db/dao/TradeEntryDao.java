/*
 * Maps TradeEntry objects to the TRADE_ENTRY table for greenDAO's AbstractDao, keyed by the Long
 * tradeId. Unlike the usual layout, the key is the second column, after PATTERN, so every key
 * access uses index 1 (bind position 2, cursor offset + 1). All five columns are nullable, so each
 * field is a boxed type and is null-checked both when bound and when read. The Properties
 * ordinals, the CREATE TABLE list, bindValues and both readEntity methods share one column order
 * and must change together.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.TradeEntry;

/** 
 * DAO for table "TRADE_ENTRY".
*/
public class TradeEntryDao extends AbstractDao<TradeEntry, Long> {

    public static final String TABLENAME = "TRADE_ENTRY";

    /**
     * Properties of entity TradeEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Pattern comes first, so the key is not at ordinal 0. TradeId, at ordinal 1, is what the
         * key methods below use.
         */
        public final static Property Pattern = new Property(0, Integer.class, "pattern", false, "PATTERN");
        public final static Property TradeId = new Property(1, Long.class, "tradeId", true, "TRADE_ID");
        public final static Property TradeName = new Property(2, String.class, "tradeName", false, "TRADE_NAME");
        public final static Property IsSubscribe = new Property(3, Integer.class, "isSubscribe", false, "IS_SUBSCRIBE");
        public final static Property Position = new Property(4, Integer.class, "position", false, "POSITION");
    };


    public TradeEntryDao(DaoConfig config) {
        super(config);
    }
    
    public TradeEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TRADE_ID is INTEGER PRIMARY KEY even though it is not the first column, so it is still
        // the rowid alias, and SQLite assigns it when it is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "'TRADE_ENTRY' (" + //
                "'PATTERN' INTEGER," + // 0: pattern
                "'TRADE_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: tradeId
                "'TRADE_NAME' TEXT," + // 2: tradeName
                "'IS_SUBSCRIBE' INTEGER," + // 3: isSubscribe
                "'POSITION' INTEGER);"); // 4: position
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRADE_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TradeEntry entity) {
        // Resets every parameter to NULL so that null fields skipped below do not inherit an
        // earlier entity's values.
        stmt.clearBindings();
 
        Integer pattern = entity.getPattern();
        if (pattern != null) {
            stmt.bindLong(1, pattern);
        }
 
        // The key is bound at position 2, not 1, because PATTERN holds position 1.
        Long tradeId = entity.getTradeId();
        if (tradeId != null) {
            stmt.bindLong(2, tradeId);
        }
 
        String tradeName = entity.getTradeName();
        if (tradeName != null) {
            stmt.bindString(3, tradeName);
        }
 
        Integer isSubscribe = entity.getIsSubscribe();
        if (isSubscribe != null) {
            stmt.bindLong(4, isSubscribe);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(5, position);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column offset + 1 because TRADE_ID is the second column. With offset 0 that is
        // cursor column 1, and with offset 5 it is column 6.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    @Override
    public TradeEntry readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each one is tested with isNull before getInt, getLong or
        // getString.
        TradeEntry entity = new TradeEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // pattern
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tradeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tradeName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // isSubscribe
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // position
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TradeEntry entity, int offset) {
        // Same mapping as above, written into an existing instance.
        entity.setPattern(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setTradeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTradeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsSubscribe(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPosition(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    @Override
    protected Long updateKeyAfterInsert(TradeEntry entity, long rowId) {
        // The insert's rowid equals TRADE_ID, so it becomes the entity's tradeId. A returned row 3
        // sets getTradeId() to 3.
        entity.setTradeId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TradeEntry entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getTradeId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class treat instances as writable, as the refill and key write-back
        // above require.
        return true;
    }
    
}
