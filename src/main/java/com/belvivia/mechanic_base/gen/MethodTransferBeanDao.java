/*
 * Maps MethodTransferBean objects to the eleven-column METHOD_TRANSFER_BEAN table through
 * greenDAO, where every column except the id is TEXT and nullable. bindValues copies the id and
 * ten strings into an insert or update statement. readEntity either constructs a new bean or
 * refreshes an existing one from a cursor starting at a given offset. Each column is addressed by
 * position: a property with ordinal n is bound at index n + 1 and read at offset + n. For example,
 * args has ordinal 10, is bound at 11 and read at offset + 10. After an insert,
 * updateKeyAfterInsert copies the new row id into the bean, and hasKey then treats it as already
 * stored.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "METHOD_TRANSFER_BEAN".
*/
public class MethodTransferBeanDao extends AbstractDao<MethodTransferBean, Long> {

    public static final String TABLENAME = "METHOD_TRANSFER_BEAN";

    /**
     * Properties of entity MethodTransferBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and true mark the primary key; "_id" is its column name in SQL and in queries
         * built from this property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tel = new Property(1, String.class, "tel", false, "TEL");
        public final static Property ClsName = new Property(2, String.class, "clsName", false, "CLS_NAME");
        public final static Property MethodName = new Property(3, String.class, "methodName", false, "METHOD_NAME");
        /**
         * Declared String to match the bean field. The TIME_MILLIS column is TEXT, so comparisons
         * on it through a QueryBuilder are textual.
         */
        public final static Property TimeMillis = new Property(4, String.class, "timeMillis", false, "TIME_MILLIS");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
        public final static Property Device = new Property(6, String.class, "device", false, "DEVICE");
        public final static Property PkgName = new Property(7, String.class, "pkgName", false, "PKG_NAME");
        public final static Property PkgVersionCode = new Property(8, String.class, "pkgVersionCode", false, "PKG_VERSION_CODE");
        public final static Property PkgVersionName = new Property(9, String.class, "pkgVersionName", false, "PKG_VERSION_NAME");
        /**
         * Ordinal 10 is the last column; adding a property means extending createTable, both
         * bindValues overloads and both readEntity methods at the next position.
         */
        public final static Property Args = new Property(10, String.class, "args", false, "ARGS");
    }

    public MethodTransferBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MethodTransferBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept and no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides _id has a constraint, so any field may be stored as NULL and read back
        // as null.
        db.execSQL("CREATE TABLE " + constraint + "\"METHOD_TRANSFER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEL\" TEXT," + // 1: tel
                "\"CLS_NAME\" TEXT," + // 2: clsName
                "\"METHOD_NAME\" TEXT," + // 3: methodName
                "\"TIME_MILLIS\" TEXT," + // 4: timeMillis
                "\"TIME\" TEXT," + // 5: time
                "\"DEVICE\" TEXT," + // 6: device
                "\"PKG_NAME\" TEXT," + // 7: pkgName
                "\"PKG_VERSION_CODE\" TEXT," + // 8: pkgVersionCode
                "\"PKG_VERSION_NAME\" TEXT," + // 9: pkgVersionName
                "\"ARGS\" TEXT);"); // 10: args
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"METHOD_TRANSFER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MethodTransferBean entity) {
        // The statement is reused, so clearing first ensures every field that is null and skipped
        // below is stored as SQL NULL rather than the previous bean's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, which inserts NULL into the INTEGER PRIMARY KEY column and
        // lets SQLite assign the next id. AUTOINCREMENT keeps ids from being reused after deletes.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each string below is bound only when non-null; an empty string is non-null and is stored
        // as an empty TEXT value, distinct from NULL.
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(2, tel);
        }
 
        String clsName = entity.getClsName();
        if (clsName != null) {
            stmt.bindString(3, clsName);
        }
 
        String methodName = entity.getMethodName();
        if (methodName != null) {
            stmt.bindString(4, methodName);
        }
 
        String timeMillis = entity.getTimeMillis();
        if (timeMillis != null) {
            stmt.bindString(5, timeMillis);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
 
        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(7, device);
        }
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(8, pkgName);
        }
 
        String pkgVersionCode = entity.getPkgVersionCode();
        if (pkgVersionCode != null) {
            stmt.bindString(9, pkgVersionCode);
        }
 
        String pkgVersionName = entity.getPkgVersionName();
        if (pkgVersionName != null) {
            stmt.bindString(10, pkgVersionName);
        }
 
        String args = entity.getArgs();
        if (args != null) {
            // Bind index 11 is the last parameter for the eleven columns. It is the property
            // ordinal 10 plus one, because statement parameters count from 1 while ordinals count
            // from 0.
            stmt.bindString(11, args);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MethodTransferBean entity) {
        // Native Android statement variant. It must bind the same indexes with the same null
        // checks as the DatabaseStatement overload, or the two write paths would store different
        // rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(2, tel);
        }
 
        String clsName = entity.getClsName();
        if (clsName != null) {
            stmt.bindString(3, clsName);
        }
 
        String methodName = entity.getMethodName();
        if (methodName != null) {
            stmt.bindString(4, methodName);
        }
 
        String timeMillis = entity.getTimeMillis();
        if (timeMillis != null) {
            stmt.bindString(5, timeMillis);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
 
        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(7, device);
        }
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(8, pkgName);
        }
 
        String pkgVersionCode = entity.getPkgVersionCode();
        if (pkgVersionCode != null) {
            stmt.bindString(9, pkgVersionCode);
        }
 
        String pkgVersionName = entity.getPkgVersionName();
        if (pkgVersionName != null) {
            stmt.bindString(10, pkgVersionName);
        }
 
        String args = entity.getArgs();
        if (args != null) {
            stmt.bindString(11, args);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity within the row, 0 for a plain query on this
        // table. A NULL id is returned as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MethodTransferBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, matching the bean's full constructor. Every column is
        // checked with isNull, so a NULL column becomes a null field rather than an empty string.
        MethodTransferBean entity = new MethodTransferBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tel
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clsName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // methodName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timeMillis
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // device
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pkgName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pkgVersionCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pkgVersionName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // args
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MethodTransferBean entity, int offset) {
        // Updates an existing bean in place: every field, id included, is overwritten from the
        // cursor, and a NULL column sets the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClsName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMethodName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeMillis(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDevice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPkgName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPkgVersionCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPkgVersionName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The last column is at offset + 10; if the cursor has fewer columns than offset + 11,
        // this read fails.
        entity.setArgs(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MethodTransferBean entity, long rowId) {
        // rowId is what SQLite assigned to the insert. After this, getId and hasKey reflect the
        // stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MethodTransferBean entity) {
        // A null bean yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MethodTransferBean entity) {
        // Expects a non-null bean; a null id means it has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
