/*
 * Maps AlonePointServiceListBean objects to the ALONE_POINT_SERVICE_LIST_BEAN table for greenDAO,
 * using fifteen columns and no primary key. Writes bind the fields to parameters 1 to 15 in the
 * column order of createTable. Reads build or refill a bean from cursor columns offset to offset +
 * 14 in that same order. Numeric fields are primitives kept in NOT NULL columns and are always
 * bound, while the six String fields are bound only when non-null. The key type is Void, so every
 * key method returns null or false.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.greendao.AlonePointServiceListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALONE_POINT_SERVICE_LIST_BEAN".
 */
public class AlonePointServiceListBeanDao extends AbstractDao<AlonePointServiceListBean, Void> {

    public static final String TABLENAME = "ALONE_POINT_SERVICE_LIST_BEAN";

    /**
     * Properties of entity AlonePointServiceListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position; the bind index is ordinal + 1 and the cursor index
         * is offset + ordinal, e.g. WarningDate with ordinal 14 is parameter 15 and cursor column
         * offset + 14.
         */
        public final static Property RecommandSafeMilesKm = new Property(0, double.class, "recommandSafeMilesKm", false, "RECOMMAND_SAFE_MILES_KM");
        public final static Property RestSafeMilesKm = new Property(1, double.class, "restSafeMilesKm", false, "REST_SAFE_MILES_KM");
        public final static Property ServiceBaseName = new Property(2, String.class, "serviceBaseName", false, "SERVICE_BASE_NAME");
        public final static Property ServiceBaseSn = new Property(3, String.class, "serviceBaseSn", false, "SERVICE_BASE_SN");
        public final static Property DetectionPointName = new Property(4, String.class, "detectionPointName", false, "DETECTION_POINT_NAME");
        public final static Property ReductionType = new Property(5, String.class, "reductionType", false, "REDUCTION_TYPE");
        /**
         * Amount, ExternalServiceId, ServiceBasePictureId and TouchQuestionBaseId are long and
         * CurrentMiles is int; all five are INTEGER columns.
         */
        public final static Property Amount = new Property(6, long.class, "amount", false, "AMOUNT");
        public final static Property CurrentMiles = new Property(7, int.class, "currentMiles", false, "CURRENT_MILES");
        public final static Property ExternalServiceId = new Property(8, long.class, "externalServiceId", false, "EXTERNAL_SERVICE_ID");
        public final static Property NextReplaceCycleKm = new Property(9, double.class, "nextReplaceCycleKm", false, "NEXT_REPLACE_CYCLE_KM");
        public final static Property PerMiles = new Property(10, double.class, "perMiles", false, "PER_MILES");
        public final static Property ServiceBasePictureId = new Property(11, long.class, "serviceBasePictureId", false, "SERVICE_BASE_PICTURE_ID");
        public final static Property ServiceBasePictureUrl = new Property(12, String.class, "serviceBasePictureUrl", false, "SERVICE_BASE_PICTURE_URL");
        public final static Property TouchQuestionBaseId = new Property(13, long.class, "touchQuestionBaseId", false, "TOUCH_QUESTION_BASE_ID");
        public final static Property WarningDate = new Property(14, String.class, "warningDate", false, "WARNING_DATE");
    }


    public AlonePointServiceListBeanDao(DaoConfig config) {
        super(config);
    }

    public AlonePointServiceListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so running it on a database
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is a primary key; primitive-typed fields get NOT NULL columns and String
        // fields get nullable TEXT columns.
        db.execSQL("CREATE TABLE " + constraint + "\"ALONE_POINT_SERVICE_LIST_BEAN\" (" + //
                "\"RECOMMAND_SAFE_MILES_KM\" REAL NOT NULL ," + // 0: recommandSafeMilesKm
                "\"REST_SAFE_MILES_KM\" REAL NOT NULL ," + // 1: restSafeMilesKm
                "\"SERVICE_BASE_NAME\" TEXT," + // 2: serviceBaseName
                "\"SERVICE_BASE_SN\" TEXT," + // 3: serviceBaseSn
                "\"DETECTION_POINT_NAME\" TEXT," + // 4: detectionPointName
                "\"REDUCTION_TYPE\" TEXT," + // 5: reductionType
                "\"AMOUNT\" INTEGER NOT NULL ," + // 6: amount
                "\"CURRENT_MILES\" INTEGER NOT NULL ," + // 7: currentMiles
                "\"EXTERNAL_SERVICE_ID\" INTEGER NOT NULL ," + // 8: externalServiceId
                "\"NEXT_REPLACE_CYCLE_KM\" REAL NOT NULL ," + // 9: nextReplaceCycleKm
                "\"PER_MILES\" REAL NOT NULL ," + // 10: perMiles
                "\"SERVICE_BASE_PICTURE_ID\" INTEGER NOT NULL ," + // 11: serviceBasePictureId
                "\"SERVICE_BASE_PICTURE_URL\" TEXT," + // 12: serviceBasePictureUrl
                "\"TOUCH_QUESTION_BASE_ID\" INTEGER NOT NULL ," + // 13: touchQuestionBaseId
                "\"WARNING_DATE\" TEXT);"); // 14: warningDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is skipped instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALONE_POINT_SERVICE_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlonePointServiceListBean entity) {
        // Resets all fifteen parameters to NULL, so a null String field skipped below writes NULL
        // rather than a value left from the previous entity.
        stmt.clearBindings();
        // Primitive fields cannot be null, so they are bound without checks and always satisfy
        // their NOT NULL columns.
        stmt.bindDouble(1, entity.getRecommandSafeMilesKm());
        stmt.bindDouble(2, entity.getRestSafeMilesKm());

        String serviceBaseName = entity.getServiceBaseName();
        if (serviceBaseName != null) {
            stmt.bindString(3, serviceBaseName);
        }

        String serviceBaseSn = entity.getServiceBaseSn();
        if (serviceBaseSn != null) {
            stmt.bindString(4, serviceBaseSn);
        }

        String detectionPointName = entity.getDetectionPointName();
        if (detectionPointName != null) {
            stmt.bindString(5, detectionPointName);
        }

        String reductionType = entity.getReductionType();
        if (reductionType != null) {
            stmt.bindString(6, reductionType);
        }
        // Parameters 7 to 12 follow the column order: amount, currentMiles, externalServiceId,
        // nextReplaceCycleKm, perMiles, serviceBasePictureId.
        stmt.bindLong(7, entity.getAmount());
        // The int currentMiles is widened to long for bindLong; readEntity narrows it back with
        // getInt.
        stmt.bindLong(8, entity.getCurrentMiles());
        stmt.bindLong(9, entity.getExternalServiceId());
        stmt.bindDouble(10, entity.getNextReplaceCycleKm());
        stmt.bindDouble(11, entity.getPerMiles());
        stmt.bindLong(12, entity.getServiceBasePictureId());

        String serviceBasePictureUrl = entity.getServiceBasePictureUrl();
        if (serviceBasePictureUrl != null) {
            stmt.bindString(13, serviceBasePictureUrl);
        }
        // Parameter 14 is the long touchQuestionBaseId, placed between the nullable Strings at 13
        // and 15.
        stmt.bindLong(14, entity.getTouchQuestionBaseId());

        String warningDate = entity.getWarningDate();
        if (warningDate != null) {
            stmt.bindString(15, warningDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlonePointServiceListBean entity) {
        // Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement type;
        // any column change must be made in both.
        stmt.clearBindings();
        stmt.bindDouble(1, entity.getRecommandSafeMilesKm());
        stmt.bindDouble(2, entity.getRestSafeMilesKm());

        String serviceBaseName = entity.getServiceBaseName();
        if (serviceBaseName != null) {
            stmt.bindString(3, serviceBaseName);
        }

        String serviceBaseSn = entity.getServiceBaseSn();
        if (serviceBaseSn != null) {
            stmt.bindString(4, serviceBaseSn);
        }

        String detectionPointName = entity.getDetectionPointName();
        if (detectionPointName != null) {
            stmt.bindString(5, detectionPointName);
        }

        String reductionType = entity.getReductionType();
        if (reductionType != null) {
            stmt.bindString(6, reductionType);
        }
        stmt.bindLong(7, entity.getAmount());
        stmt.bindLong(8, entity.getCurrentMiles());
        stmt.bindLong(9, entity.getExternalServiceId());
        stmt.bindDouble(10, entity.getNextReplaceCycleKm());
        stmt.bindDouble(11, entity.getPerMiles());
        stmt.bindLong(12, entity.getServiceBasePictureId());

        String serviceBasePictureUrl = entity.getServiceBasePictureUrl();
        if (serviceBasePictureUrl != null) {
            stmt.bindString(13, serviceBasePictureUrl);
        }
        stmt.bindLong(14, entity.getTouchQuestionBaseId());

        String warningDate = entity.getWarningDate();
        if (warningDate != null) {
            stmt.bindString(15, warningDate);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so the key is always null.
        return null;
    }

    @Override
    public AlonePointServiceListBean readEntity(Cursor cursor, int offset) {
        // NOT NULL columns are read directly; only the TEXT columns are checked with isNull, so a
        // stored NULL becomes a null String.
        AlonePointServiceListBean entity = new AlonePointServiceListBean( //
                cursor.getDouble(offset + 0), // recommandSafeMilesKm
                cursor.getDouble(offset + 1), // restSafeMilesKm
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serviceBaseName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // serviceBaseSn
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // detectionPointName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // reductionType
                cursor.getLong(offset + 6), // amount
                cursor.getInt(offset + 7), // currentMiles
                cursor.getLong(offset + 8), // externalServiceId
                cursor.getDouble(offset + 9), // nextReplaceCycleKm
                cursor.getDouble(offset + 10), // perMiles
                cursor.getLong(offset + 11), // serviceBasePictureId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // serviceBasePictureUrl
                cursor.getLong(offset + 13), // touchQuestionBaseId
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // warningDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlonePointServiceListBean entity, int offset) {
        // Refills an existing bean in place with the same column-to-field mapping as the
        // constructor-based readEntity above.
        entity.setRecommandSafeMilesKm(cursor.getDouble(offset + 0));
        entity.setRestSafeMilesKm(cursor.getDouble(offset + 1));
        entity.setServiceBaseName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServiceBaseSn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDetectionPointName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReductionType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAmount(cursor.getLong(offset + 6));
        entity.setCurrentMiles(cursor.getInt(offset + 7));
        entity.setExternalServiceId(cursor.getLong(offset + 8));
        entity.setNextReplaceCycleKm(cursor.getDouble(offset + 9));
        entity.setPerMiles(cursor.getDouble(offset + 10));
        entity.setServiceBasePictureId(cursor.getLong(offset + 11));
        entity.setServiceBasePictureUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTouchQuestionBaseId(cursor.getLong(offset + 13));
        entity.setWarningDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /**
     * The bean has no key field, so the row id SQLite assigned is not stored and null is returned.
     */
    @Override
    protected final Void updateKeyAfterInsert(AlonePointServiceListBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(AlonePointServiceListBean entity) {
        // Always null, since the bean has no key field.
        return null;
    }

    @Override
    public boolean hasKey(AlonePointServiceListBean entity) {
        // Returns false for every entity, so no bean is ever treated as having a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
