/*
 * Maps WorkProcessEntityBean objects to the WORK_PROCESS_ENTITY_BEAN SQLite table for greenDAO,
 * keyed by a Long in the _id column. Each row has three columns in a fixed order: the id, a work
 * key string and the entity list stored as JSON text through WorkProcessEntityConverter. That
 * order is shared by createTable, by bind positions 1 to 3 in both bindValues methods, by cursor
 * offsets 0 to 2 in the read methods and by the Properties ordinals. A new column must therefore
 * be added to all of them at matching positions.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WorkProcessEntityBeanDao extends AbstractDao<WorkProcessEntityBean, Long> {

    public static final String TABLENAME = "WORK_PROCESS_ENTITY_BEAN";
    /**
     * One stateless converter, reused by every bind and read on this DAO.
     */
    private final WorkProcessEntityConverter entityListConverter = new WorkProcessEntityConverter();

    public WorkProcessEntityBeanDao(DaoConfig config) {
        super(config);
    }

    public WorkProcessEntityBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With _id as INTEGER PRIMARY KEY, SQLite assigns a new row id when the id binding is left
        // null on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_PROCESS_ENTITY_BEAN\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + "\"WORK_KEY\" TEXT," + "\"ENTITY_LIST\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_PROCESS_ENTITY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkProcessEntityBean entity) {
        // Clears values left over from the previous entity bound to this reused statement; any
        // column skipped below because its value is null is then bound as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String workKey = entity.getWorkKey();
        if (workKey != null) {
            stmt.bindString(2, workKey);
        }

        List entityList = entity.getEntityList();
        if (entityList != null) {
            stmt.bindString(3, entityListConverter.convertToDatabaseValue(entityList));
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the raw Android statement type; both must bind
     * the same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkProcessEntityBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String workKey = entity.getWorkKey();
        if (workKey != null) {
            stmt.bindString(2, workKey);
        }

        List entityList = entity.getEntityList();
        if (entityList != null) {
            stmt.bindString(3, entityListConverter.convertToDatabaseValue(entityList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, which can be above zero when
        // the row is part of a wider query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WorkProcessEntityBean readEntity(Cursor cursor, int offset) {
        // A NULL ENTITY_LIST column gives a null list, not an empty one; a non-null value must be
        // a JSON array, otherwise the converter throws.
        WorkProcessEntityBean entity = new WorkProcessEntityBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // workKey
                cursor.isNull(offset + 2) ? null : entityListConverter.convertToEntityProperty(cursor.getString(offset + 2)) // entityList
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WorkProcessEntityBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWorkKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEntityList(cursor.isNull(offset + 2) ? null : entityListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }

    @Override
    protected final Long updateKeyAfterInsert(WorkProcessEntityBean entity, long rowId) {
        // Copies the SQLite row id into the entity so that later updates and deletes can find this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WorkProcessEntityBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkProcessEntityBean entity) {
        // A new entity with no id yet reports false here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WorkKey = new Property(1, String.class, "workKey", false, "WORK_KEY");
        /**
         * Typed String because the column holds the converter's JSON text, not the List the entity
         * exposes.
         */
        public final static Property EntityList = new Property(2, String.class, "entityList", false, "ENTITY_LIST");
    }


}
