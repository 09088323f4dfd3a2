/*
 * Maps BusinessCardEntry objects to rows of a SQLite table keyed by an autoincrement integer, as a
 * greenDAO AbstractDao subclass. The static createTable and dropTable manage the schema.
 * AbstractDao then calls bindValues to fill insert and update statements, readKey and the two
 * readEntity methods to rebuild objects from cursor rows, and updateKeyAfterInsert to copy the
 * generated id back. Column order is shared by Properties, the CREATE TABLE text, the bind indexes
 * and the cursor offsets, so all four must change together.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.BusinessCardEntry;

/** 
 * DAO for table "BUSINESS_CARD_ENTRY".
*/
public class BusinessCardEntryDao extends AbstractDao<BusinessCardEntry, Long> {

    /**
     * The same name is also spelled out inside the createTable and dropTable SQL, so a rename must
     * touch all three.
     */
    public static final String TABLENAME = "BUSINESS_CARD_ENTRY";

    /**
     * Properties of entity BusinessCardEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal equals the column's position in the table and its cursor
         * offset, and only CardId is flagged as the key.
         */
        public final static Property CardId = new Property(0, Long.class, "cardId", true, "CARD_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property AvatarPath = new Property(2, String.class, "avatarPath", false, "AVATAR_PATH");
        public final static Property CompanyPosition = new Property(3, String.class, "companyPosition", false, "COMPANY_POSITION");
        public final static Property CompanyName = new Property(4, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Qq = new Property(5, String.class, "qq", false, "QQ");
        public final static Property CompanyAddress = new Property(6, String.class, "companyAddress", false, "COMPANY_ADDRESS");
        public final static Property ContactMobile = new Property(7, String.class, "contactMobile", false, "CONTACT_MOBILE");
        public final static Property ContactEmail = new Property(8, String.class, "contactEmail", false, "CONTACT_EMAIL");
        public final static Property ContactPhone = new Property(9, String.class, "contactPhone", false, "CONTACT_PHONE");
        public final static Property ContactFax = new Property(10, String.class, "contactFax", false, "CONTACT_FAX");
        public final static Property ContactHomepage = new Property(11, String.class, "contactHomepage", false, "CONTACT_HOMEPAGE");
    };


    public BusinessCardEntryDao(DaoConfig config) {
        super(config);
    }
    
    public BusinessCardEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false SQLite
        // rejects it and execSQL throws. Because CARD_ID is INTEGER PRIMARY KEY AUTOINCREMENT, a
        // row inserted with a NULL key gets a fresh id that is not reused from deleted rows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BUSINESS_CARD_ENTRY' (" + //
                "'CARD_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: cardId
                "'NAME' TEXT," + // 1: name
                "'AVATAR_PATH' TEXT," + // 2: avatarPath
                "'COMPANY_POSITION' TEXT," + // 3: companyPosition
                "'COMPANY_NAME' TEXT," + // 4: companyName
                "'QQ' TEXT," + // 5: qq
                "'COMPANY_ADDRESS' TEXT," + // 6: companyAddress
                "'CONTACT_MOBILE' TEXT," + // 7: contactMobile
                "'CONTACT_EMAIL' TEXT," + // 8: contactEmail
                "'CONTACT_PHONE' TEXT," + // 9: contactPhone
                "'CONTACT_FAX' TEXT," + // 10: contactFax
                "'CONTACT_HOMEPAGE' TEXT);"); // 11: contactHomepage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite reports a missing table as an error; either way every stored
        // card row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BUSINESS_CARD_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BusinessCardEntry entity) {
        // The statement is reused across entities, and clearing resets every parameter to NULL. A
        // field skipped below for being null is therefore written as NULL rather than keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based and one above the Property ordinals: cardId binds at 1 and
        // contactHomepage at 12. A null cardId leaves the key NULL, so SQLite assigns it on
        // insert.
        Long cardId = entity.getCardId();
        if (cardId != null) {
            stmt.bindLong(1, cardId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String avatarPath = entity.getAvatarPath();
        if (avatarPath != null) {
            stmt.bindString(3, avatarPath);
        }
 
        String companyPosition = entity.getCompanyPosition();
        if (companyPosition != null) {
            stmt.bindString(4, companyPosition);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(5, companyName);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(6, qq);
        }
 
        String companyAddress = entity.getCompanyAddress();
        if (companyAddress != null) {
            stmt.bindString(7, companyAddress);
        }
 
        String contactMobile = entity.getContactMobile();
        if (contactMobile != null) {
            stmt.bindString(8, contactMobile);
        }
 
        String contactEmail = entity.getContactEmail();
        if (contactEmail != null) {
            stmt.bindString(9, contactEmail);
        }
 
        String contactPhone = entity.getContactPhone();
        if (contactPhone != null) {
            stmt.bindString(10, contactPhone);
        }
 
        String contactFax = entity.getContactFax();
        if (contactFax != null) {
            stmt.bindString(11, contactFax);
        }
 
        String contactHomepage = entity.getContactHomepage();
        if (contactHomepage != null) {
            stmt.bindString(12, contactHomepage);
        }
    }

    /**
     * offset is the cursor column where this entity's columns begin. For example, with offset 3
     * the key is column 3 and name is column 4. A NULL key returns null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads twelve consecutive columns from offset in Properties order. Each isNull check keeps
     * SQL NULL as Java null.
     */
    @Override
    public BusinessCardEntry readEntity(Cursor cursor, int offset) {
        BusinessCardEntry entity = new BusinessCardEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cardId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatarPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyPosition
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // companyName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // qq
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // companyAddress
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // contactMobile
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // contactEmail
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // contactPhone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // contactFax
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // contactHomepage
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place, overwriting every field, with null where the row
     * holds NULL. Its column order must stay identical to the constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, BusinessCardEntry entity, int offset) {
        entity.setCardId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatarPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyPosition(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompanyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQq(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompanyAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContactMobile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContactEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContactPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContactFax(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContactHomepage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /**
     * rowId is the id SQLite generated for the insert. Since CARD_ID is the table's INTEGER
     * PRIMARY KEY, it equals that id, so storing it makes the entity's key match its row. The
     * returned value is the key AbstractDao records.
     */
    @Override
    protected Long updateKeyAfterInsert(BusinessCardEntry entity, long rowId) {
        entity.setCardId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BusinessCardEntry entity) {
        // A null entity gives a null key instead of throwing. An entity whose cardId was never set
        // or filled by an insert also gives null.
        if(entity != null) {
            return entity.getCardId();
        } else {
            return null;
        }
    }

    /**
     * Returning true tells AbstractDao that this entity type is mutable, consistent with the
     * setters used by the in-place readEntity and updateKeyAfterInsert.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
