/*
 * Maps WorkNewImageBean objects to and from rows of the WORK_NEW_IMAGE_BEAN SQLite table as a
 * greenDAO AbstractDao, whose inherited insert, update and load operations call the binding and
 * reading methods here. The Properties ordinals, the column order in createTable, the bind
 * positions in bindValues and the cursor offsets in readEntity must agree. Column n is bind index
 * n + 1 and cursor index offset + n. Five fields that hold lists or an object are stored as TEXT
 * through converter instances owned by this DAO, and null fields round-trip as SQL NULL. The Long
 * key is the _id column, which updateKeyAfterInsert copies back into the entity after an insert.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORK_NEW_IMAGE_BEAN".
 */
public class WorkNewImageBeanDao extends AbstractDao<WorkNewImageBean, Long> {

    /**
     * Same quoted name that createTable and dropTable use, so renaming the table means changing
     * all three together.
     */
    public static final String TABLENAME = "WORK_NEW_IMAGE_BEAN";

    /**
     * Properties of entity WorkNewImageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column's position, 0 for _id up to 23 for
         * EVALUATION_BEAN, and the last is the SQL column name; the true flag marks Id as the
         * primary key, and its wrapper type Long lets an unsaved entity carry no id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WorkKey = new Property(1, String.class, "workKey", false, "WORK_KEY");
        /**
         * Primitive types such as long.class correspond to the NOT NULL columns in createTable,
         * while String and Long columns accept NULL.
         */
        public final static Property WorkBaseId = new Property(2, long.class, "workBaseId", false, "WORK_BASE_ID");
        public final static Property WorkComment = new Property(3, String.class, "workComment", false, "WORK_COMMENT");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
        public final static Property EvaluationSoundId = new Property(5, long.class, "evaluationSoundId", false, "EVALUATION_SOUND_ID");
        public final static Property ProcessKey = new Property(6, String.class, "processKey", false, "PROCESS_KEY");
        public final static Property TmpName = new Property(7, String.class, "tmpName", false, "TMP_NAME");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property Sn = new Property(9, String.class, "sn", false, "SN");
        public final static Property TechnicsSn = new Property(10, String.class, "technicsSn", false, "TECHNICS_SN");
        /**
         * Booleans have no SQLite type of their own, so these three live in INTEGER columns as 1
         * or 0.
         */
        public final static Property IsCustomeProcess = new Property(11, boolean.class, "isCustomeProcess", false, "IS_CUSTOME_PROCESS");
        public final static Property NeedPhoto = new Property(12, boolean.class, "needPhoto", false, "NEED_PHOTO");
        public final static Property StandardOrNot = new Property(13, boolean.class, "standardOrNot", false, "STANDARD_OR_NOT");
        public final static Property CustomeCount = new Property(14, int.class, "customeCount", false, "CUSTOME_COUNT");
        /**
         * Declared as String even though the entity holds a List, because the column stores the
         * converter's text form; the same holds for the other converted properties below.
         */
        public final static Property ImageList = new Property(15, String.class, "imageList", false, "IMAGE_LIST");
        public final static Property ShortList = new Property(16, String.class, "shortList", false, "SHORT_LIST");
        public final static Property ServiceBaseSn = new Property(17, String.class, "serviceBaseSn", false, "SERVICE_BASE_SN");
        public final static Property TechnicTempletName = new Property(18, String.class, "technicTempletName", false, "TECHNIC_TEMPLET_NAME");
        public final static Property TechnicTempletSn = new Property(19, String.class, "technicTempletSn", false, "TECHNIC_TEMPLET_SN");
        public final static Property WorkProcedureTemplateInfoList = new Property(20, String.class, "workProcedureTemplateInfoList", false, "WORK_PROCEDURE_TEMPLATE_INFO_LIST");
        public final static Property ViewType = new Property(21, int.class, "viewType", false, "VIEW_TYPE");
        public final static Property WorkProcedureShortList = new Property(22, String.class, "workProcedureShortList", false, "WORK_PROCEDURE_SHORT_LIST");
        /**
         * The entity holds a WorkProcessBean.WorkEvaluation here, kept in the column as text
         * produced by evaluationBeanConverter.
         */
        public final static Property EvaluationBean = new Property(23, String.class, "evaluationBean", false, "EVALUATION_BEAN");
    }

    /**
     * One converter per converted column, shared by both bindValues overloads and both readEntity
     * overloads, so writing and reading a column always go through the same converter object.
     */
    private final AloneImageOrRecordConverter imageListConverter = new AloneImageOrRecordConverter();
    private final ShortBeanConverter shortListConverter = new ShortBeanConverter();
    private final TemplateBeanConverter workProcedureTemplateInfoListConverter = new TemplateBeanConverter();
    private final WorkShortConverter workProcedureShortListConverter = new WorkShortConverter();
    private final EvaluationBeanConverter evaluationBeanConverter = new EvaluationBeanConverter();

    /**
     * Builds a DAO from the table configuration alone, without a session.
     */
    public WorkNewImageBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor but also passes the owning DaoSession to AbstractDao.
     */
    public WorkNewImageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids above any used before, so ids of deleted rows
        // are not given again; columns declared NOT NULL need a value on every insert, which
        // bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_NEW_IMAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WORK_KEY\" TEXT," + // 1: workKey
                "\"WORK_BASE_ID\" INTEGER NOT NULL ," + // 2: workBaseId
                "\"WORK_COMMENT\" TEXT," + // 3: workComment
                "\"LOCATION\" TEXT," + // 4: location
                "\"EVALUATION_SOUND_ID\" INTEGER NOT NULL ," + // 5: evaluationSoundId
                "\"PROCESS_KEY\" TEXT," + // 6: processKey
                "\"TMP_NAME\" TEXT," + // 7: tmpName
                "\"NAME\" TEXT," + // 8: name
                "\"SN\" TEXT," + // 9: sn
                "\"TECHNICS_SN\" TEXT," + // 10: technicsSn
                "\"IS_CUSTOME_PROCESS\" INTEGER NOT NULL ," + // 11: isCustomeProcess
                "\"NEED_PHOTO\" INTEGER NOT NULL ," + // 12: needPhoto
                "\"STANDARD_OR_NOT\" INTEGER NOT NULL ," + // 13: standardOrNot
                "\"CUSTOME_COUNT\" INTEGER NOT NULL ," + // 14: customeCount
                "\"IMAGE_LIST\" TEXT," + // 15: imageList
                "\"SHORT_LIST\" TEXT," + // 16: shortList
                "\"SERVICE_BASE_SN\" TEXT," + // 17: serviceBaseSn
                "\"TECHNIC_TEMPLET_NAME\" TEXT," + // 18: technicTempletName
                "\"TECHNIC_TEMPLET_SN\" TEXT," + // 19: technicTempletSn
                "\"WORK_PROCEDURE_TEMPLATE_INFO_LIST\" TEXT," + // 20: workProcedureTemplateInfoList
                "\"VIEW_TYPE\" INTEGER NOT NULL ," + // 21: viewType
                "\"WORK_PROCEDURE_SHORT_LIST\" TEXT," + // 22: workProcedureShortList
                "\"EVALUATION_BEAN\" TEXT);"); // 23: evaluationBean
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table deletes every stored WorkNewImageBean row; with ifExists false a
        // missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_NEW_IMAGE_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, WorkNewImageBean entity) {
        // Skipped null fields rely on this reset: since a statement may be reused for several
        // entities, a value bound for a previous entity would otherwise stay in a position this
        // entity leaves unbound.
        stmt.clearBindings();
 
        // A null id leaves position 1 as NULL, so on insert SQLite picks the next _id itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String workKey = entity.getWorkKey();
        if (workKey != null) {
            stmt.bindString(2, workKey);
        }
        // Primitive fields cannot be null, so they are bound without a check and always satisfy
        // the NOT NULL columns.
        stmt.bindLong(3, entity.getWorkBaseId());
 
        String workComment = entity.getWorkComment();
        if (workComment != null) {
            stmt.bindString(4, workComment);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(5, location);
        }
        stmt.bindLong(6, entity.getEvaluationSoundId());
 
        String processKey = entity.getProcessKey();
        if (processKey != null) {
            stmt.bindString(7, processKey);
        }
 
        String tmpName = entity.getTmpName();
        if (tmpName != null) {
            stmt.bindString(8, tmpName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(10, sn);
        }
 
        String technicsSn = entity.getTechnicsSn();
        if (technicsSn != null) {
            stmt.bindString(11, technicsSn);
        }
        // true binds as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(12, entity.getIsCustomeProcess() ? 1L: 0L);
        stmt.bindLong(13, entity.getNeedPhoto() ? 1L: 0L);
        stmt.bindLong(14, entity.getStandardOrNot() ? 1L: 0L);
        stmt.bindLong(15, entity.getCustomeCount());
 
        // The raw List goes through imageListConverter and the resulting string is bound; a null
        // list leaves the column NULL, which readEntity returns as null rather than an empty list.
        List imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(16, imageListConverter.convertToDatabaseValue(imageList));
        }
 
        List shortList = entity.getShortList();
        if (shortList != null) {
            stmt.bindString(17, shortListConverter.convertToDatabaseValue(shortList));
        }
 
        String serviceBaseSn = entity.getServiceBaseSn();
        if (serviceBaseSn != null) {
            stmt.bindString(18, serviceBaseSn);
        }
 
        String technicTempletName = entity.getTechnicTempletName();
        if (technicTempletName != null) {
            stmt.bindString(19, technicTempletName);
        }
 
        String technicTempletSn = entity.getTechnicTempletSn();
        if (technicTempletSn != null) {
            stmt.bindString(20, technicTempletSn);
        }
 
        List workProcedureTemplateInfoList = entity.getWorkProcedureTemplateInfoList();
        if (workProcedureTemplateInfoList != null) {
            stmt.bindString(21, workProcedureTemplateInfoListConverter.convertToDatabaseValue(workProcedureTemplateInfoList));
        }
        // viewType is a primitive int, so it is always bound, and is read back with getInt from
        // the same column.
        stmt.bindLong(22, entity.getViewType());
 
        List workProcedureShortList = entity.getWorkProcedureShortList();
        if (workProcedureShortList != null) {
            stmt.bindString(23, workProcedureShortListConverter.convertToDatabaseValue(workProcedureShortList));
        }
 
        // The evaluation object is bound only when present; its converter is never called with
        // null here.
        WorkProcessBean.WorkEvaluation evaluationBean = entity.getEvaluationBean();
        if (evaluationBean != null) {
            stmt.bindString(24, evaluationBeanConverter.convertToDatabaseValue(evaluationBean));
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, WorkNewImageBean entity) {
        // Binds the same values to the same positions as the DatabaseStatement overload, for a
        // plain Android SQLiteStatement; any column change has to be made in both methods
        // identically.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String workKey = entity.getWorkKey();
        if (workKey != null) {
            stmt.bindString(2, workKey);
        }
        stmt.bindLong(3, entity.getWorkBaseId());
 
        String workComment = entity.getWorkComment();
        if (workComment != null) {
            stmt.bindString(4, workComment);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(5, location);
        }
        stmt.bindLong(6, entity.getEvaluationSoundId());
 
        String processKey = entity.getProcessKey();
        if (processKey != null) {
            stmt.bindString(7, processKey);
        }
 
        String tmpName = entity.getTmpName();
        if (tmpName != null) {
            stmt.bindString(8, tmpName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(10, sn);
        }
 
        String technicsSn = entity.getTechnicsSn();
        if (technicsSn != null) {
            stmt.bindString(11, technicsSn);
        }
        stmt.bindLong(12, entity.getIsCustomeProcess() ? 1L: 0L);
        stmt.bindLong(13, entity.getNeedPhoto() ? 1L: 0L);
        stmt.bindLong(14, entity.getStandardOrNot() ? 1L: 0L);
        stmt.bindLong(15, entity.getCustomeCount());
 
        List imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(16, imageListConverter.convertToDatabaseValue(imageList));
        }
 
        List shortList = entity.getShortList();
        if (shortList != null) {
            stmt.bindString(17, shortListConverter.convertToDatabaseValue(shortList));
        }
 
        String serviceBaseSn = entity.getServiceBaseSn();
        if (serviceBaseSn != null) {
            stmt.bindString(18, serviceBaseSn);
        }
 
        String technicTempletName = entity.getTechnicTempletName();
        if (technicTempletName != null) {
            stmt.bindString(19, technicTempletName);
        }
 
        String technicTempletSn = entity.getTechnicTempletSn();
        if (technicTempletSn != null) {
            stmt.bindString(20, technicTempletSn);
        }
 
        List workProcedureTemplateInfoList = entity.getWorkProcedureTemplateInfoList();
        if (workProcedureTemplateInfoList != null) {
            stmt.bindString(21, workProcedureTemplateInfoListConverter.convertToDatabaseValue(workProcedureTemplateInfoList));
        }
        stmt.bindLong(22, entity.getViewType());
 
        List workProcedureShortList = entity.getWorkProcedureShortList();
        if (workProcedureShortList != null) {
            stmt.bindString(23, workProcedureShortListConverter.convertToDatabaseValue(workProcedureShortList));
        }
 
        WorkProcessBean.WorkEvaluation evaluationBean = entity.getEvaluationBean();
        if (evaluationBean != null) {
            stmt.bindString(24, evaluationBeanConverter.convertToDatabaseValue(evaluationBean));
        }
    }

    /**
     * Reads only the key at the entity's first column, letting the caller find an entity by id
     * without building it.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which is not 0 when the
        // row holds columns of other tables first; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkNewImageBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from the constructor whose arguments follow the column order, so
        // with offset 3 the IMAGE_LIST text is read from cursor index 3 + 15 = 18; nullable
        // columns yield null when NULL, converters only ever see non-null strings, and boolean
        // columns use getShort != 0 so any nonzero stored value reads as true.
        WorkNewImageBean entity = new WorkNewImageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // workKey
            cursor.getLong(offset + 2), // workBaseId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // workComment
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // location
            cursor.getLong(offset + 5), // evaluationSoundId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // processKey
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tmpName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sn
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // technicsSn
            cursor.getShort(offset + 11) != 0, // isCustomeProcess
            cursor.getShort(offset + 12) != 0, // needPhoto
            cursor.getShort(offset + 13) != 0, // standardOrNot
            cursor.getInt(offset + 14), // customeCount
            cursor.isNull(offset + 15) ? null : imageListConverter.convertToEntityProperty(cursor.getString(offset + 15)), // imageList
            cursor.isNull(offset + 16) ? null : shortListConverter.convertToEntityProperty(cursor.getString(offset + 16)), // shortList
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // serviceBaseSn
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // technicTempletName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // technicTempletSn
            cursor.isNull(offset + 20) ? null : workProcedureTemplateInfoListConverter.convertToEntityProperty(cursor.getString(offset + 20)), // workProcedureTemplateInfoList
            cursor.getInt(offset + 21), // viewType
            cursor.isNull(offset + 22) ? null : workProcedureShortListConverter.convertToEntityProperty(cursor.getString(offset + 22)), // workProcedureShortList
            cursor.isNull(offset + 23) ? null : evaluationBeanConverter.convertToEntityProperty(cursor.getString(offset + 23)) // evaluationBean
        );
        // The returned object is new on every call; the other readEntity overload fills an
        // existing one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkNewImageBean entity, int offset) {
        // Overwrites every field of an existing entity from the current row, for example when
        // reloading it; the setter order mirrors the constructor, and NULL columns set fields to
        // null rather than leaving old values in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWorkKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWorkBaseId(cursor.getLong(offset + 2));
        entity.setWorkComment(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEvaluationSoundId(cursor.getLong(offset + 5));
        entity.setProcessKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTmpName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSn(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTechnicsSn(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsCustomeProcess(cursor.getShort(offset + 11) != 0);
        entity.setNeedPhoto(cursor.getShort(offset + 12) != 0);
        entity.setStandardOrNot(cursor.getShort(offset + 13) != 0);
        entity.setCustomeCount(cursor.getInt(offset + 14));
        // When IMAGE_LIST is NULL the converter is skipped and the field is set to null directly.
        entity.setImageList(cursor.isNull(offset + 15) ? null : imageListConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setShortList(cursor.isNull(offset + 16) ? null : shortListConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setServiceBaseSn(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTechnicTempletName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTechnicTempletSn(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setWorkProcedureTemplateInfoList(cursor.isNull(offset + 20) ? null : workProcedureTemplateInfoListConverter.convertToEntityProperty(cursor.getString(offset + 20)));
        entity.setViewType(cursor.getInt(offset + 21));
        entity.setWorkProcedureShortList(cursor.isNull(offset + 22) ? null : workProcedureShortListConverter.convertToEntityProperty(cursor.getString(offset + 22)));
        // Last column, index offset + 23, matching bind position 24 in bindValues.
        entity.setEvaluationBean(cursor.isNull(offset + 23) ? null : evaluationBeanConverter.convertToEntityProperty(cursor.getString(offset + 23)));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(WorkNewImageBean entity, long rowId) {
        // rowId is the value SQLite returned for the insert; because _id is an INTEGER PRIMARY KEY
        // it is the row's _id, so the entity now carries the key it was stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkNewImageBean entity) {
        // Null-tolerant: a null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkNewImageBean entity) {
        // Unlike getKey, entity must not be null, since getId is called on it directly; a false
        // result means the entity has not been given an id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations on this entity type rather than
        // refusing them.
        return true;
    }
    
}
