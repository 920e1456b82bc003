/*
 * Maps CustomRecordListBean objects to the seven-column CUSTOM_RECORD_LIST_BEAN table through
 * greenDAO. Four text fields and the id are stored as-is. The boolean standardOrNot is stored as
 * an integer 1 or 0, and the List<AloneImageAndRecordBean> is stored as one TEXT column produced
 * by mListConverter. bindValues writes an entity into insert or update parameters, and the
 * readEntity overloads build or refresh one from a cursor at a given offset. All of these address
 * columns by position, so the Properties ordinals, the createTable order, the bind indexes
 * (ordinal plus one) and the cursor offsets (offset plus ordinal) must stay aligned. After an
 * insert, the generated row id is written back into the entity.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.custrecord.CustomRecordListBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CUSTOM_RECORD_LIST_BEAN".
*/
public class CustomRecordListBeanDao extends AbstractDao<CustomRecordListBean, Long> {

    public static final String TABLENAME = "CUSTOM_RECORD_LIST_BEAN";

    /**
     * Properties of entity CustomRecordListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WorkBaseId = new Property(1, String.class, "workBaseId", false, "WORK_BASE_ID");
        public final static Property Sn = new Property(2, String.class, "sn", false, "SN");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property ServiceBaseSn = new Property(4, String.class, "serviceBaseSn", false, "SERVICE_BASE_SN");
        /**
         * A primitive boolean cannot be null, so its column is declared NOT NULL and is always
         * bound.
         */
        public final static Property StandardOrNot = new Property(5, boolean.class, "standardOrNot", false, "STANDARD_OR_NOT");
        /**
         * The entity holds a List<AloneImageAndRecordBean>; only the converter's text reaches the
         * database.
         */
        public final static Property MList = new Property(6, String.class, "mList", false, "M_LIST");
    }

    /**
     * Used both when binding and when reading, so what is stored is exactly what this converter
     * writes and later parses.
     */
    private final AloneImageOrRecordConverter mListConverter = new AloneImageOrRecordConverter();

    public CustomRecordListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CustomRecordListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty string when ifNotExists is false, so the plain CREATE TABLE form fails if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_RECORD_LIST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WORK_BASE_ID\" TEXT," + // 1: workBaseId
                "\"SN\" TEXT," + // 2: sn
                "\"NAME\" TEXT," + // 3: name
                "\"SERVICE_BASE_SN\" TEXT," + // 4: serviceBaseSn
                "\"STANDARD_OR_NOT\" INTEGER NOT NULL ," + // 5: standardOrNot
                "\"M_LIST\" TEXT);"); // 6: mList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_RECORD_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomRecordListBean entity) {
        // Clearing first means any nullable field skipped below is stored as SQL NULL, not as a
        // value left over from the previous entity this statement bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the primary key unbound, so SQLite assigns one during the insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String workBaseId = entity.getWorkBaseId();
        if (workBaseId != null) {
            stmt.bindString(2, workBaseId);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(3, sn);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String serviceBaseSn = entity.getServiceBaseSn();
        if (serviceBaseSn != null) {
            stmt.bindString(5, serviceBaseSn);
        }
        // Always bound, because the NOT NULL column rejects a missing value. For example, true is
        // stored as 1 and false as 0.
        stmt.bindLong(6, entity.getStandardOrNot() ? 1L: 0L);
 
        List<AloneImageAndRecordBean> mList = entity.getMList();
        // A null list becomes a NULL column without calling the converter. An empty list is still
        // converted and stored as text.
        if (mList != null) {
            stmt.bindString(7, mListConverter.convertToDatabaseValue(mList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomRecordListBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String workBaseId = entity.getWorkBaseId();
        if (workBaseId != null) {
            stmt.bindString(2, workBaseId);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(3, sn);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String serviceBaseSn = entity.getServiceBaseSn();
        if (serviceBaseSn != null) {
            stmt.bindString(5, serviceBaseSn);
        }
        stmt.bindLong(6, entity.getStandardOrNot() ? 1L: 0L);
 
        List<AloneImageAndRecordBean> mList = entity.getMList();
        if (mList != null) {
            stmt.bindString(7, mListConverter.convertToDatabaseValue(mList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row; the key is read
        // from that column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CustomRecordListBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. standardOrNot has no isNull check because its column is
        // NOT NULL: a stored 1 reads as true, and any other nonzero value also reads as true.
        CustomRecordListBean entity = new CustomRecordListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // workBaseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // serviceBaseSn
            cursor.getShort(offset + 5) != 0, // standardOrNot
            cursor.isNull(offset + 6) ? null : mListConverter.convertToEntityProperty(cursor.getString(offset + 6)) // mList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CustomRecordListBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWorkBaseId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServiceBaseSn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Reads the NOT NULL integer as a boolean, so 0 gives false and anything else gives true.
        entity.setStandardOrNot(cursor.getShort(offset + 5) != 0);
        // Replaces the entity's list with a freshly parsed one, or with null when the column is
        // NULL.
        entity.setMList(cursor.isNull(offset + 6) ? null : mListConverter.convertToEntityProperty(cursor.getString(offset + 6)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CustomRecordListBean entity, long rowId) {
        // Stores the id SQLite generated, so a later save of the same object becomes an update.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CustomRecordListBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustomRecordListBean entity) {
        // Expects a non-null entity; only getKey maps null to null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
