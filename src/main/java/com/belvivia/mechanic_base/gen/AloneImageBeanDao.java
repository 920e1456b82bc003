/*
 * Maps AloneImageBean objects to rows of the ALONE_IMAGE_BEAN table for greenDAO, keyed by an
 * auto-incremented Long id. Writes go through a bindValues overload, which fills statement
 * parameters 1 to 3 from the entity. Reads go through readEntity, which builds or refills an
 * entity from cursor columns starting at a given offset. The mList field is kept in one TEXT
 * column: the shared mListConverter turns the list into JSON on write and back into a list on
 * read. After an insert, updateKeyAfterInsert stores the new row id on the entity.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.alone.AloneImageBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AloneImageBeanDao extends AbstractDao<AloneImageBean, Long> {
    /**
     * One converter per DAO instance, used by both bindValues overloads and both readEntity
     * methods so that M_LIST is written and read in the same JSON form.
     */
    private final AloneImageOrRecordConverter mListConverter = new AloneImageOrRecordConverter();
    public static final String TABLENAME = "ALONE_IMAGE_BEAN";

    public static class Properties {
        /**
         * Each Property ordinal is the column's position in createTable and its cursor index
         * relative to offset; the bind index is the ordinal plus one, e.g. MList is ordinal 2 and
         * parameter 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OnlyLogo = new Property(1, String.class, "onlyLogo", false, "ONLY_LOGO");
        public final static Property MList = new Property(2, String.class, "mList", false, "M_LIST");
    }


    public AloneImageBeanDao(DaoConfig config) {
        super(config);
    }

    public AloneImageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a NULL id gets a new id
        // from SQLite that is larger than any id used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"ALONE_IMAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ONLY_LOGO\" TEXT," + // 1: onlyLogo
                "\"M_LIST\" TEXT);"); // 2: mList
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALONE_IMAGE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AloneImageBean entity) {
        // Resets every parameter to NULL first, so a null field skipped below is written as NULL
        // rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the insert lets SQLite choose the id; updateKeyAfterInsert
        // then copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String onlyLogo = entity.getOnlyLogo();
        if (onlyLogo != null) {
            stmt.bindString(2, onlyLogo);
        }

        List mList = entity.getMList();
        if (mList != null) {
            // The list is stored as a JSON array string, e.g. a two-item list becomes
            // "[{...},{...}]".
            stmt.bindString(3, mListConverter.convertToDatabaseValue(mList));

        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AloneImageBean entity) {
        // Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement type;
        // both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String onlyLogo = entity.getOnlyLogo();
        if (onlyLogo != null) {
            stmt.bindString(2, onlyLogo);
        }

        List mList = entity.getMList();
        if (mList != null) {
            stmt.bindString(3, mListConverter.convertToDatabaseValue(mList));
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AloneImageBean readEntity(Cursor cursor, int offset) {
        // A NULL M_LIST column gives a null list, while a stored "[]" gives an empty list.
        AloneImageBean entity = new AloneImageBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // onlyLogo
                cursor.isNull(offset + 2) ? null : mListConverter.convertToEntityProperty(cursor.getString(offset + 2))

        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AloneImageBean entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOnlyLogo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMList(cursor.isNull(offset + 2) ? null : mListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(AloneImageBean entity, long rowId) {
        // rowId is the id SQLite assigned; writing it to the entity makes getKey and hasKey report
        // it afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(AloneImageBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(AloneImageBean entity) {
        // An entity whose id is still null, such as one not yet inserted, has no key.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
