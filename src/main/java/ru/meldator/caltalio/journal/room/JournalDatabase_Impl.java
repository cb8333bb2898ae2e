/*
 * Builds and opens the journal's SQLite file through Room. createOpenHelper wires a RoomOpenHelper
 * delegate that creates or drops the Event, Profile and Sync tables, checks the file's columns
 * against the expected layout on open, and starts the invalidation tracker. The same three table
 * names feed the invalidation tracker and clearAllTables. Each DAO is built lazily under
 * double-checked locking on a volatile field, so concurrent callers share one instance per DAO.
 */
package ru.meldator.caltalio.journal.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The journal database in the form Room generates (schema version 1: Event, Profile, Sync). Each
 * DAO is created on first request and then reused.
 */
public final class JournalDatabase_Impl extends JournalDatabase {
  /**
   * Written into room_master_table when the tables are created, and compared by RoomOpenHelper
   * with the value stored in the file whenever the file is opened.
   */
  private static final String IDENTITY_HASH = "6a3c1f5e9b2d4c7a8e0f1b3d5c7e9a2b";

  /**
   * Volatile, so that a DAO published inside the lock is seen fully built by readers that skip the
   * lock.
   */
  private volatile EventDao _eventDao;

  private volatile ProfileDao _profileDao;

  private volatile SyncDao _syncDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's number is the schema version that RoomOpenHelper compares with the file's
    // version to choose between create, migrate or a plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table gets an integer AUTOINCREMENT uid and nullable TEXT columns, dates included.
        // These definitions must match the column lists in onValidateSchema, or opening the
        // database fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` TEXT, `type` TEXT, `info` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Profile` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `assemblyType` TEXT, `nodeID` TEXT, `nodeName` TEXT, `clientVersion` TEXT, `connectVersion` TEXT, `platform` TEXT, `os` TEXT, `device` TEXT, `deviceID` TEXT, `dstDate` TEXT, `licenseDate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Sync` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fromTime` TEXT, `startTime` TEXT, `status` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 together with OR REPLACE keeps exactly one identity row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped, and room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `Event`");
        _db.execSQL("DROP TABLE IF EXISTS `Profile`");
        _db.execSQL("DROP TABLE IF EXISTS `Sync`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before the user callbacks run, so
        // those callbacks see an initialized database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's FTS sync triggers are dropped before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(4);
        // The Column arguments are name, type, not-null flag, primary-key position (1 for uid, 0
        // for the others), default value and origin.
        _columnsEvent.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvent.put("info", new TableInfo.Column("info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingEvent = TableInfo.read(_db, "Event");
        // The tables are checked in the order Event, Profile, Sync. The first mismatch is returned
        // with both the expected and the found layout.
        if (!_infoEvent.equals(_existingEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "Event(ru.meldator.caltalio.journal.room.Event).\n Expected:\n" + _infoEvent + "\n Found:\n" + _existingEvent);
        }
        final HashMap<String, TableInfo.Column> _columnsProfile = new HashMap<String, TableInfo.Column>(12);
        _columnsProfile.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The eleven Profile columns other than uid are all nullable TEXT and are added in a loop.
        // With uid they make the 12 entries the map was sized for.
        for (String _name : new String[] {"assemblyType", "nodeID", "nodeName", "clientVersion", "connectVersion", "platform", "os", "device", "deviceID", "dstDate", "licenseDate"}) {
          _columnsProfile.put(_name, new TableInfo.Column(_name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        final TableInfo _infoProfile = new TableInfo("Profile", _columnsProfile, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingProfile = TableInfo.read(_db, "Profile");
        if (!_infoProfile.equals(_existingProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "Profile(ru.meldator.caltalio.journal.room.Profile).\n Expected:\n" + _infoProfile + "\n Found:\n" + _existingProfile);
        }
        final HashMap<String, TableInfo.Column> _columnsSync = new HashMap<String, TableInfo.Column>(4);
        _columnsSync.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSync.put("fromTime", new TableInfo.Column("fromTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSync.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSync.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSync = new TableInfo("Sync", _columnsSync, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSync = TableInfo.read(_db, "Sync");
        if (!_infoSync.equals(_existingSync)) {
          return new RoomOpenHelper.ValidationResult(false, "Sync(ru.meldator.caltalio.journal.room.Sync).\n Expected:\n" + _infoSync + "\n Found:\n" + _existingSync);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are mapped, and observers are notified of changes to the three
    // named tables.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "Event", "Profile", "Sync");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Event`");
      _db.execSQL("DELETE FROM `Profile`");
      _db.execSQL("DELETE FROM `Sync`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file.
      // VACUUM runs only when no enclosing transaction is open, because SQLite cannot vacuum
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EventDao eventDao() {
    // This is the fast path without the lock once the DAO exists. The second null check under the
    // lock stops two threads from each building their own DAO.
    if (_eventDao != null) {
      return _eventDao;
    }
    synchronized (this) {
      if (_eventDao == null) {
        _eventDao = new EventDao_Impl(this);
      }
      return _eventDao;
    }
  }

  @Override
  public ProfileDao profileDao() {
    if (_profileDao != null) {
      return _profileDao;
    }
    synchronized (this) {
      if (_profileDao == null) {
        _profileDao = new ProfileDao_Impl(this);
      }
      return _profileDao;
    }
  }

  @Override
  public SyncDao syncDao() {
    if (_syncDao != null) {
      return _syncDao;
    }
    synchronized (this) {
      if (_syncDao == null) {
        _syncDao = new SyncDao_Impl(this);
      }
      return _syncDao;
    }
  }
}
