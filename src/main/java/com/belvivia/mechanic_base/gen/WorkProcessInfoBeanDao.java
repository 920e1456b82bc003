/*
 * Maps WorkProcessInfoBean objects to rows of the WORK_PROCESS_INFO_BEAN SQLite table, filling in
 * the hooks that greenDAO's AbstractDao calls during inserts, loads, refreshes and updates.
 * createTable and dropTable manage the schema. The bindValues overloads write one entity into a
 * prepared statement by 1-based parameter index, and the readEntity and readKey methods read it
 * back by 0-based cursor column offset. The Properties ordinals, the CREATE TABLE column order,
 * the bind indexes (ordinal + 1) and the cursor offsets must therefore stay in step. List and
 * nested-object fields pass through converter fields held by each DAO instance and are stored as
 * TEXT.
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
 * The generic arguments make the nullable Long id the row key that AbstractDao uses for loads,
 * deletes and updates.
 */
public class WorkProcessInfoBeanDao extends AbstractDao<WorkProcessInfoBean, Long> {

    /**
     * This value names the same table that createTable and dropTable spell out inline, so a rename
     * has to be made in all three places.
     */
    public static final String TABLENAME = "WORK_PROCESS_INFO_BEAN";

    /**
     * Properties of entity WorkProcessInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity and is one less than the
         * bind index used in bindValues. Id is the only primary key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WorkKey = new Property(1, String.class, "workKey", false, "WORK_KEY");
        public final static Property ParentWorkKey = new Property(2, String.class, "parentWorkKey", false, "PARENT_WORK_KEY");
        /**
         * A primitive type here, rather than a boxed one, matches a NOT NULL column that
         * bindValues always binds and readEntity reads without a null check.
         */
        public final static Property WorkBaseId = new Property(3, long.class, "workBaseId", false, "WORK_BASE_ID");
        public final static Property WorkComment = new Property(4, String.class, "workComment", false, "WORK_COMMENT");
        public final static Property Location = new Property(5, String.class, "location", false, "LOCATION");
        public final static Property EvaluationSoundId = new Property(6, long.class, "evaluationSoundId", false, "EVALUATION_SOUND_ID");
        public final static Property ProcessKey = new Property(7, String.class, "processKey", false, "PROCESS_KEY");
        public final static Property TmpName = new Property(8, String.class, "tmpName", false, "TMP_NAME");
        public final static Property Name = new Property(9, String.class, "name", false, "NAME");
        public final static Property Sn = new Property(10, String.class, "sn", false, "SN");
        public final static Property TechnicsSn = new Property(11, String.class, "technicsSn", false, "TECHNICS_SN");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0.
         */
        public final static Property IsCustomeProcess = new Property(12, boolean.class, "isCustomeProcess", false, "IS_CUSTOME_PROCESS");
        public final static Property NeedPhoto = new Property(13, boolean.class, "needPhoto", false, "NEED_PHOTO");
        public final static Property StandardOrNot = new Property(14, boolean.class, "standardOrNot", false, "STANDARD_OR_NOT");
        public final static Property CustomeCount = new Property(15, int.class, "customeCount", false, "CUSTOME_COUNT");
        public final static Property IsDelete = new Property(16, boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property ReceiveVariantId = new Property(17, String.class, "receiveVariantId", false, "RECEIVE_VARIANT_ID");
        /**
         * List-valued fields are declared as String.class because the column holds the converter's
         * text output, not the list itself.
         */
        public final static Property ImageList = new Property(18, String.class, "imageList", false, "IMAGE_LIST");
        public final static Property ShortList = new Property(19, String.class, "shortList", false, "SHORT_LIST");
        public final static Property ServiceBaseSn = new Property(20, String.class, "serviceBaseSn", false, "SERVICE_BASE_SN");
        public final static Property TechnicTempletName = new Property(21, String.class, "technicTempletName", false, "TECHNIC_TEMPLET_NAME");
        public final static Property TechnicTempletSn = new Property(22, String.class, "technicTempletSn", false, "TECHNIC_TEMPLET_SN");
        public final static Property WorkProcedureTemplateInfoList = new Property(23, String.class, "workProcedureTemplateInfoList", false, "WORK_PROCEDURE_TEMPLATE_INFO_LIST");
        public final static Property ViewType = new Property(24, int.class, "viewType", false, "VIEW_TYPE");
        public final static Property WorkProcedureShortList = new Property(25, String.class, "workProcedureShortList", false, "WORK_PROCEDURE_SHORT_LIST");
        public final static Property EvaluationBean = new Property(26, String.class, "evaluationBean", false, "EVALUATION_BEAN");
        public final static Property IsAdd = new Property(27, boolean.class, "isAdd", false, "IS_ADD");
        /**
         * The column name does not follow the field name's word breaks, so queries should
         * reference this Property rather than build the column name by hand.
         */
        public final static Property WorkReportAIStepVOList = new Property(28, String.class, "workReportAIStepVOList", false, "WORK_REPORT_AISTEP_VOLIST");
        public final static Property WorkErrorsBeanList = new Property(29, String.class, "workErrorsBeanList", false, "WORK_ERRORS_BEAN_LIST");
    }

