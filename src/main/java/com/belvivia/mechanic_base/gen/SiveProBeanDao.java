/*
 * Persists SiveProBean objects in a thirteen-column SQLite table and rebuilds them from cursors,
 * on top of greenDAO's AbstractDao. Three list fields are not stored as they are: one converter
 * instance per field turns the list into a single string for a TEXT column on write and parses it
 * back on read. bindValues writes columns at parameter index ordinal plus one, and both readEntity
 * methods read them at cursor offset plus ordinal. The two boolean fields sit in NOT NULL integer
 * columns as 0 or 1, while every other non-key field may be NULL and comes back as null. Adding or
 * moving a field means changing Properties, createTable, every bind index and every cursor offset
 * together.
 */
package com.belvivia.mechanic_base.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belvivia.mechanic_base.bean.siveprocess.SiveProBean;
import com.belvivia.mechanic_base.widget.X3IntegerConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SIVE_PRO_BEAN".
*/
public class SiveProBeanDao extends AbstractDao<SiveProBean, Long> {

    public static final String TABLENAME = "SIVE_PRO_BEAN";

    /**
     * Properties of entity SiveProBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Index is a nullable Long, so a missing value is stored as NULL and read back as null,
         * unlike the two boolean columns.
         */
        public final static Property Index = new Property(1, Long.class, "index", false, "INDEX");
        /**
         * Declared as String because the column holds the converted text, not the List the entity
         * keeps.
         */
        public final static Property List = new Property(2, String.class, "list", false, "LIST");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sn = new Property(4, String.class, "sn", false, "SN");
        public final static Property ResourceIdList = new Property(5, String.class, "resourceIdList", false, "RESOURCE_ID_LIST");
        /**
         * Primitive boolean, so a value is always written (1 or 0) and the column can be NOT NULL.
         */
        public final static Property StandardOrNot = new Property(6, boolean.class, "standardOrNot", false, "STANDARD_OR_NOT");
        public final static Property ProductCategoryNameList = new Property(7, String.class, "productCategoryNameList", false, "PRODUCT_CATEGORY_NAME_LIST");
        public final static Property ExampleImgUrl = new Property(8, String.class, "exampleImgUrl", false, "EXAMPLE_IMG_URL");
        public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property TechnicsSn = new Property(10, String.class, "technicsSn", false, "TECHNICS_SN");
        public final static Property ServiceBaseSn = new Property(11, String.class, "serviceBaseSn", false, "SERVICE_BASE_SN");
        public final static Property NeedPhoto = new Property(12, boolean.class, "needPhoto", false, "NEED_PHOTO");
    }

    /**
     * listConverter and productCategoryNameListConverter are separate instances of one type, each
     * used only for its own field, in both the bind and the read direction.
     */
    private final StringListConverter listConverter = new StringListConverter();
    /**
     * Used only for resourceIdList, turning its List<Long> into the string bound to
     * RESOURCE_ID_LIST and turning that string back into the list on read.
     */
    private final X3IntegerConverter resourceIdListConverter = new X3IntegerConverter();
    private final StringListConverter productCategoryNameListConverter = new StringListConverter();

    public SiveProBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SiveProBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, which is what lets a column be named INDEX even
        // though that word is an SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "\"SIVE_PRO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INDEX\" INTEGER," + // 1: index
                "\"LIST\" TEXT," + // 2: list
                "\"NAME\" TEXT," + // 3: name
                "\"SN\" TEXT," + // 4: sn
                "\"RESOURCE_ID_LIST\" TEXT," + // 5: resourceIdList
                "\"STANDARD_OR_NOT\" INTEGER NOT NULL ," + // 6: standardOrNot
                "\"PRODUCT_CATEGORY_NAME_LIST\" TEXT," + // 7: productCategoryNameList
                "\"EXAMPLE_IMG_URL\" TEXT," + // 8: exampleImgUrl
                "\"DESCRIPTION\" TEXT," + // 9: description
                "\"TECHNICS_SN\" TEXT," + // 10: technicsSn
                "\"SERVICE_BASE_SN\" TEXT," + // 11: serviceBaseSn
                "\"NEED_PHOTO\" INTEGER NOT NULL);"); // 12: needPhoto
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIVE_PRO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SiveProBean entity) {
        // Clearing first keeps a reused statement from keeping the last entity's values; each null
        // field skipped below is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(2, index);
        }
 
        List<String> list = entity.getList();
        if (list != null) {
            // Only a null list is skipped, leaving parameter 3 as NULL; any non-null list, empty
            // ones included, goes through the converter and is stored as its text.
            stmt.bindString(3, listConverter.convertToDatabaseValue(list));
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(5, sn);
        }
 
        List<Long> resourceIdList = entity.getResourceIdList();
        if (resourceIdList != null) {
            stmt.bindString(6, resourceIdListConverter.convertToDatabaseValue(resourceIdList));
        }
        // No null check is needed because the getter yields a primitive: true binds 1 and false
        // binds 0 at parameter 7, the STANDARD_OR_NOT ordinal 6 plus one.
        stmt.bindLong(7, entity.getStandardOrNot() ? 1L: 0L);
 
        List<String> productCategoryNameList = entity.getProductCategoryNameList();
        if (productCategoryNameList != null) {
            stmt.bindString(8, productCategoryNameListConverter.convertToDatabaseValue(productCategoryNameList));
        }
 
        String exampleImgUrl = entity.getExampleImgUrl();
        if (exampleImgUrl != null) {
            stmt.bindString(9, exampleImgUrl);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }
 
        String technicsSn = entity.getTechnicsSn();
        if (technicsSn != null) {
            stmt.bindString(11, technicsSn);
        }
 
        String serviceBaseSn = entity.getServiceBaseSn();
        if (serviceBaseSn != null) {
            stmt.bindString(12, serviceBaseSn);
        }
        // needPhoto is the last column, ordinal 12, so it binds at parameter 13, again as 1 or 0.
        stmt.bindLong(13, entity.getNeedPhoto() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SiveProBean entity) {
        // Repeats the DatabaseStatement overload binding for binding on a raw Android statement;
        // any change to one must be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(2, index);
        }
 
        List<String> list = entity.getList();
        if (list != null) {
            stmt.bindString(3, listConverter.convertToDatabaseValue(list));
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(5, sn);
        }
 
        List<Long> resourceIdList = entity.getResourceIdList();
        if (resourceIdList != null) {
            stmt.bindString(6, resourceIdListConverter.convertToDatabaseValue(resourceIdList));
        }
        stmt.bindLong(7, entity.getStandardOrNot() ? 1L: 0L);
 
        List<String> productCategoryNameList = entity.getProductCategoryNameList();
        if (productCategoryNameList != null) {
            stmt.bindString(8, productCategoryNameListConverter.convertToDatabaseValue(productCategoryNameList));
        }
 
        String exampleImgUrl = entity.getExampleImgUrl();
        if (exampleImgUrl != null) {
            stmt.bindString(9, exampleImgUrl);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }
 
        String technicsSn = entity.getTechnicsSn();
        if (technicsSn != null) {
            stmt.bindString(11, technicsSn);
        }
 
        String serviceBaseSn = entity.getServiceBaseSn();
        if (serviceBaseSn != null) {
            stmt.bindString(12, serviceBaseSn);
        }
        stmt.bindLong(13, entity.getNeedPhoto() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at the first column of this entity's block, so a row fetched with other
        // tables' columns in front still yields the right id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SiveProBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the column order;
        // swapping two String columns such as name and sn would still compile but load the wrong
        // values. Each NULL column becomes null without reaching a converter. The booleans use
        // getShort(...) != 0, so a stored 1 gives true and 0 gives false, with no null check
        // because those columns are NOT NULL.
        SiveProBean entity = new SiveProBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // index
            cursor.isNull(offset + 2) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 2)), // list
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sn
            cursor.isNull(offset + 5) ? null : resourceIdListConverter.convertToEntityProperty(cursor.getString(offset + 5)), // resourceIdList
            cursor.getShort(offset + 6) != 0, // standardOrNot
            cursor.isNull(offset + 7) ? null : productCategoryNameListConverter.convertToEntityProperty(cursor.getString(offset + 7)), // productCategoryNameList
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // exampleImgUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // technicsSn
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // serviceBaseSn
            cursor.getShort(offset + 12) != 0 // needPhoto
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SiveProBean entity, int offset) {
        // Refills an existing object instead of building one, with the same column-to-field
        // mapping as the constructor path above; the two readEntity methods must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndex(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setList(cursor.isNull(offset + 2) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResourceIdList(cursor.isNull(offset + 5) ? null : resourceIdListConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setStandardOrNot(cursor.getShort(offset + 6) != 0);
        entity.setProductCategoryNameList(cursor.isNull(offset + 7) ? null : productCategoryNameListConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setExampleImgUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTechnicsSn(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setServiceBaseSn(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNeedPhoto(cursor.getShort(offset + 12) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SiveProBean entity, long rowId) {
        // Copies the id SQLite assigned on insert into the entity, so later updates and deletes of
        // that object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SiveProBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SiveProBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true reports to the base class that entities are mutable, which the setters
        // used in readEntity and updateKeyAfterInsert depend on.
        return true;
    }
    
}
