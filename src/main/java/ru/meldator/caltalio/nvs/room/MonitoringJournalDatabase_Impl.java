/*
 * Room database implementation that backs four tables (Event, Inventory, Sync, SyncSettings) at
 * schema version 10. createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite
 * helper factory, so the delegate's create, open, migrate and validate hooks run when the database
 * file is first opened. The four DAO getters lazily build one DAO object each and share it for the
 * life of this instance. clearAllTables empties every table in one transaction and then compacts
 * the file, while the invalidation tracker watches the same four tables so observers learn of
 * writes.
 */
package ru.meldator.caltalio.nvs.room;

import android.content.Context;

import app.database.EventDaoImpl;
import app.database.InventoryDaoImpl;
import app.database.LogStore;
import app.database.ReportStore;
import app.database.SessionStore;
import app.database.SyncDaoImpl;
import app.database.SyncSettingsDao;
import app.database.SyncSettingsStore;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationCallback;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.InvalidationTracker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Database
 */
public final class MonitoringJournalDatabase_Impl extends MonitoringJournalDatabase {
    /**
     * Cached DAO instance returned by getRecordDao; volatile so a thread that sees a non-null
     * value also sees the fully constructed object published inside the synchronized block.
     */
    public volatile EventDaoImpl eventDao;

    /**
     * Cached DAO returned by getSessionDao, created once under the instance lock.
     */
    public volatile InventoryDaoImpl inventoryDao;

    /**
     * Cached DAO returned by getDeviceDao, created once under the instance lock.
     */
    public volatile SyncDaoImpl syncDao;

    /**
     * Cached DAO returned by getEventDao, created once under the instance lock.
     */
    public volatile SyncSettingsDao syncSettingsDao;

