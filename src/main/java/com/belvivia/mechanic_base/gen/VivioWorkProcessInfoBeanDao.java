/*
 * Maps VivioWorkProcessInfoBean objects to a four-column SQLite table through greenDAO. Each
 * bindValues method writes the id, key, converted image list and comment into statement slots 1 to
 * 4. Each readEntity method reads the same columns back from a cursor, starting at a given offset.
 * The imageList field is never stored directly: it passes through AloneImageOrRecordConverter on
 * every write and read. After an insert, updateKeyAfterInsert copies the generated row id into the
 * bean.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VivioWorkProcessInfoBeanDao extends AbstractDao<VivioWorkProcessInfoBean, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "VIVIO_WORK_PROCESS_INFO_BEAN";

    /**
     * Properties of entity VivioWorkProcessInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by readEntity. Position 0 is the "_id"
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WorkKey = new Property(1, String.class, "workKey", false, "WORK_KEY");
        /**
         * Typed String because the column holds the converter's output, not the list itself.
         */
        public final static Property ImageList = new Property(2, String.class, "imageList", false, "IMAGE_LIST");
        public final static Property WorkComment = new Property(3, String.class, "workComment", false, "WORK_COMMENT");
    }

    /**
     * One converter instance is shared by both bindValues methods and both readEntity methods.
     */
    private final AloneImageOrRecordConverter imageListConverter = new AloneImageOrRecordConverter();

    public VivioWorkProcessInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public VivioWorkProcessInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table already exists does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes "_id" the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"VIVIO_WORK_PROCESS_INFO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WORK_KEY\" TEXT," + // 1: workKey
                "\"IMAGE_LIST\" TEXT," + // 2: imageList
                "\"WORK_COMMENT\" TEXT);"); // 3: workComment
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIVIO_WORK_PROCESS_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VivioWorkProcessInfoBean entity) {
        // Clearing stops a reused statement from keeping values bound for a previous entity.
        // Fields that are null are then left unbound, so they are written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String workKey = entity.getWorkKey();
        if (workKey != null) {
            stmt.bindString(2, workKey);
        }

        List<AloneImageAndRecordBean> imageList = entity.getImageList();
        if (imageList != null) {
            // Bind slots start at 1, so column 2 (imageList) goes to slot 3 as converted text.
            stmt.bindString(3, imageListConverter.convertToDatabaseValue(imageList));
        }

        String workComment = entity.getWorkComment();
        if (workComment != null) {
            stmt.bindString(4, workComment);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VivioWorkProcessInfoBean entity) {
        // The same binding as the DatabaseStatement overload; the two must be kept in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String workKey = entity.getWorkKey();
        if (workKey != null) {
            stmt.bindString(2, workKey);
        }

        List<AloneImageAndRecordBean> imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(3, imageListConverter.convertToDatabaseValue(imageList));
        }

        String workComment = entity.getWorkComment();
        if (workComment != null) {
            stmt.bindString(4, workComment);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VivioWorkProcessInfoBean readEntity(Cursor cursor, int offset) {
        // The arguments follow constructor order: id, workKey, imageList, workComment.
        VivioWorkProcessInfoBean entity = new VivioWorkProcessInfoBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // workKey
                cursor.isNull(offset + 2) ? null : imageListConverter.convertToEntityProperty(cursor.getString(offset + 2)), // imageList
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // workComment
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VivioWorkProcessInfoBean entity, int offset) {
        // Fills an existing instance in place, so a NULL column overwrites any previous value with
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWorkKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageList(cursor.isNull(offset + 2) ? null : imageListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setWorkComment(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public final Long updateKeyAfterInsert(VivioWorkProcessInfoBean entity, long rowId) {
        // Because "_id" is the rowid, the row id returned by the insert is the primary key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VivioWorkProcessInfoBean entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VivioWorkProcessInfoBean entity) {
        // Reads getId directly, so the entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this entity.
        return true;
    }

}
