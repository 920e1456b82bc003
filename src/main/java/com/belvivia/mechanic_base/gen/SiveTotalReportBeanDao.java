/*
 * Keeps SiveTotalReportBean objects in a two-column SQLite table through greenDAO's AbstractDao.
 * One column is an autoincrement _id. The other is a TEXT column holding the entity's whole
 * List<SiveReportBean> as a single string. A SiveReportConverter instance turns that list into
 * text when bindValues fills parameter 2, and both readEntity methods parse the text back. So the
 * nested reports are saved and loaded only as part of this row, and only as faithfully as that
 * converter round-trips them.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.siveprocess.SiveReportBean;
import com.belvivia.mechanic_base.bean.siveprocess.SiveTotalReportBean;
import com.belvivia.mechanic_base.widget.SiveReportConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SIVE_TOTAL_REPORT_BEAN".
*/
public class SiveTotalReportBeanDao extends AbstractDao<SiveTotalReportBean, Long> {

    public static final String TABLENAME = "SIVE_TOTAL_REPORT_BEAN";

    /**
     * Properties of entity SiveTotalReportBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as String because the column stores the converter's text, not the List the
         * entity holds.
         */
        public final static Property SiveReportBeanList = new Property(1, String.class, "siveReportBeanList", false, "SIVE_REPORT_BEAN_LIST");
    }

    /**
     * One instance serves both directions for siveReportBeanList: convertToDatabaseValue on write
     * and convertToEntityProperty on read.
     */
    private final SiveReportConverter siveReportBeanListConverter = new SiveReportConverter();

    public SiveTotalReportBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SiveTotalReportBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only two columns: the key and the converted list, which may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SIVE_TOTAL_REPORT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SIVE_REPORT_BEAN_LIST\" TEXT);"); // 1: siveReportBeanList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIVE_TOTAL_REPORT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SiveTotalReportBean entity) {
        // Clearing first stops a reused statement from keeping the last entity's values, so a null
        // list below is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        List<SiveReportBean> siveReportBeanList = entity.getSiveReportBeanList();
        if (siveReportBeanList != null) {
            // Only a null list skips the converter; an empty list is still converted and stored as
            // text, so after a reload it comes back through convertToEntityProperty rather than as
            // null.
            stmt.bindString(2, siveReportBeanListConverter.convertToDatabaseValue(siveReportBeanList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SiveTotalReportBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        List<SiveReportBean> siveReportBeanList = entity.getSiveReportBeanList();
        if (siveReportBeanList != null) {
            stmt.bindString(2, siveReportBeanListConverter.convertToDatabaseValue(siveReportBeanList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the start of this entity's column block in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SiveTotalReportBean readEntity(Cursor cursor, int offset) {
        // A NULL list column becomes a null list without calling the converter; otherwise the
        // stored text is parsed back into SiveReportBean objects.
        SiveTotalReportBean entity = new SiveTotalReportBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : siveReportBeanListConverter.convertToEntityProperty(cursor.getString(offset + 1)) // siveReportBeanList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SiveTotalReportBean entity, int offset) {
        // Refills an existing object with the same mapping as the constructor path above; keep the
        // two in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiveReportBeanList(cursor.isNull(offset + 1) ? null : siveReportBeanListConverter.convertToEntityProperty(cursor.getString(offset + 1)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SiveTotalReportBean entity, long rowId) {
        // Copies the assigned row id into the entity, so a later update or delete of that object
        // finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SiveTotalReportBean entity) {
        if(entity != null) {
            // A null entity gives a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SiveTotalReportBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class entities are mutable, matching the setters used by
        // readEntity and updateKeyAfterInsert.
        return true;
    }
    
}
