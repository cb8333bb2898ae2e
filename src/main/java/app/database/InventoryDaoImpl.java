/*
 * Stores and reads inventory reports in the Inventory table through Room. The constructor builds
 * an insert adapter that flattens each ReportInfo, including its nested NodeParams, into fifteen
 * columns, and a shared clear statement; add and clear run these inside a transaction. getAll and
 * getRecent run matching SELECTs and rebuild ReportInfo objects column by column. One Converters
 * instance turns the three date fields (license, dstCreateTime, mftpUpdateTime) into strings on
 * write and back into Dates on read. The database handle passed to the constructor is used by
 * every call.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.registration.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class InventoryDaoImpl
        implements ReportStore {
  /**
   * Room database that every method goes through: the transactions in add and clear and the
   * cursors in both readers all run on it.
   */
  public final RoomDatabase database;
  /**
   * Insert adapter built once in the constructor; add hands it every entity, so all rows use the
   * same bind logic.
   */
  public final EntityInsertionAdapter<ReportInfo> insertAdapter;
  /**
   * Shared DELETE statement reused across clear calls; each use is paired as acquire then release.
   */
  public final InventoryClearQuery clearAdapter;
  /**
   * Date conversion used both when binding license, dstCreateTime and mftpUpdateTime and when
   * reading them back, so both directions go through the same Converters.
   */
  public final Converters converter;

  /**
   * Sets up the converter, insert adapter and clear statement that the store's methods share for
   * the object's lifetime.
   */
  public InventoryDaoImpl(final RoomDatabase db) {
    converter = new Converters();
    database = db;

    insertAdapter = new EntityInsertionAdapter<ReportInfo>(db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders in the listed column order, so bind must fill positions 1 to 15 in
        // exactly this order. nullif(?, 0) turns a reportId of 0 into NULL for uid, while any
        // nonzero id is inserted as given. OR ABORT makes a constraint conflict throw and undo the
        // statement.
        return "INSERT OR ABORT INTO `Inventory` (`uid`,`license`,`kind`,`version`,`node_id`,`node_name`,`platform`,`os_version`,`device`,`device_id`,`dst_create_datetime`,`keys_dictionaries_mftp_update_id`,`keys_dictionaries_mftp_update_datetime`,`node_applications`,`active_coordinator`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ReportInfo value) {
        // Position 1 is the uid; a value of 0 becomes NULL through the nullif in the query.
        statement.bindLong(1, value.reportId);
        // license is stored as the converter's string form; a null string binds SQL NULL instead
        // of text.
        String _tmp = converter.dateToString(value.license);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // bindString is only given non-null values; each null string field binds SQL NULL at its
        // position instead.
        if (value.kind == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.kind);
        }
        if (value.version == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.version);
        }
        // The nested NodeParams is flattened into columns 5 to 15, in the order node_id through
        // active_coordinator.
        NodeParams _tmpParams = value.params;
        if (_tmpParams != null) {
          if (_tmpParams.nodeId == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, _tmpParams.nodeId);
          }
          if (_tmpParams.nodeName == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, _tmpParams.nodeName);
          }
          if (_tmpParams.platform == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmpParams.platform);
          }
          if (_tmpParams.osVersion == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmpParams.osVersion);
          }
          if (_tmpParams.device == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmpParams.device);
          }
          if (_tmpParams.deviceId == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, _tmpParams.deviceId);
          }
          // dstCreateTime and, below, mftpUpdateTime go through the converter like license,
          // landing in columns 11 and 13.
          String _tmp_1 = converter.dateToString(_tmpParams.dstCreateTime);
          if (_tmp_1 == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, _tmp_1);
          }
          if (_tmpParams.mftpUpdateId == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, _tmpParams.mftpUpdateId);
          }
          String _tmp_2 = converter.dateToString(_tmpParams.mftpUpdateTime);
          if (_tmp_2 == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmp_2);
          }
          if (_tmpParams.nodeApplications == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmpParams.nodeApplications);
          }
          if (_tmpParams.activeCoordinator == null) {
            statement.bindNull(15);
          } else {
            statement.bindString(15, _tmpParams.activeCoordinator);
          }
        } else {
          // With no NodeParams, all eleven of its columns are NULL, which is exactly the case the
          // readers turn back into params == null.
          statement.bindNull(5);
          statement.bindNull(6);
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
        }
      }
    };

    // The delete adapter is built but never kept.
    new InventoryDeleteAdapter(db);

    clearAdapter = new InventoryClearQuery(db);
  }

  @Override
  public void add(final ReportInfo... entities) {
    // The whole batch runs in one transaction, so either every entity in the varargs is inserted
    // or none is.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If one row fails, for example an OR ABORT conflict on uid, the exception skips
      // setTransactionSuccessful.
      insertAdapter.insert(entities);
      database.setTransactionSuccessful();
    } finally {
      // Ending without the success flag rolls back every insert of this call; it runs on every
      // path, so the transaction is never left open.
      database.endTransaction();
    }
  }

  @Override
  public void clear() {
    database.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and given back in the finally after it
    // ends, so a failed delete still returns it for reuse.
    final SupportSQLiteStatement _stmt = clearAdapter.acquire();
    database.beginTransaction();
    try {
      // Removes every row; nothing is bound because the SQL has no placeholders.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearAdapter.release(_stmt);
    }
  }

  @Override
  public List<ReportInfo> getAll() {
    // The column order here fixes the cursor positions used below: 0 to 10 are the NodeParams
    // columns, and 11 to 14 are uid, license, kind and version.
    final String _sql = "SELECT `node_id`, `node_name`, `platform`, `os_version`, `device`, `device_id`, `dst_create_datetime`, `keys_dictionaries_mftp_update_id`, `keys_dictionaries_mftp_update_datetime`, `node_applications`, `active_coordinator`, `Inventory`.`uid` AS `uid`, `Inventory`.`license` AS `license`, `Inventory`.`kind` AS `kind`, `Inventory`.`version` AS `version` FROM Inventory";
    // Zero bind arguments; the pooled query object is handed back by release in the finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // Positions are hard-coded rather than looked up by name, so they must change together with
      // the SELECT list.
      final int _cursorIndexOfNodeId = 0;
      final int _cursorIndexOfNodeName = 1;
      final int _cursorIndexOfPlatform = 2;
      final int _cursorIndexOfOsVersion = 3;
      final int _cursorIndexOfDevice = 4;
      final int _cursorIndexOfDeviceId = 5;
      final int _cursorIndexOfDstCreateTime = 6;
      final int _cursorIndexOfMftpUpdateId = 7;
      final int _cursorIndexOfMftpUpdateTime = 8;
      final int _cursorIndexOfNodeApplications = 9;
      final int _cursorIndexOfActiveCoordinator = 10;
      final int _cursorIndexOfReportId = 11;
      final int _cursorIndexOfLicense = 12;
      final int _cursorIndexOfKind = 13;
      final int _cursorIndexOfVersion = 14;
      // Sized to the cursor's row count; an empty table yields an empty list, never null.
      final List<ReportInfo> _result = new ArrayList<ReportInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReportInfo _item;
        final NodeParams _tmpParams;
        final boolean _tmp;
        // params is null only when all eleven NodeParams columns are NULL. Example: a row with
        // only device set gets a NodeParams whose device is filled and whose other ten fields are
        // null.
        _tmp = _cursor.isNull(_cursorIndexOfNodeId) && _cursor.isNull(_cursorIndexOfNodeName) && _cursor.isNull(_cursorIndexOfPlatform) && _cursor.isNull(_cursorIndexOfOsVersion) && _cursor.isNull(_cursorIndexOfDevice) && _cursor.isNull(_cursorIndexOfDeviceId) && _cursor.isNull(_cursorIndexOfDstCreateTime) && _cursor.isNull(_cursorIndexOfMftpUpdateId) && _cursor.isNull(_cursorIndexOfMftpUpdateTime) && _cursor.isNull(_cursorIndexOfNodeApplications) && _cursor.isNull(_cursorIndexOfActiveCoordinator);
        if (_tmp) {
          _tmpParams = null;
        } else {
          // Each column is copied across as is, with a NULL column staying null.
          _tmpParams = new NodeParams();
          if (_cursor.isNull(_cursorIndexOfNodeId)) {
            _tmpParams.nodeId = null;
          } else {
            _tmpParams.nodeId = _cursor.getString(_cursorIndexOfNodeId);
          }
          final String _tmpNodeName;
          if (_cursor.isNull(_cursorIndexOfNodeName)) {
            _tmpNodeName = null;
          } else {
            _tmpNodeName = _cursor.getString(_cursorIndexOfNodeName);
          }
          _tmpParams.nodeName = _tmpNodeName;
          final String _tmpPlatform;
          if (_cursor.isNull(_cursorIndexOfPlatform)) {
            _tmpPlatform = null;
          } else {
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
          }
          _tmpParams.platform = _tmpPlatform;
          final String _tmpOsVersion;
          if (_cursor.isNull(_cursorIndexOfOsVersion)) {
            _tmpOsVersion = null;
          } else {
            _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
          }
          _tmpParams.osVersion = _tmpOsVersion;
          final String _tmpDevice;
          if (_cursor.isNull(_cursorIndexOfDevice)) {
            _tmpDevice = null;
          } else {
            _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
          }
          _tmpParams.device = _tmpDevice;
          final String _tmpDeviceId;
          if (_cursor.isNull(_cursorIndexOfDeviceId)) {
            _tmpDeviceId = null;
          } else {
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
          }
          _tmpParams.deviceId = _tmpDeviceId;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfDstCreateTime)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfDstCreateTime);
          }
          final Date _tmpDstCreateTime;
          // Stored date strings go back through the same converter that wrote them.
          _tmpDstCreateTime = converter.stringToDate(_tmp_1);
          _tmpParams.dstCreateTime = _tmpDstCreateTime;
          if (_cursor.isNull(_cursorIndexOfMftpUpdateId)) {
            _tmpParams.mftpUpdateId = null;
          } else {
            _tmpParams.mftpUpdateId = _cursor.getString(_cursorIndexOfMftpUpdateId);
          }
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfMftpUpdateTime)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfMftpUpdateTime);
          }
          _tmpParams.mftpUpdateTime = converter.stringToDate(_tmp_2);
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfNodeApplications)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfNodeApplications);
          }
          _tmpParams.nodeApplications = _tmp_3;
          final String _tmpActiveCoordinator;
          if (_cursor.isNull(_cursorIndexOfActiveCoordinator)) {
            _tmpActiveCoordinator = null;
          } else {
            _tmpActiveCoordinator = _cursor.getString(_cursorIndexOfActiveCoordinator);
          }
          _tmpParams.activeCoordinator = _tmpActiveCoordinator;
        }
        _item = new ReportInfo();
        // uid is read with getInt, so reportId holds the key as an int.
        _item.reportId = _cursor.getInt(_cursorIndexOfReportId);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLicense)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLicense);
        }
        // license comes back as a Date built from its stored string, or from null when the column
        // is NULL.
        _item.license = converter.stringToDate(_tmp_4);
        final String _tmpKind;
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _tmpKind = null;
        } else {
          _tmpKind = _cursor.getString(_cursorIndexOfKind);
        }
        _item.kind = _tmpKind;
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        _item.version = _tmpVersion;
        // params is attached after the top-level fields and is null exactly when the all-NULL
        // check above held.
        _item.params = _tmpParams;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception, closing the cursor and handing the query object back to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ReportInfo getRecent() {
    // Same columns as getAll, sorted by uid descending and cut to one row: with uids 3, 7 and 5,
    // the row with uid 7 is returned.
    final String _sql = "SELECT `node_id`, `node_name`, `platform`, `os_version`, `device`, `device_id`, `dst_create_datetime`, `keys_dictionaries_mftp_update_id`, `keys_dictionaries_mftp_update_datetime`, `node_applications`, `active_coordinator`, `Inventory`.`uid` AS `uid`, `Inventory`.`license` AS `license`, `Inventory`.`kind` AS `kind`, `Inventory`.`version` AS `version` FROM Inventory ORDER BY uid DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfNodeId = 0;
      final int _cursorIndexOfNodeName = 1;
      final int _cursorIndexOfPlatform = 2;
      final int _cursorIndexOfOsVersion = 3;
      final int _cursorIndexOfDevice = 4;
      final int _cursorIndexOfDeviceId = 5;
      final int _cursorIndexOfDstCreateTime = 6;
      final int _cursorIndexOfMftpUpdateId = 7;
      final int _cursorIndexOfMftpUpdateTime = 8;
      final int _cursorIndexOfNodeApplications = 9;
      final int _cursorIndexOfActiveCoordinator = 10;
      final int _cursorIndexOfReportId = 11;
      final int _cursorIndexOfLicense = 12;
      final int _cursorIndexOfKind = 13;
      final int _cursorIndexOfVersion = 14;
      final ReportInfo _result;
      // moveToFirst is false only for an empty result, which falls through to null.
      if (_cursor.moveToFirst()) {
        final ReportInfo _item;
        final NodeParams _tmpParams;
        final boolean _tmp;
        // Row mapping repeats getAll's rules, including null params when all eleven columns are
        // NULL; a change to one reader's mapping needs the same change here.
        _tmp = _cursor.isNull(_cursorIndexOfNodeId) && _cursor.isNull(_cursorIndexOfNodeName) && _cursor.isNull(_cursorIndexOfPlatform) && _cursor.isNull(_cursorIndexOfOsVersion) && _cursor.isNull(_cursorIndexOfDevice) && _cursor.isNull(_cursorIndexOfDeviceId) && _cursor.isNull(_cursorIndexOfDstCreateTime) && _cursor.isNull(_cursorIndexOfMftpUpdateId) && _cursor.isNull(_cursorIndexOfMftpUpdateTime) && _cursor.isNull(_cursorIndexOfNodeApplications) && _cursor.isNull(_cursorIndexOfActiveCoordinator);
        if (_tmp) {
          _tmpParams = null;
        } else {
          _tmpParams = new NodeParams();
          if (_cursor.isNull(_cursorIndexOfNodeId)) {
            _tmpParams.nodeId = null;
          } else {
            _tmpParams.nodeId = _cursor.getString(_cursorIndexOfNodeId);
          }
          final String _tmpNodeName;
          if (_cursor.isNull(_cursorIndexOfNodeName)) {
            _tmpNodeName = null;
          } else {
            _tmpNodeName = _cursor.getString(_cursorIndexOfNodeName);
          }
          _tmpParams.nodeName = _tmpNodeName;
          final String _tmpPlatform;
          if (_cursor.isNull(_cursorIndexOfPlatform)) {
            _tmpPlatform = null;
          } else {
            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
          }
          _tmpParams.platform = _tmpPlatform;
          final String _tmpOsVersion;
          if (_cursor.isNull(_cursorIndexOfOsVersion)) {
            _tmpOsVersion = null;
          } else {
            _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
          }
          _tmpParams.osVersion = _tmpOsVersion;
          final String _tmpDevice;
          if (_cursor.isNull(_cursorIndexOfDevice)) {
            _tmpDevice = null;
          } else {
            _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
          }
          _tmpParams.device = _tmpDevice;
          final String _tmpDeviceId;
          if (_cursor.isNull(_cursorIndexOfDeviceId)) {
            _tmpDeviceId = null;
          } else {
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
          }
          _tmpParams.deviceId = _tmpDeviceId;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfDstCreateTime)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfDstCreateTime);
          }
          final Date _tmpDstCreateTime;
          _tmpDstCreateTime = converter.stringToDate(_tmp_1);
          _tmpParams.dstCreateTime = _tmpDstCreateTime;
          if (_cursor.isNull(_cursorIndexOfMftpUpdateId)) {
            _tmpParams.mftpUpdateId = null;
          } else {
            _tmpParams.mftpUpdateId = _cursor.getString(_cursorIndexOfMftpUpdateId);
          }
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfMftpUpdateTime)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfMftpUpdateTime);
          }
          _tmpParams.mftpUpdateTime = converter.stringToDate(_tmp_2);
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfNodeApplications)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfNodeApplications);
          }
          _tmpParams.nodeApplications = _tmp_3;
          final String _tmpActiveCoordinator;
          if (_cursor.isNull(_cursorIndexOfActiveCoordinator)) {
            _tmpActiveCoordinator = null;
          } else {
            _tmpActiveCoordinator = _cursor.getString(_cursorIndexOfActiveCoordinator);
          }
          _tmpParams.activeCoordinator = _tmpActiveCoordinator;
        }
        // Top-level fields are read from positions 11 to 14, exactly as in getAll.
        _item = new ReportInfo();
        _item.reportId = _cursor.getInt(_cursorIndexOfReportId);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLicense)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLicense);
        }
        _item.license = converter.stringToDate(_tmp_4);
        final String _tmpKind;
        if (_cursor.isNull(_cursorIndexOfKind)) {
          _tmpKind = null;
        } else {
          _tmpKind = _cursor.getString(_cursorIndexOfKind);
        }
        _item.kind = _tmpKind;
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        _item.version = _tmpVersion;
        _item.params = _tmpParams;
        _result = _item;
      } else {
        // An empty Inventory table returns null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup as in getAll, on both return and exception.
      _cursor.close();
      _statement.release();
    }
  }
}
