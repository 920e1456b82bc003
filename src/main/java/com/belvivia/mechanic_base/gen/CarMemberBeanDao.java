/*
 * Maps CarMemberBean objects to the CAR_MEMBER_BEAN table through greenDAO. Its list of
 * LiveSelectCarBean is stored as a single TEXT column by way of listConverter. bindValues flattens
 * an entity into insert or update parameters, and the readEntity overloads rebuild or refresh an
 * entity from cursor columns starting at a given offset. Schema, Properties ordinals, bind indexes
 * and cursor offsets all rely on the same column order: id, car name, list. The row id that SQLite
 * generates is copied back into the entity after insert.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.live.LiveSelectCarBean;
import com.belvivia.mechanic_base.bean.main.CarMemberBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CAR_MEMBER_BEAN".
*/
public class CarMemberBeanDao extends AbstractDao<CarMemberBean, Long> {

    public static final String TABLENAME = "CAR_MEMBER_BEAN";

    /**
     * Properties of entity CarMemberBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CarName = new Property(1, String.class, "carName", false, "CAR_NAME");
        /**
         * Declared as String because the database only sees the converter's text. The entity
         * itself holds a List<LiveSelectCarBean>.
         */
        public final static Property List = new Property(2, String.class, "list", false, "LIST");
    }

    /**
     * One converter instance serves both the write path in bindValues and the read path in
     * readEntity. Stored text therefore round-trips only as well as this converter turns it back
     * into a list.
     */
    private final CarMemberBeanConVerter listConverter = new CarMemberBeanConVerter();

    public CarMemberBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CarMemberBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true an existing table is left untouched. The LIST column holds
        // whatever text the converter produces.
        db.execSQL("CREATE TABLE " + constraint + "\"CAR_MEMBER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CAR_NAME\" TEXT," + // 1: carName
                "\"LIST\" TEXT);"); // 2: list
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAR_MEMBER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CarMemberBean entity) {
        // Clearing first makes every value not bound below go in as SQL NULL instead of keeping a
        // binding from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id inserts NULL into the INTEGER PRIMARY KEY column, so SQLite chooses the
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String carName = entity.getCarName();
        if (carName != null) {
            stmt.bindString(2, carName);
        }
 
        List<LiveSelectCarBean> list = entity.getList();
        // A null list is stored as NULL without calling the converter. An empty list is not null,
        // so it still passes through the converter and is stored as its text.
        if (list != null) {
            stmt.bindString(3, listConverter.convertToDatabaseValue(list));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CarMemberBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String carName = entity.getCarName();
        if (carName != null) {
            stmt.bindString(2, carName);
        }
 
        List<LiveSelectCarBean> list = entity.getList();
        if (list != null) {
            stmt.bindString(3, listConverter.convertToDatabaseValue(list));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start within the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CarMemberBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. A NULL LIST column gives a null list without
        // invoking the converter, so the converter only ever parses stored non-null text.
        CarMemberBean entity = new CarMemberBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // carName
            cursor.isNull(offset + 2) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 2)) // list
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CarMemberBean entity, int offset) {
        // Overwrites every field of an existing object in place, including the list, which is
        // rebuilt from the stored text rather than merged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCarName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setList(cursor.isNull(offset + 2) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CarMemberBean entity, long rowId) {
        // Writing rowId into the entity makes hasKey true, so a later save updates this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CarMemberBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CarMemberBean entity) {
        // Expects a non-null entity; getKey is the variant that tolerates null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
