/*
 * Maps X3AloneChangeStanderBean objects to rows of one SQLite table through greenDAO: createTable
 * and dropTable manage the schema, the two bindValues methods copy an entity's fields into a
 * statement, and the readEntity methods copy a cursor row back. Column order is fixed as _id, then
 * the two question ids, then the search key, and every method relies on it. A null id is left
 * unbound so SQLite assigns the row id, which updateKeyAfterInsert then stores in the entity.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.alone.X3AloneChangeStanderBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "X3_ALONE_CHANGE_STANDER_BEAN".
*/
public class X3AloneChangeStanderBeanDao extends AbstractDao<X3AloneChangeStanderBean, Long> {

    public static final String TABLENAME = "X3_ALONE_CHANGE_STANDER_BEAN";

    /**
     * Properties of entity X3AloneChangeStanderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the column's position, which is also the cursor offset readEntity
         * adds and one less than the bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive long properties map to NOT NULL columns, so they are always bound.
         */
        public final static Property CurrentQuestionId = new Property(1, long.class, "currentQuestionId", false, "CURRENT_QUESTION_ID");
        public final static Property ReplaceQuestionId = new Property(2, long.class, "replaceQuestionId", false, "REPLACE_QUESTION_ID");
        public final static Property SearchKey = new Property(3, String.class, "searchKey", false, "SEARCH_KEY");
    }

    public X3AloneChangeStanderBeanDao(DaoConfig config) {
        super(config);
    }
    
    public X3AloneChangeStanderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"X3_ALONE_CHANGE_STANDER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CURRENT_QUESTION_ID\" INTEGER NOT NULL ," + // 1: currentQuestionId
                "\"REPLACE_QUESTION_ID\" INTEGER NOT NULL ," + // 2: replaceQuestionId
                "\"SEARCH_KEY\" TEXT);"); // 3: searchKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"X3_ALONE_CHANGE_STANDER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, X3AloneChangeStanderBean entity) {
        // Statements are reused between entities; without clearing, a field skipped below for
        // being null would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices start at 1, so the id at column 0 binds at index 1.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCurrentQuestionId());
        stmt.bindLong(3, entity.getReplaceQuestionId());
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(4, searchKey);
        }
    }

    /**
     * Same binding for the platform statement type; both methods must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, X3AloneChangeStanderBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCurrentQuestionId());
        stmt.bindLong(3, entity.getReplaceQuestionId());
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(4, searchKey);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 unless other columns
        // come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public X3AloneChangeStanderBean readEntity(Cursor cursor, int offset) {
        X3AloneChangeStanderBean entity = new X3AloneChangeStanderBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // currentQuestionId
            cursor.getLong(offset + 2), // replaceQuestionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // searchKey
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, X3AloneChangeStanderBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrentQuestionId(cursor.getLong(offset + 1));
        entity.setReplaceQuestionId(cursor.getLong(offset + 2));
        entity.setSearchKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(X3AloneChangeStanderBean entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so it is the row id the insert returned; for example, a
        // rowId of 5 makes the entity's id 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(X3AloneChangeStanderBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(X3AloneChangeStanderBean entity) {
        // An entity built without an id, and not yet inserted, has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
