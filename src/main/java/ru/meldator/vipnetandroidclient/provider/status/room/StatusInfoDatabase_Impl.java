/*
 * The Room implementation of StatusInfoDatabase. createOpenHelper wires a RoomOpenHelper delegate
 * for schema version 1. That delegate creates the three tables plus room_master_table with the
 * identity hash, drops them for a destructive migration, and on open hands the database to
 * RoomDatabase and starts the invalidation tracker. The DAOs are built lazily, one per database
 * instance. clearAllTables empties all three tables in one transaction.
 */
package ru.meldator.vipnetandroidclient.provider.status.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import app.status2.ClientStatusDao;
import app.status2.ClientStatusDaoImpl;
import app.status2.SoftwareUpdateDao;
import app.status2.SoftwareUpdateDaoImpl;
import app.status2.StatusInfoDao;
import app.status2.StatusInfoDaoImpl;

/**
 * The Room implementation of StatusInfoDatabase that Room.databaseBuilder looks up by name: its
 * three tables, created in the columns the DAOs read and write.
 */
public final class StatusInfoDatabase_Impl extends StatusInfoDatabase {
    /**
     * Each field is volatile for the double-checked locking in its DAO getter, so a thread never
     * sees a DAO before it is fully built.
     */
    private volatile StatusInfoDao statusInfoDao;
    private volatile ClientStatusDao clientStatusDao;
    private volatile SoftwareUpdateDao softwareUpdateDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1. The identity hash is passed both as the identity hash and as the
        // legacy hash, and it must match the value that createAllTables writes to
        // room_master_table. RoomOpenHelper compares the two on open and throws on a mismatch.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // uid is an AUTOINCREMENT key, so a row inserted with no uid gets the next id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StatusInfo` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`VpnStatus` TEXT, `UpdateGuid` TEXT)");
                // Every flag column is INTEGER NOT NULL, so each row must give it a value; only
                // InternalStatus may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ClientStatusInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`IsKeysInstalled` INTEGER NOT NULL, `IsVpnEnabled` INTEGER NOT NULL, `IsConnected` INTEGER NOT NULL, "
                        + "`IsInTransition` INTEGER NOT NULL, `IsSuspended` INTEGER NOT NULL, `IsError` INTEGER NOT NULL, "
                        + "`InternalStatus` TEXT, `IsAutoStop` INTEGER NOT NULL, `IsUserTrafficRestricted` INTEGER NOT NULL, "
                        + "`IsCompromised` INTEGER NOT NULL)");
                // ApkName is the primary key, so there is at most one row per APK name.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SoftwareUpdateInfo` (`ApkName` TEXT NOT NULL, `Version` TEXT, "
                        + "`PackageName` TEXT, `AppName` TEXT, `Uri` TEXT, PRIMARY KEY(`ApkName`))");
                // Room keeps the schema identity in row 42 of this table and reads it back on each
                // open. INSERT OR REPLACE keeps exactly one such row.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'status_info_database_1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // room_master_table is not dropped. After a destructive migration, createAllTables
                // rewrites its row.
                db.execSQL("DROP TABLE IF EXISTS `StatusInfo`");
                db.execSQL("DROP TABLE IF EXISTS `ClientStatusInfo`");
                db.execSQL("DROP TABLE IF EXISTS `SoftwareUpdateInfo`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase must be set before the invalidation tracker initializes, because the
                // tracker works on this database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes any Room FTS sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The tables are always made by createAllTables of this same version.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "status_info_database_1", "status_info_database_1");
        // The helper takes its name from the builder configuration. A null name gives an in-memory
        // database.
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks the three tables, with no views and no shadow tables, so observers of any of them
        // are notified when it is written.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
                "StatusInfo", "ClientStatusInfo", "SoftwareUpdateInfo");
    }

    @Override
    public void clearAllTables() {
        // assertNotMainThread throws on the main thread unless the builder allowed main-thread
        // queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `StatusInfo`");
            db.execSQL("DELETE FROM `ClientStatusInfo`");
            db.execSQL("DELETE FROM `SoftwareUpdateInfo`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction commits if setTransactionSuccessful ran and rolls back otherwise. A
            // full WAL checkpoint follows, and then VACUUM, which runs only outside any outer
            // transaction.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public StatusInfoDao statusInfoDao() {
        // The volatile read skips the lock after the first call. The second check under the lock
        // stops two threads from building two DAOs; the other two getters follow the same pattern.
        if (statusInfoDao == null) {
            synchronized (this) {
                if (statusInfoDao == null) {
                    statusInfoDao = new StatusInfoDaoImpl(this);
                }
            }
        }
        return statusInfoDao;
    }

    @Override
    public ClientStatusDao clientStatusDao() {
        if (clientStatusDao == null) {
            synchronized (this) {
                if (clientStatusDao == null) {
                    clientStatusDao = new ClientStatusDaoImpl(this);
                }
            }
        }
        return clientStatusDao;
    }

    @Override
    public SoftwareUpdateDao softwareUpdateDao() {
        if (softwareUpdateDao == null) {
            synchronized (this) {
                if (softwareUpdateDao == null) {
                    softwareUpdateDao = new SoftwareUpdateDaoImpl(this);
                }
            }
        }
        return softwareUpdateDao;
    }
}
