/*
 * Maps AloneSearchBean objects to the ALONE_SEARCH_BEAN table through greenDAO. createTable and
 * dropTable manage the schema, and bindValues copies an entity's id and userName into a prepared
 * insert or update statement. readKey and readEntity rebuild entities from cursor columns. Every
 * method addresses columns by position, so the column order in createTable, the Properties
 * ordinals, the bind indexes and the cursor offsets must all agree. After an insert,
 * updateKeyAfterInsert writes the new row id back into the entity, so later saves of the same
 * object update rather than insert.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.alone.AloneSearchBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALONE_SEARCH_BEAN".
*/
public class AloneSearchBeanDao extends AbstractDao<AloneSearchBean, Long> {

    public static final String TABLENAME = "ALONE_SEARCH_BEAN";

    /**
     * Properties of entity AloneSearchBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in a row and in the cursor, and true marks
         * the primary key. "_id" is the SQL column name that queries built from this property use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
    }

    public AloneSearchBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AloneSearchBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing schema does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALONE_SEARCH_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT);"); // 1: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALONE_SEARCH_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AloneSearchBean entity) {
        // The statement is reused between entities, so old bindings are cleared first. A field
        // skipped below because it is null is then written as SQL NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving the id unbound inserts NULL into the INTEGER PRIMARY KEY AUTOINCREMENT column,
        // which makes SQLite assign a new, never reused row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AloneSearchBean entity) {
        // Same bindings as the DatabaseStatement overload, for the native Android statement; the
        // two overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, 0 for a plain query on
        // this table. A NULL id comes back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AloneSearchBean readEntity(Cursor cursor, int offset) {
        AloneSearchBean entity = new AloneSearchBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // userName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AloneSearchBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AloneSearchBean entity, long rowId) {
        // rowId is the id SQLite assigned to the insert. Storing it makes hasKey return true for
        // this object afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AloneSearchBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AloneSearchBean entity) {
        // Expects a non-null entity, unlike getKey, which maps a null entity to a null key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
