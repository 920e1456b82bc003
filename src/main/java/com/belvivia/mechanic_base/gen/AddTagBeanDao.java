/*
 * Maps AddTagBean to the two-column ADD_TAG_BEAN table for greenDAO. createTable and dropTable
 * manage the schema. bindValues copies an entity's fields into insert and update statements by
 * position. readKey and readEntity build or refill entities from cursor columns starting at an
 * offset, and updateKeyAfterInsert writes the new row id back into the entity. Bind positions 1
 * and 2 and cursor offsets 0 and 1 must match both the Properties ordinals and the CREATE TABLE
 * column order.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.greendao.AddTagBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADD_TAG_BEAN".
*/
public class AddTagBeanDao extends AbstractDao<AddTagBean, Long> {

    public static final String TABLENAME = "ADD_TAG_BEAN";

    /**
     * Properties of entity AddTagBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the _id column; the ordinals fix the cursor
         * offsets that readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
    }

    public AddTagBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AddTagBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // again leaves an existing table and its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite does not reuse the id of a deleted row for a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"ADD_TAG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TAG\" TEXT);"); // 1: tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table causes no SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADD_TAG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AddTagBean entity) {
        // Needed because the statement is reused: a null field skips its bind, and without
        // clearing, the previous entity's value would stay bound in that position.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 NULL, so on insert SQLite assigns the next id; for example,
        // an entity with id null and a tag binds only position 2.
        if (id != null) {
            // Bind positions are 1-based, one higher than the Property ordinals.
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AddTagBean entity) {
        // Same binding as the DatabaseStatement overload, for the framework SQLiteStatement type;
        // when a column changes, both overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; a NULL id comes back as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AddTagBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset and offset+1; the isNull checks turn SQL NULL
        // into Java null.
        AddTagBean entity = new AddTagBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // tag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AddTagBean entity, int offset) {
        // Overwrites every field of an existing instance, setting null wherever a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AddTagBean entity, long rowId) {
        // Stores the id SQLite assigned, so hasKey now returns true and later updates and deletes
        // address this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AddTagBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AddTagBean entity) {
        // Unlike getKey, this throws NullPointerException when the entity is null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, so updates of existing AddTagBean rows are allowed.
        return true;
    }
    
}