    /**
     * Each converter turns one field's value into the String bound to its TEXT column and back
     * again. Each one is used only for its own column, in both bindValues overloads and both
     * readEntity methods.
     */
    private final AloneImageOrRecordConverter imageListConverter = new AloneImageOrRecordConverter();
    private final ShortBeanConverter shortListConverter = new ShortBeanConverter();
    private final TemplateBeanConverter workProcedureTemplateInfoListConverter = new TemplateBeanConverter();
    private final WorkShortConverter workProcedureShortListConverter = new WorkShortConverter();
    private final EvaluationBeanConverter evaluationBeanConverter = new EvaluationBeanConverter();
    private final ProcessHisBeanConverter workReportAIStepVOListConverter = new ProcessHisBeanConverter();
    private final ErrorIssuesBeanConverter workErrorsBeanListConverter = new ErrorIssuesBeanConverter();

    /**
     * Builds a DAO without a session and passes the table configuration to the base class.
     */
    public WorkProcessInfoBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session passed here is kept by the base class alongside the configuration.
     */
    public WorkProcessInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement is a no-op on an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals. "_id" is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so SQLite assigns it when an insert binds NULL for it. Every NOT NULL
        // column belongs to a primitive field that bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_PROCESS_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WORK_KEY\" TEXT," + // 1: workKey
                "\"PARENT_WORK_KEY\" TEXT," + // 2: parentWorkKey
                "\"WORK_BASE_ID\" INTEGER NOT NULL ," + // 3: workBaseId
                "\"WORK_COMMENT\" TEXT," + // 4: workComment
                "\"LOCATION\" TEXT," + // 5: location
                "\"EVALUATION_SOUND_ID\" INTEGER NOT NULL ," + // 6: evaluationSoundId
                "\"PROCESS_KEY\" TEXT," + // 7: processKey
                "\"TMP_NAME\" TEXT," + // 8: tmpName
                "\"NAME\" TEXT," + // 9: name
                "\"SN\" TEXT," + // 10: sn
                "\"TECHNICS_SN\" TEXT," + // 11: technicsSn
                "\"IS_CUSTOME_PROCESS\" INTEGER NOT NULL ," + // 12: isCustomeProcess
                "\"NEED_PHOTO\" INTEGER NOT NULL ," + // 13: needPhoto
                "\"STANDARD_OR_NOT\" INTEGER NOT NULL ," + // 14: standardOrNot
                "\"CUSTOME_COUNT\" INTEGER NOT NULL ," + // 15: customeCount
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 16: isDelete
                "\"RECEIVE_VARIANT_ID\" TEXT," + // 17: receiveVariantId
                "\"IMAGE_LIST\" TEXT," + // 18: imageList
                "\"SHORT_LIST\" TEXT," + // 19: shortList
                "\"SERVICE_BASE_SN\" TEXT," + // 20: serviceBaseSn
                "\"TECHNIC_TEMPLET_NAME\" TEXT," + // 21: technicTempletName
                "\"TECHNIC_TEMPLET_SN\" TEXT," + // 22: technicTempletSn
                "\"WORK_PROCEDURE_TEMPLATE_INFO_LIST\" TEXT," + // 23: workProcedureTemplateInfoList
                "\"VIEW_TYPE\" INTEGER NOT NULL ," + // 24: viewType
                "\"WORK_PROCEDURE_SHORT_LIST\" TEXT," + // 25: workProcedureShortList
                "\"EVALUATION_BEAN\" TEXT," + // 26: evaluationBean
                "\"IS_ADD\" INTEGER NOT NULL ," + // 27: isAdd
                "\"WORK_REPORT_AISTEP_VOLIST\" TEXT," + // 28: workReportAIStepVOList
                "\"WORK_ERRORS_BEAN_LIST\" TEXT);"); // 29: workErrorsBeanList
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table does not raise an error. Any drop deletes
        // every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_PROCESS_INFO_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a compiled statement for insert or update from one entity, using parameter index =
     * Property ordinal + 1. A null reference field is skipped, which leaves its parameter NULL.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, WorkProcessInfoBean entity) {
        // Compiled statements are reused across entities, so clearing first stops a null field
        // from keeping the previous entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, parameter 1 stays NULL and SQLite picks the next AUTOINCREMENT value.
        // For example, a new entity with no id gets the next free _id on insert, and
        // updateKeyAfterInsert then copies that value back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String workKey = entity.getWorkKey();
        if (workKey != null) {
            stmt.bindString(2, workKey);
        }
 
        String parentWorkKey = entity.getParentWorkKey();
        if (parentWorkKey != null) {
            stmt.bindString(3, parentWorkKey);
        }
        // workBaseId is a primitive long and is bound unconditionally, which satisfies the NOT
        // NULL constraint on column 3.
        stmt.bindLong(4, entity.getWorkBaseId());
 
        String workComment = entity.getWorkComment();
        if (workComment != null) {
            stmt.bindString(5, workComment);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(6, location);
        }
        stmt.bindLong(7, entity.getEvaluationSoundId());
 
        String processKey = entity.getProcessKey();
        if (processKey != null) {
            stmt.bindString(8, processKey);
        }
 
        String tmpName = entity.getTmpName();
        if (tmpName != null) {
            stmt.bindString(9, tmpName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(11, sn);
        }
 
        String technicsSn = entity.getTechnicsSn();
        if (technicsSn != null) {
            stmt.bindString(12, technicsSn);
        }
        // Booleans become 1L or 0L. readEntity reverses this by testing getShort != 0.
        stmt.bindLong(13, entity.getIsCustomeProcess() ? 1L: 0L);
        stmt.bindLong(14, entity.getNeedPhoto() ? 1L: 0L);
        stmt.bindLong(15, entity.getStandardOrNot() ? 1L: 0L);
        // The int count is widened to long for binding and read back with getInt.
        stmt.bindLong(16, entity.getCustomeCount());
        stmt.bindLong(17, entity.getIsDelete() ? 1L: 0L);
 
        String receiveVariantId = entity.getReceiveVariantId();
        if (receiveVariantId != null) {
            stmt.bindString(18, receiveVariantId);
        }
 
        // Only a null list is stored as NULL. An empty list still goes through the converter, and
        // whatever string it returns is stored.
        List imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(19, imageListConverter.convertToDatabaseValue(imageList));
        }
 
        List shortList = entity.getShortList();
        if (shortList != null) {
            stmt.bindString(20, shortListConverter.convertToDatabaseValue(shortList));
        }
 
        String serviceBaseSn = entity.getServiceBaseSn();
        if (serviceBaseSn != null) {
            stmt.bindString(21, serviceBaseSn);
        }
 
        String technicTempletName = entity.getTechnicTempletName();
        if (technicTempletName != null) {
            stmt.bindString(22, technicTempletName);
        }
 
        String technicTempletSn = entity.getTechnicTempletSn();
        if (technicTempletSn != null) {
            stmt.bindString(23, technicTempletSn);
        }
 
        List workProcedureTemplateInfoList = entity.getWorkProcedureTemplateInfoList();
        if (workProcedureTemplateInfoList != null) {
            stmt.bindString(24, workProcedureTemplateInfoListConverter.convertToDatabaseValue(workProcedureTemplateInfoList));
        }
        stmt.bindLong(25, entity.getViewType());
 
        List workProcedureShortList = entity.getWorkProcedureShortList();
        if (workProcedureShortList != null) {
            stmt.bindString(26, workProcedureShortListConverter.convertToDatabaseValue(workProcedureShortList));
        }
 
        // This is a single nested object rather than a list, but it is stored the same way, as
        // converter text in a TEXT column.
        WorkProcessBean.WorkEvaluation evaluationBean = entity.getEvaluationBean();
        if (evaluationBean != null) {
            stmt.bindString(27, evaluationBeanConverter.convertToDatabaseValue(evaluationBean));
        }
        // isAdd follows the same 1L/0L encoding as the other booleans.
        stmt.bindLong(28, entity.getIsAdd() ? 1L: 0L);
 
        List workReportAIStepVOList = entity.getWorkReportAIStepVOList();
        if (workReportAIStepVOList != null) {
            stmt.bindString(29, workReportAIStepVOListConverter.convertToDatabaseValue(workReportAIStepVOList));
        }
 
        List workErrorsBeanList = entity.getWorkErrorsBeanList();
        if (workErrorsBeanList != null) {
            // Index 30 is the last parameter, giving one parameter for each of the 30 columns
            // created by createTable.
            stmt.bindString(30, workErrorsBeanListConverter.convertToDatabaseValue(workErrorsBeanList));
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for the platform SQLiteStatement type.
     * Any column change has to be made in both overloads, or rows would be written differently
     * depending on which statement type is used.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, WorkProcessInfoBean entity) {
        // Clearing is needed here for the same reason as in the other overload, since skipped
        // nulls rely on empty bindings.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String workKey = entity.getWorkKey();
        if (workKey != null) {
            stmt.bindString(2, workKey);
        }
 
        String parentWorkKey = entity.getParentWorkKey();
        if (parentWorkKey != null) {
            stmt.bindString(3, parentWorkKey);
        }
        stmt.bindLong(4, entity.getWorkBaseId());
 
        String workComment = entity.getWorkComment();
        if (workComment != null) {
            stmt.bindString(5, workComment);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(6, location);
        }
        stmt.bindLong(7, entity.getEvaluationSoundId());
 
        String processKey = entity.getProcessKey();
        if (processKey != null) {
            stmt.bindString(8, processKey);
        }
 
        String tmpName = entity.getTmpName();
        if (tmpName != null) {
            stmt.bindString(9, tmpName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(11, sn);
        }
 
        String technicsSn = entity.getTechnicsSn();
        if (technicsSn != null) {
            stmt.bindString(12, technicsSn);
        }
        // Boolean encoding and bind indexes match the other overload exactly.
        stmt.bindLong(13, entity.getIsCustomeProcess() ? 1L: 0L);
        stmt.bindLong(14, entity.getNeedPhoto() ? 1L: 0L);
        stmt.bindLong(15, entity.getStandardOrNot() ? 1L: 0L);
        stmt.bindLong(16, entity.getCustomeCount());
        stmt.bindLong(17, entity.getIsDelete() ? 1L: 0L);
 
        String receiveVariantId = entity.getReceiveVariantId();
        if (receiveVariantId != null) {
            stmt.bindString(18, receiveVariantId);
        }
 
        // As in the other overload, only a null list becomes NULL, while an empty list is still
        // converted.
        List imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(19, imageListConverter.convertToDatabaseValue(imageList));
        }
 
        List shortList = entity.getShortList();
        if (shortList != null) {
            stmt.bindString(20, shortListConverter.convertToDatabaseValue(shortList));
        }
 
        String serviceBaseSn = entity.getServiceBaseSn();
        if (serviceBaseSn != null) {
            stmt.bindString(21, serviceBaseSn);
        }
 
        String technicTempletName = entity.getTechnicTempletName();
        if (technicTempletName != null) {
            stmt.bindString(22, technicTempletName);
        }
 
        String technicTempletSn = entity.getTechnicTempletSn();
        if (technicTempletSn != null) {
            stmt.bindString(23, technicTempletSn);
        }
 
        List workProcedureTemplateInfoList = entity.getWorkProcedureTemplateInfoList();
        if (workProcedureTemplateInfoList != null) {
            stmt.bindString(24, workProcedureTemplateInfoListConverter.convertToDatabaseValue(workProcedureTemplateInfoList));
        }
        stmt.bindLong(25, entity.getViewType());
 
        List workProcedureShortList = entity.getWorkProcedureShortList();
        if (workProcedureShortList != null) {
            stmt.bindString(26, workProcedureShortListConverter.convertToDatabaseValue(workProcedureShortList));
        }
 
        WorkProcessBean.WorkEvaluation evaluationBean = entity.getEvaluationBean();
        if (evaluationBean != null) {
            stmt.bindString(27, evaluationBeanConverter.convertToDatabaseValue(evaluationBean));
        }
        stmt.bindLong(28, entity.getIsAdd() ? 1L: 0L);
 
        List workReportAIStepVOList = entity.getWorkReportAIStepVOList();
        if (workReportAIStepVOList != null) {
            stmt.bindString(29, workReportAIStepVOListConverter.convertToDatabaseValue(workReportAIStepVOList));
        }
 
        List workErrorsBeanList = entity.getWorkErrorsBeanList();
        if (workErrorsBeanList != null) {
            // The final bind index, 30, must match the last column.
            stmt.bindString(30, workErrorsBeanListConverter.convertToDatabaseValue(workErrorsBeanList));
        }
    }

    /**
     * offset is the cursor index of this entity's first column, which lets the entity's columns
     * start after other columns in a wider row. A NULL _id yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the cursor row starting at offset, so column n of the table is read
     * at offset + n. For example, with offset 0 workKey comes from column 1, and with offset 5 it
     * comes from column 6.
     */
    @Override
    public WorkProcessInfoBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the table's column order. NOT NULL columns are read
        // without an isNull check. A converter is called only on non-NULL text, so a NULL column
        // gives a null field instead of a converter call with null.
        WorkProcessInfoBean entity = new WorkProcessInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // workKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentWorkKey
            cursor.getLong(offset + 3), // workBaseId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // workComment
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // location
            cursor.getLong(offset + 6), // evaluationSoundId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // processKey
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tmpName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sn
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // technicsSn
            cursor.getShort(offset + 12) != 0, // isCustomeProcess
            cursor.getShort(offset + 13) != 0, // needPhoto
            cursor.getShort(offset + 14) != 0, // standardOrNot
            cursor.getInt(offset + 15), // customeCount
            cursor.getShort(offset + 16) != 0, // isDelete
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // receiveVariantId
            cursor.isNull(offset + 18) ? null : imageListConverter.convertToEntityProperty(cursor.getString(offset + 18)), // imageList
            cursor.isNull(offset + 19) ? null : shortListConverter.convertToEntityProperty(cursor.getString(offset + 19)), // shortList
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // serviceBaseSn
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // technicTempletName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // technicTempletSn
            cursor.isNull(offset + 23) ? null : workProcedureTemplateInfoListConverter.convertToEntityProperty(cursor.getString(offset + 23)), // workProcedureTemplateInfoList
            cursor.getInt(offset + 24), // viewType
            cursor.isNull(offset + 25) ? null : workProcedureShortListConverter.convertToEntityProperty(cursor.getString(offset + 25)), // workProcedureShortList
            cursor.isNull(offset + 26) ? null : evaluationBeanConverter.convertToEntityProperty(cursor.getString(offset + 26)), // evaluationBean
            cursor.getShort(offset + 27) != 0, // isAdd
            cursor.isNull(offset + 28) ? null : workReportAIStepVOListConverter.convertToEntityProperty(cursor.getString(offset + 28)), // workReportAIStepVOList
            cursor.isNull(offset + 29) ? null : workErrorsBeanListConverter.convertToEntityProperty(cursor.getString(offset + 29)) // workErrorsBeanList
        );
        // The returned entity carries its id, so later updates and deletes can find the row.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor row, using the same offsets and
     * converters as the constructor form. The two readEntity methods must be changed together.
     */
    @Override
    public void readEntity(Cursor cursor, WorkProcessInfoBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWorkKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentWorkKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWorkBaseId(cursor.getLong(offset + 3));
        entity.setWorkComment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEvaluationSoundId(cursor.getLong(offset + 6));
        entity.setProcessKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTmpName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSn(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTechnicsSn(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Any non-zero stored value reads as true, which is the reverse of the 1L/0L written by
        // bindValues.
        entity.setIsCustomeProcess(cursor.getShort(offset + 12) != 0);
        entity.setNeedPhoto(cursor.getShort(offset + 13) != 0);
        entity.setStandardOrNot(cursor.getShort(offset + 14) != 0);
        entity.setCustomeCount(cursor.getInt(offset + 15));
        entity.setIsDelete(cursor.getShort(offset + 16) != 0);
        entity.setReceiveVariantId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // A NULL column sets the list to null rather than keeping the entity's previous list.
        entity.setImageList(cursor.isNull(offset + 18) ? null : imageListConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setShortList(cursor.isNull(offset + 19) ? null : shortListConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setServiceBaseSn(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTechnicTempletName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTechnicTempletSn(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setWorkProcedureTemplateInfoList(cursor.isNull(offset + 23) ? null : workProcedureTemplateInfoListConverter.convertToEntityProperty(cursor.getString(offset + 23)));
        entity.setViewType(cursor.getInt(offset + 24));
        entity.setWorkProcedureShortList(cursor.isNull(offset + 25) ? null : workProcedureShortListConverter.convertToEntityProperty(cursor.getString(offset + 25)));
        entity.setEvaluationBean(cursor.isNull(offset + 26) ? null : evaluationBeanConverter.convertToEntityProperty(cursor.getString(offset + 26)));
        entity.setIsAdd(cursor.getShort(offset + 27) != 0);
        entity.setWorkReportAIStepVOList(cursor.isNull(offset + 28) ? null : workReportAIStepVOListConverter.convertToEntityProperty(cursor.getString(offset + 28)));
        // The last offset, 29, matches the last column created by createTable.
        entity.setWorkErrorsBeanList(cursor.isNull(offset + 29) ? null : workErrorsBeanListConverter.convertToEntityProperty(cursor.getString(offset + 29)));
     }
    
    /**
     * Because _id is an INTEGER PRIMARY KEY, the rowId returned by the insert is the new _id. It
     * is stored on the entity and returned so the base class can use it as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(WorkProcessInfoBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Tolerates a null entity and returns null both for that case and for an entity whose id is
     * unset.
     */
    @Override
    public Long getKey(WorkProcessInfoBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so entity must not be null. Returns true
     * whenever an id is set, whether updateKeyAfterInsert assigned it or the caller did.
     */
    @Override
    public boolean hasKey(WorkProcessInfoBean entity) {
        return entity.getId() != null;
    }

    /**
     * Reports to the base class that entities of this type may be updated.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
