/*
 * Maps X3AloneProgressCacheBean entities to rows of a five-column SQLite table for greenDAO:
 * createTable and dropTable manage the schema, the two bindValues overloads write an entity into
 * an insert or update statement, and the readEntity methods rebuild one from a cursor. Column
 * positions must agree in all these places: Properties ordinal n is bind index n+1 and cursor
 * column offset+n. The row id is the key, and updateKeyAfterInsert copies the id SQLite assigns
 * back onto the entity.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.alone.X3AloneProgressCacheBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "X3_ALONE_PROGRESS_CACHE_BEAN".
*/
public class X3AloneProgressCacheBeanDao extends AbstractDao<X3AloneProgressCacheBean, Long> {

    public static final String TABLENAME = "X3_ALONE_PROGRESS_CACHE_BEAN";

    /**
     * Properties of entity X3AloneProgressCacheBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks id as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AnswerOrNot = new Property(1, boolean.class, "answerOrNot", false, "ANSWER_OR_NOT");
        public final static Property QuestionBaseId = new Property(2, int.class, "questionBaseId", false, "QUESTION_BASE_ID");
        public final static Property SearchKey = new Property(3, String.class, "searchKey", false, "SEARCH_KEY");
        public final static Property Key = new Property(4, String.class, "key", false, "KEY");
    }


    public X3AloneProgressCacheBeanDao(DaoConfig config) {
        super(config);
    }
    
    public X3AloneProgressCacheBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"X3_ALONE_PROGRESS_CACHE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ANSWER_OR_NOT\" INTEGER NOT NULL ," + // 1: answerOrNot
                "\"QUESTION_BASE_ID\" INTEGER NOT NULL ," + // 2: questionBaseId
                "\"SEARCH_KEY\" TEXT," + // 3: searchKey
                "\"KEY\" TEXT);"); // 4: key
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"X3_ALONE_PROGRESS_CACHE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, X3AloneProgressCacheBean entity) {
        // The statement is reused, and a null searchKey or key is simply left unbound, which
        // SQLite reads as NULL; clearing first stops a value from the previous entity from leaking
        // into this row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so on insert the AUTOINCREMENT column assigns a fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The boolean is stored as 1 or 0 because the NOT NULL INTEGER column cannot hold null.
        stmt.bindLong(2, entity.getAnswerOrNot() ? 1L: 0L);
        stmt.bindLong(3, entity.getQuestionBaseId());
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(4, searchKey);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does; the two must change together or one
     * insert path would write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, X3AloneProgressCacheBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAnswerOrNot() ? 1L: 0L);
        stmt.bindLong(3, entity.getQuestionBaseId());
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(4, searchKey);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is the position of this entity's first column in the cursor, which may hold other
        // columns before it; column 0 is the id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    @Override
    public X3AloneProgressCacheBean readEntity(Cursor cursor, int offset) {
        // Any non-zero stored value reads back as true for answerOrNot, matching the 1/0 written
        // by bindValues.
        X3AloneProgressCacheBean entity = new X3AloneProgressCacheBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // answerOrNot
            cursor.getInt(offset + 2), // questionBaseId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // searchKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // key
        );
        return entity;
    }
     
    /**
     * Refills an existing instance instead of allocating one, reading the same columns in the same
     * order as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, X3AloneProgressCacheBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswerOrNot(cursor.getShort(offset + 1) != 0);
        entity.setQuestionBaseId(cursor.getInt(offset + 2));
        entity.setSearchKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(X3AloneProgressCacheBean entity, long rowId) {
        // For example, the first insert into an empty table yields rowId 1, which is set on the
        // entity so later updates and deletes can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(X3AloneProgressCacheBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(X3AloneProgressCacheBean entity) {
        // False means the entity has not been inserted or read yet, because only those paths give
        // it an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update existing rows of this entity by their key.
        return true;
    }
    
}
