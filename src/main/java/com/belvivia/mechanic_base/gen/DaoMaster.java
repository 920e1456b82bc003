/*
 * Creates, drops and registers the DAOs of the greenDAO schema at version 2, and hands out
 * DaoSession objects bound to one database. The constructor registers each DAO class so that its
 * config lands in daoConfigMap, which newSession passes to every new DaoSession; a DaoMaster must
 * therefore exist before any session. OpenHelper creates all tables when the database file is new.
 * DevOpenHelper rebuilds them on a version change by dropping and recreating every table.
 * createAllTables, dropAllTables and the constructor name the same nineteen DAO classes in the
 * same order.
 */
package com.belvivia.mechanic_base.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and AbstractDaoMaster; raising it sends an existing database
     * through onUpgrade on its next open, and with DevOpenHelper that removes all stored rows.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A new DAO must be added here, in dropAllTables and in the constructor, or its table is
        // never created or its DAO never registered.
        AloneImageBeanDao.createTable(db, ifNotExists);
        AloneItemCommentBeanDao.createTable(db, ifNotExists);
        AloneSearchBeanDao.createTable(db, ifNotExists);
        X3AloneChangeStanderBeanDao.createTable(db, ifNotExists);
        X3AloneProgressCacheBeanDao.createTable(db, ifNotExists);
        CustomRecordListBeanDao.createTable(db, ifNotExists);
        AddTagBeanDao.createTable(db, ifNotExists);
        AlonePointServiceListBeanDao.createTable(db, ifNotExists);
        CarMemberBeanDao.createTable(db, ifNotExists);
        MineRecordBeanDao.createTable(db, ifNotExists);
        SaveSearchBeanDao.createTable(db, ifNotExists);
        SiveProBeanDao.createTable(db, ifNotExists);
        SiveReportBeanDao.createTable(db, ifNotExists);
        SiveTotalReportBeanDao.createTable(db, ifNotExists);
        MethodTransferBeanDao.createTable(db, ifNotExists);
        VivioWorkProcessInfoBeanDao.createTable(db, ifNotExists);
        WorkNewImageBeanDao.createTable(db, ifNotExists);
        WorkProcessEntityBeanDao.createTable(db, ifNotExists);
        WorkProcessInfoBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Called with ifExists true from onUpgrade, so a table absent from the old database is
        // skipped instead of failing.
        AloneImageBeanDao.dropTable(db, ifExists);
        AloneItemCommentBeanDao.dropTable(db, ifExists);
        AloneSearchBeanDao.dropTable(db, ifExists);
        X3AloneChangeStanderBeanDao.dropTable(db, ifExists);
        X3AloneProgressCacheBeanDao.dropTable(db, ifExists);
        CustomRecordListBeanDao.dropTable(db, ifExists);
        AddTagBeanDao.dropTable(db, ifExists);
        AlonePointServiceListBeanDao.dropTable(db, ifExists);
        CarMemberBeanDao.dropTable(db, ifExists);
        MineRecordBeanDao.dropTable(db, ifExists);
        SaveSearchBeanDao.dropTable(db, ifExists);
        SiveProBeanDao.dropTable(db, ifExists);
        SiveReportBeanDao.dropTable(db, ifExists);
        SiveTotalReportBeanDao.dropTable(db, ifExists);
        MethodTransferBeanDao.dropTable(db, ifExists);
        VivioWorkProcessInfoBeanDao.dropTable(db, ifExists);
        WorkNewImageBeanDao.dropTable(db, ifExists);
        WorkProcessEntityBeanDao.dropTable(db, ifExists);
        WorkProcessInfoBeanDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade as needed before
        // the session is made.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase, so both constructors share
        // the same setup.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AloneImageBeanDao.class);
        registerDaoClass(AloneItemCommentBeanDao.class);
        registerDaoClass(AloneSearchBeanDao.class);
        registerDaoClass(X3AloneChangeStanderBeanDao.class);
        registerDaoClass(X3AloneProgressCacheBeanDao.class);
        registerDaoClass(CustomRecordListBeanDao.class);
        registerDaoClass(AddTagBeanDao.class);
        registerDaoClass(AlonePointServiceListBeanDao.class);
        registerDaoClass(CarMemberBeanDao.class);
        registerDaoClass(MineRecordBeanDao.class);
        registerDaoClass(SaveSearchBeanDao.class);
        registerDaoClass(SiveProBeanDao.class);
        registerDaoClass(SiveReportBeanDao.class);
        registerDaoClass(SiveTotalReportBeanDao.class);
        registerDaoClass(MethodTransferBeanDao.class);
        registerDaoClass(VivioWorkProcessInfoBeanDao.class);
        registerDaoClass(WorkNewImageBeanDao.class);
        registerDaoClass(WorkProcessEntityBeanDao.class);
        registerDaoClass(WorkProcessInfoBeanDao.class);
    }

    public DaoSession newSession() {
        // The Session identity scope keeps one object per key within the session, so loading the
        // same keyed row twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, e.g. IdentityScopeType.None to get a new
        // object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a new database, so the tables are created without IF NOT
            // EXISTS.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped and then recreated at the new version, so all stored data is
            // lost on any version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