    /**
     * Builds the tracker with empty shadow-table and view maps, so it watches only the four real
     * table names given; a table missing from this list would change without notifying observers.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "Event", "Inventory", "Sync", "SyncSettings");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 10 is the schema version the open helper compares with the stored file version
        // to decide between create, migrate or plain open; the two hash strings passed after the
        // delegate are compared with the value stored in room_master_table.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every table uses an autoincrement uid primary key; columns without NOT NULL here
                // must be declared nullable in onValidateSchema or validation will fail on the
                // next open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT"
                        + " NOT NULL, `time` TEXT, `key` TEXT, `severity` TEXT, `extraInfo` TEXT, `sent` INTEGER NOT NULL"
                        + ")");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Inventory` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT"
                        +" NOT NULL, `license` TEXT, `kind` TEXT NOT NULL, `version` TEXT NOT NULL, "
                        +"`node_id` TEXT, `node_name` TEXT NOT NULL, `platform` TEXT NOT NULL, "
                        +"`os_version` TEXT NOT NULL, `device` TEXT NOT NULL, `device_id` TEXT NOT NULL, "
                        +"`dst_create_datetime` TEXT NOT NULL, `keys_dictionaries_mftp_update_id` TEXT, "
                        +"`keys_dictionaries_mftp_update_datetime` TEXT, `node_applications` TEXT NOT NULL, "
                        +"`active_coordinator` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Sync` (`uid` INTEGER PRIMARY KEY "
                        +"AUTOINCREMENT NOT NULL, `fromTime` TEXT NOT NULL, `startTime` TEXT NOT NULL, "
                        +"`status` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SyncSettings` (`uid` INTEGER PRIMARY"
                        +" KEY AUTOINCREMENT NOT NULL, `monitored` INTEGER NOT NULL, "
                        +"`sendingPeriodMin` INTEGER NOT NULL)");
                // The master table holds a single row with the schema identity hash, which the
                // helper reads on later opens to detect a schema that differs from this code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table"
                        + " (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row for the fixed id, so re-running creation
                // overwrites the hash rather than adding a duplicate.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash)"
                        + " VALUES(42, '68bc432e23bcca577ed176da35bc653f')");
            }

            // Removes all four tables, as used when a destructive rebuild is chosen;
            // room_master_table is not dropped here and is rewritten by createAllTables
            // afterwards.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Event`");
                _db.execSQL("DROP TABLE IF EXISTS `Inventory`");
                _db.execSQL("DROP TABLE IF EXISTS `Sync`");
                _db.execSQL("DROP TABLE IF EXISTS `SyncSettings`");
                // Walks the registered callbacks and throws NullPointerException if any entry is
                // null; no callback method is invoked.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            // Runs once after createAllTables on a new file; like dropAllTables it only checks
            // each callback for null.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            // Stores the open connection before anything else so later calls on this instance have
            // a database to use.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                // The tracker must be bound to the connection before callbacks run, since a
                // callback that writes or registers observers relies on tracking being active.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Removes Room's full-text sync triggers before a migration so migration SQL can alter
            // tables without those triggers firing.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Compares each expected table layout with the one read from the file, in the order
            // Event, Inventory, Sync, SyncSettings, and returns a failure at the first mismatch.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(6);
                // Column arguments are name, SQL type, not-null flag, primary-key position,
                // default value and origin; uid is the only key column, at position 1, and is
                // not-null.
                _columnsEvent.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                // time is nullable (false) because the CREATE statement gives it no NOT NULL; sent
                // below is true because its column is declared NOT NULL.
                _columnsEvent.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, 1));
                _columnsEvent.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, 1));
                _columnsEvent.put("severity", new TableInfo.Column("severity", "TEXT", false, 0, null, 1));
                _columnsEvent.put("extraInfo", new TableInfo.Column("extraInfo", "TEXT", false, 0, null, 1));
                _columnsEvent.put("sent", new TableInfo.Column("sent", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysEvent = new HashSet(0);
                final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
                final TableInfo _existingEvent = TableInfo.read(_db, "Event");
                // TableInfo equality covers columns, foreign keys and indices, so an extra index
                // or a changed nullability in the file makes validation fail.
                if (! _infoEvent.equals(_existingEvent)) {
                    // The message carries both the expected and found descriptions so a mismatch
                    // can be diagnosed from the error text alone.
                    return new RoomOpenHelper.ValidationResult(false, "Event(ru.meldator.caltalio.nvs.room.Event).\n"
                            + " Expected:\n" + _infoEvent + "\n"
                            + " Found:\n" + _existingEvent);
                }
                // Capacity 15 matches the fifteen Inventory columns in the CREATE statement; only
                // license, node_id and the two keys_dictionaries columns are nullable.
                final HashMap<String, TableInfo.Column> _columnsInventory = new HashMap<String, TableInfo.Column>(15);
                _columnsInventory.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsInventory.put("license", new TableInfo.Column("license", "TEXT", false, 0, null, 1));
                _columnsInventory.put("kind", new TableInfo.Column("kind", "TEXT", true, 0, null, 1));
                _columnsInventory.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));
                _columnsInventory.put("node_id", new TableInfo.Column("node_id", "TEXT", false, 0, null, 1));
                _columnsInventory.put("node_name", new TableInfo.Column("node_name", "TEXT", true, 0, null, 1));
                _columnsInventory.put("platform", new TableInfo.Column("platform", "TEXT", true, 0, null, 1));
                _columnsInventory.put("os_version", new TableInfo.Column("os_version", "TEXT", true, 0, null, 1));
                _columnsInventory.put("device", new TableInfo.Column("device", "TEXT", true, 0, null, 1));
                _columnsInventory.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 0, null, 1));
                _columnsInventory.put("dst_create_datetime", new TableInfo.Column("dst_create_datetime", "TEXT", true, 0, null, 1));
                _columnsInventory.put("keys_dictionaries_mftp_update_id", new TableInfo.Column("keys_dictionaries_mftp_update_id", "TEXT", false, 0, null, 1));
                _columnsInventory.put("keys_dictionaries_mftp_update_datetime", new TableInfo.Column("keys_dictionaries_mftp_update_datetime", "TEXT", false, 0, null, 1));
                _columnsInventory.put("node_applications", new TableInfo.Column("node_applications", "TEXT", true, 0, null, 1));
                _columnsInventory.put("active_coordinator", new TableInfo.Column("active_coordinator", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysInventory = new HashSet(0);
                final HashSet<TableInfo.Index> _indicesInventory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoInventory = new TableInfo("Inventory", _columnsInventory, _foreignKeysInventory, _indicesInventory);
                final TableInfo _existingInventory = TableInfo.read(_db, "Inventory");
                if (! _infoInventory.equals(_existingInventory)) {
                    return new RoomOpenHelper.ValidationResult(false, "Inventory(ru.meldator.caltalio.nvs.room.Inventory).\n"
                            + " Expected:\n" + _infoInventory + "\n"
                            + " Found:\n" + _existingInventory);
                }
                // All three non-key Sync columns are NOT NULL, so each is declared with the
                // not-null flag set to true.
                final HashMap<String, TableInfo.Column> _columnsSync = new HashMap<String, TableInfo.Column>(4);
                _columnsSync.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsSync.put("fromTime", new TableInfo.Column("fromTime", "TEXT", true, 0, null, 1));
                _columnsSync.put("startTime", new TableInfo.Column("startTime", "TEXT", true, 0, null, 1));
                _columnsSync.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysSync = new HashSet(0);
                final HashSet<TableInfo.Index> _indicesSync = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSync = new TableInfo("Sync", _columnsSync, _foreignKeysSync, _indicesSync);
                final TableInfo _existingSync = TableInfo.read(_db, "Sync");
                if (! _infoSync.equals(_existingSync)) {
                    return new RoomOpenHelper.ValidationResult(false, "Sync(ru.meldator.caltalio.nvs.room.Sync).\n"
                            + " Expected:\n" + _infoSync + "\n"
                            + " Found:\n" + _existingSync);
                }
                // monitored and sendingPeriodMin are INTEGER NOT NULL, matching the SyncSettings
                // CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsSyncSettings = new HashMap<String, TableInfo.Column>(3);
                _columnsSyncSettings.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsSyncSettings.put("monitored", new TableInfo.Column("monitored", "INTEGER", true, 0, null, 1));
                _columnsSyncSettings.put("sendingPeriodMin", new TableInfo.Column("sendingPeriodMin", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysSyncSettings = new HashSet(0);
                final HashSet<TableInfo.Index> _indicesSyncSettings = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSyncSettings = new TableInfo("SyncSettings", _columnsSyncSettings, _foreignKeysSyncSettings, _indicesSyncSettings);
                final TableInfo _existingSyncSettings = TableInfo.read(_db, "SyncSettings");
                if (! _infoSyncSettings.equals(_existingSyncSettings)) {
                    return new RoomOpenHelper.ValidationResult(false, "SyncSettings(ru.meldator.caltalio.nvs.room.SyncSettings).\n"
                            + " Expected:\n" + _infoSyncSettings + "\n"
                            + " Found:\n" + _existingSyncSettings);
                }
                // Reached only when all four tables match; a success result lets the open
                // continue.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "68bc432e23bcca577ed176da35bc653f", "fba7fbbae86822266c224afe718e94df");
        // A null context is rejected here because the SQLite configuration builder needs it to
        // locate the database file.
        final Context _context = configuration.context;
        final String _name = configuration.name;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // Registering _openHelper as the callback is what routes the SQLite open events into the
        // delegate methods above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openHelper).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Returns an empty list, so automatic migrations contribute no steps.
     */
    public List<Migration> getAutoMigrations(
          Map<Class<? extends AutoMigrationCallback>, AutoMigrationCallback> autoMigrationSpecs) {
        return Arrays.asList();
    }

