/*
 * Persists ChatGroupEntry objects in a SQLite table through greenDAO's AbstractDao, keyed by a
 * text groupid that the entity must carry itself. Unlike an integer key, this key is not generated
 * on insert, so updateKeyAfterInsert just hands back the entity's own groupid. createTable and
 * dropTable manage the schema. bindValues and the readKey and readEntity methods convert between
 * entities and rows in one fixed thirteen-column order shared with Properties and the DDL. The
 * Boolean group_public is stored as 1 or 0.
 */
package im.huimai.app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import im.huimai.app.model.entry.ChatGroupEntry;

/** 
 * DAO for table "CHAT_GROUP_ENTRY".
*/
public class ChatGroupEntryDao extends AbstractDao<ChatGroupEntry, String> {

    /**
     * This name is repeated as a literal in createTable and dropTable and must stay in step with
     * them.
     */
    public static final String TABLENAME = "CHAT_GROUP_ENTRY";

    /**
     * Properties of entity ChatGroupEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Groupid is the only property with the primary-key flag set, and its type is String. The
         * DAO's key type is therefore String rather than Long.
         */
        public final static Property Groupid = new Property(0, String.class, "groupid", true, "GROUPID");
        public final static Property Members_num = new Property(1, Integer.class, "members_num", false, "MEMBERS_NUM");
        public final static Property Chatgroup_logo = new Property(2, String.class, "chatgroup_logo", false, "CHATGROUP_LOGO");
        public final static Property Group_name = new Property(3, String.class, "group_name", false, "GROUP_NAME");
        /**
         * Group_public is a Boolean property kept in an INTEGER column.
         */
        public final static Property Group_public = new Property(4, Boolean.class, "group_public", false, "GROUP_PUBLIC");
        public final static Property Createtime = new Property(5, String.class, "createtime", false, "CREATETIME");
        public final static Property Sponsor_name = new Property(6, String.class, "sponsor_name", false, "SPONSOR_NAME");
        public final static Property Owner = new Property(7, Long.class, "owner", false, "OWNER");
        public final static Property Maxusers = new Property(8, Integer.class, "maxusers", false, "MAXUSERS");
        public final static Property Scene_id = new Property(9, Long.class, "scene_id", false, "SCENE_ID");
        public final static Property Conf_id = new Property(10, Long.class, "conf_id", false, "CONF_ID");
        public final static Property Group_desc = new Property(11, String.class, "group_desc", false, "GROUP_DESC");
        public final static Property Sponsor_email = new Property(12, String.class, "sponsor_email", false, "SPONSOR_EMAIL");
    };


    public ChatGroupEntryDao(DaoConfig config) {
        super(config);
    }
    
    public ChatGroupEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating an existing
        // table fails. GROUPID is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a row without a
        // group id. A text key is separate from SQLite's internal row id.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_GROUP_ENTRY' (" + //
                "'GROUPID' TEXT PRIMARY KEY NOT NULL ," + // 0: groupid
                "'MEMBERS_NUM' INTEGER," + // 1: members_num
                "'CHATGROUP_LOGO' TEXT," + // 2: chatgroup_logo
                "'GROUP_NAME' TEXT," + // 3: group_name
                "'GROUP_PUBLIC' INTEGER," + // 4: group_public
                "'CREATETIME' TEXT," + // 5: createtime
                "'SPONSOR_NAME' TEXT," + // 6: sponsor_name
                "'OWNER' INTEGER," + // 7: owner
                "'MAXUSERS' INTEGER," + // 8: maxusers
                "'SCENE_ID' INTEGER," + // 9: scene_id
                "'CONF_ID' INTEGER," + // 10: conf_id
                "'GROUP_DESC' TEXT," + // 11: group_desc
                "'SPONSOR_EMAIL' TEXT);"); // 12: sponsor_email
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table raises an error; with it the call is silent.
        // Both forms remove all stored groups.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_GROUP_ENTRY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatGroupEntry entity) {
        // Resetting all bindings to NULL stops values from a previous entity leaking into optional
        // columns skipped below.
        stmt.clearBindings();
        // The key is bound unconditionally at position 1, so groupid must be non-null before
        // insert or update. Android's bindString does not accept null, and the column is NOT NULL
        // anyway.
        stmt.bindString(1, entity.getGroupid());
 
        // The optional columns follow at positions 2 to 13, one above their Property ordinals.
        Integer members_num = entity.getMembers_num();
        if (members_num != null) {
            stmt.bindLong(2, members_num);
        }
 
        String chatgroup_logo = entity.getChatgroup_logo();
        if (chatgroup_logo != null) {
            stmt.bindString(3, chatgroup_logo);
        }
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(4, group_name);
        }
 
        Boolean group_public = entity.getGroup_public();
        if (group_public != null) {
            // group_public true is written as 1 and false as 0. A null value stays NULL because it
            // is not bound.
            stmt.bindLong(5, group_public ? 1l: 0l);
        }
 
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(6, createtime);
        }
 
        String sponsor_name = entity.getSponsor_name();
        if (sponsor_name != null) {
            stmt.bindString(7, sponsor_name);
        }
 
        Long owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(8, owner);
        }
 
        Integer maxusers = entity.getMaxusers();
        if (maxusers != null) {
            stmt.bindLong(9, maxusers);
        }
 
        Long scene_id = entity.getScene_id();
        if (scene_id != null) {
            stmt.bindLong(10, scene_id);
        }
 
        Long conf_id = entity.getConf_id();
        if (conf_id != null) {
            stmt.bindLong(11, conf_id);
        }
 
        String group_desc = entity.getGroup_desc();
        if (group_desc != null) {
            stmt.bindString(12, group_desc);
        }
 
        String sponsor_email = entity.getSponsor_email();
        if (sponsor_email != null) {
            stmt.bindString(13, sponsor_email);
        }
    }

    /**
     * No isNull check is needed because the NOT NULL key column cannot be NULL. With offset 2, the
     * key is read from column 2.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /**
     * Creates a new entity from thirteen columns starting at offset. group_public is true for any
     * non-zero stored value, so 1 gives true and 0 gives false, while NULL stays null.
     */
    @Override
    public ChatGroupEntry readEntity(Cursor cursor, int offset) {
        ChatGroupEntry entity = new ChatGroupEntry( //
            cursor.getString(offset + 0), // groupid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // members_num
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chatgroup_logo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // group_name
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // group_public
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createtime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sponsor_name
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // owner
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // maxusers
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // scene_id
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // conf_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // group_desc
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // sponsor_email
        );
        return entity;
    }
     
    /**
     * Replaces every field of an existing instance with the row's values, in the same column order
     * as the constructor-based read above.
     */
    @Override
    public void readEntity(Cursor cursor, ChatGroupEntry entity, int offset) {
        entity.setGroupid(cursor.getString(offset + 0));
        entity.setMembers_num(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setChatgroup_logo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroup_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroup_public(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCreatetime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSponsor_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOwner(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setMaxusers(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setScene_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setConf_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setGroup_desc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSponsor_email(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /**
     * rowId is ignored because GROUPID, not the row id, is the key. The entity is left unchanged
     * and its existing groupid is returned as the key of the new row.
     */
    @Override
    protected String updateKeyAfterInsert(ChatGroupEntry entity, long rowId) {
        return entity.getGroupid();
    }
    
    @Override
    public String getKey(ChatGroupEntry entity) {
        // A null entity yields null rather than a NullPointerException; otherwise the groupid is
        // returned as set on the entity.
        if(entity != null) {
            return entity.getGroupid();
        } else {
            return null;
        }
    }

    /**
     * true reports to AbstractDao that ChatGroupEntry objects may be modified in place, as
     * readEntity does when it refreshes one.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
