/*
 * Maps AloneItemCommentBean to the four-column ALONE_ITEM_COMMENT_BEAN table for greenDAO:
 * nullable id, commentId and comment, plus a NOT NULL evaluationSoundId. createTable and dropTable
 * manage the schema, bindValues writes fields to statement positions 1 to 4, and readKey and
 * readEntity read cursor columns offset to offset+3. updateKeyAfterInsert puts the assigned row id
 * back into the entity. Any column change has to be made in Properties, the CREATE TABLE text,
 * both bindValues overloads and both readEntity methods.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALONE_ITEM_COMMENT_BEAN".
*/
public class AloneItemCommentBeanDao extends AbstractDao<AloneItemCommentBean, Long> {

    public static final String TABLENAME = "ALONE_ITEM_COMMENT_BEAN";

    /**
     * Properties of entity AloneItemCommentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key in the _id column; ordinals 0 to 3 fix the cursor offsets
         * read below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CommentId = new Property(1, String.class, "commentId", false, "COMMENT_ID");
        public final static Property Comment = new Property(2, String.class, "comment", false, "COMMENT");
        /**
         * Declared with long.class, so the column is NOT NULL and is always bound, while the other
         * three columns accept NULL.
         */
        public final static Property EvaluationSoundId = new Property(3, long.class, "evaluationSoundId", false, "EVALUATION_SOUND_ID");
    }

    public AloneItemCommentBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AloneItemCommentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept as it is, rows included.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EVALUATION_SOUND_ID is NOT NULL, so an insert that left it unbound would fail;
        // bindValues therefore always binds it.
        db.execSQL("CREATE TABLE " + constraint + "\"ALONE_ITEM_COMMENT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMMENT_ID\" TEXT," + // 1: commentId
                "\"COMMENT\" TEXT," + // 2: comment
                "\"EVALUATION_SOUND_ID\" INTEGER NOT NULL);"); // 3: evaluationSoundId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table causes no SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALONE_ITEM_COMMENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AloneItemCommentBean entity) {
        // Clears the previous entity's values, since a null id, commentId or comment skips its
        // bind and would otherwise reuse the old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 NULL, so on insert SQLite assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(2, commentId);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(3, comment);
        }
        // Bound without a null check, in line with the NOT NULL column and the long.class
        // property; a value never set is stored as 0.
        stmt.bindLong(4, entity.getEvaluationSoundId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AloneItemCommentBean entity) {
        // Same binding as the DatabaseStatement overload, for the framework SQLiteStatement type;
        // both must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(2, commentId);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(3, comment);
        }
        stmt.bindLong(4, entity.getEvaluationSoundId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id at the first column comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AloneItemCommentBean readEntity(Cursor cursor, int offset) {
        // Reads four columns from offset on; for example, with offset 2, id comes from column 2,
        // commentId from 3, comment from 4 and evaluationSoundId from 5. The last one has no
        // isNull check because the table forbids NULL there.
        AloneItemCommentBean entity = new AloneItemCommentBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // commentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // comment
            cursor.getLong(offset + 3) // evaluationSoundId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AloneItemCommentBean entity, int offset) {
        // Refills an existing instance in place, with the same column order and null handling as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setComment(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No null check, matching the NOT NULL column.
        entity.setEvaluationSoundId(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AloneItemCommentBean entity, long rowId) {
        // Stores the id SQLite assigned, so hasKey turns true and later updates and deletes target
        // this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AloneItemCommentBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AloneItemCommentBean entity) {
        // Throws NullPointerException for a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, so stored rows of this entity can be updated.
        return true;
    }
    
}