    /**
     * Returns a new empty set, meaning no automatic migration spec classes have to be supplied.
     */
    public Set<Class<? extends AutoMigrationCallback>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationCallback>> _autoMigrationSpecsSet = 
          new HashSet<Class<? extends AutoMigrationCallback>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Double-checked lazy creation: the unlocked read handles the common case, and the second null
     * check inside the lock stops two threads from each building a DAO.
     */
    @Override
    public LogStore getRecordDao() {
        if (eventDao != null) {
            return eventDao;
        } else {
            synchronized(this) {
                if (eventDao == null) {
                    eventDao = new EventDaoImpl(this);
                }
                return eventDao;
            }
        }
    }

    /**
     * Same lazy pattern as getRecordDao, backed by inventoryDao.
     */
    @Override
    public ReportStore getSessionDao() {
        if (inventoryDao != null) {
            return inventoryDao;
        } else {
            synchronized(this) {
                if (inventoryDao == null) {
                    inventoryDao = new InventoryDaoImpl(this);
                }
                return inventoryDao;
            }
        }
    }

    /**
     * Same lazy pattern, backed by syncDao.
     */
    @Override
    public SessionStore getDeviceDao() {
        if (syncDao != null) {
            return syncDao;
        } else {
            synchronized(this) {
                if (syncDao == null) {
                    syncDao = new SyncDaoImpl(this);
                }
                return syncDao;
            }
        }
    }

    /**
     * Same lazy pattern, backed by syncSettingsDao.
     */
    @Override
    public SyncSettingsStore getEventDao() {
        if (syncSettingsDao != null) {
            return syncSettingsDao;
        } else {
            synchronized(this) {
                if (syncSettingsDao == null) {
                    syncSettingsDao = new SyncSettingsDao(this);
                }
                return syncSettingsDao;
            }
        }
    }

    /**
     * Deletes all rows from every table; schema and the master table row are kept.
     */
    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since the deletes and VACUUM block on disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes run in one transaction, so either all tables are emptied or, on
            // failure, none are.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Event`");
            _db.execSQL("DELETE FROM `Inventory`");
            _db.execSQL("DELETE FROM `Sync`");
            _db.execSQL("DELETE FROM `SyncSettings`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even on failure; the checkpoint and vacuum that follow run in
            // both cases.
            super.endTransaction();
            // A FULL checkpoint copies write-ahead-log pages back into the main file so VACUUM can
            // reclaim the freed space.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when this call was
            // nested in a caller's open transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to an empty list, stating that none of them needs a type converter.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(LogStore.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ReportStore.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(SessionStore.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(SyncSettingsStore.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }
}
