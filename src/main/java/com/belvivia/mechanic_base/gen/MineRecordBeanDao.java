/*
 * Maps MineRecordBean objects to the MINE_RECORD_BEAN table through greenDAO. Each row holds an
 * id, a required long receiveBaseId and a List<RecordKeyBean> stored as one TEXT column by
 * mListConverter. bindValues writes an entity into insert or update parameters, and the readEntity
 * overloads build or refresh one from a cursor at a given offset. Columns are handled by position
 * in the order id, receiveBaseId, list, so the schema, Properties, bind indexes and cursor offsets
 * must match. The row id SQLite generates is written back after insert.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.main.MineRecordBean;
import com.belvivia.mechanic_base.bean.record.RecordKeyBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MINE_RECORD_BEAN".
*/
public class MineRecordBeanDao extends AbstractDao<MineRecordBean, Long> {

    public static final String TABLENAME = "MINE_RECORD_BEAN";

    /**
     * Properties of entity MineRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * long.class marks a primitive that cannot be null, which is why its column is NOT NULL
         * and is always bound.
         */
        public final static Property ReceiveBaseId = new Property(1, long.class, "receiveBaseId", false, "RECEIVE_BASE_ID");
        /**
         * Stored as String; the entity holds a List<RecordKeyBean>, and the converter translates
         * between the two.
         */
        public final static Property MList = new Property(2, String.class, "mList", false, "M_LIST");
    }

    /**
     * The same converter serializes the list in bindValues and parses it in readEntity.
     */
    private final RecordKeyBeanConverter mListConverter = new RecordKeyBeanConverter();

    public MineRecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MineRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, an existing table is left as is.
        db.execSQL("CREATE TABLE " + constraint + "\"MINE_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECEIVE_BASE_ID\" INTEGER NOT NULL ," + // 1: receiveBaseId
                "\"M_LIST\" TEXT);"); // 2: mList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MINE_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MineRecordBean entity) {
        // Clearing first makes an unbound id or list store as NULL rather than reusing an earlier
        // entity's binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because the value is a primitive; for example, 0 is stored as
        // 0, not as NULL.
        stmt.bindLong(2, entity.getReceiveBaseId());
 
        List<RecordKeyBean> mList = entity.getMList();
        // A null list is stored as NULL without invoking the converter; an empty list is still
        // converted to text.
        if (mList != null) {
            stmt.bindString(3, mListConverter.convertToDatabaseValue(mList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MineRecordBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getReceiveBaseId());
 
        List<RecordKeyBean> mList = entity.getMList();
        if (mList != null) {
            stmt.bindString(3, mListConverter.convertToDatabaseValue(mList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MineRecordBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. receiveBaseId is read without isNull because its column
        // is NOT NULL. A NULL list column gives a null list without calling the converter.
        MineRecordBean entity = new MineRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // receiveBaseId
            cursor.isNull(offset + 2) ? null : mListConverter.convertToEntityProperty(cursor.getString(offset + 2)) // mList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MineRecordBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read straight as a long, with no null branch, because the column always holds a value.
        entity.setReceiveBaseId(cursor.getLong(offset + 1));
        // Replaces the list with one freshly parsed from the stored text, or with null when the
        // column is NULL.
        entity.setMList(cursor.isNull(offset + 2) ? null : mListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MineRecordBean entity, long rowId) {
        // Copying rowId into the entity makes hasKey true, so later saves update this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MineRecordBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MineRecordBean entity) {
        // Expects a non-null entity; getKey is the variant that maps null to null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
