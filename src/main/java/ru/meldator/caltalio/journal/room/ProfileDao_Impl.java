/*
 * Maps Profile objects to and from the Profile table through Room. The constructor builds an
 * insert adapter, a delete-by-uid adapter and a shared delete-all statement over the given
 * RoomDatabase, and the public methods run them. Each write wraps its statement in a transaction
 * that commits only if setTransactionSuccessful is reached, so a throwing statement leaves the
 * table as it was. The two readers run a plain SELECT and turn each row into a Profile by column
 * position, always closing the cursor and releasing the query in finally. Dates travel as strings
 * produced and parsed by DateConverter in both directions.
 */
package ru.meldator.caltalio.journal.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ProfileDao_Impl implements ProfileDao {
  private final RoomDatabase __db;

  /**
   * Holds one compiled INSERT that is rebound for each entity, so insertAll with several profiles
   * reuses the same statement.
   */
  private final EntityInsertionAdapter<Profile> __insertionAdapterOfProfile;

  private final EntityDeletionOrUpdateAdapter<Profile> __deletionAdapterOfProfile;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0, the value a Profile holds until setUid is called, into
        // NULL, so new profiles go in without a key of their own. OR ABORT makes a constraint
        // conflict throw; inside insertAll, setTransactionSuccessful is then never reached and the
        // whole batch rolls back.
        return "INSERT OR ABORT INTO `Profile` (`uid`,`assemblyType`,`nodeID`,`nodeName`,`clientVersion`,`connectVersion`,`platform`,`os`,`device`,`deviceID`,`dstDate`,`licenseDate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Profile entity) {
        // Positions 1 to 12 must follow the column list in createQuery exactly; reordering one
        // side without the other stores values under the wrong columns. Each nullable String binds
        // NULL explicitly because bindString rejects null.
        stmt.bindLong(1, entity.getUid());
        if (entity.getAssemblyType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getAssemblyType());
        }
        if (entity.getNodeID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getNodeID());
        }
        if (entity.getNodeName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getNodeName());
        }
        if (entity.getClientVersion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getClientVersion());
        }
        if (entity.getConnectVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getConnectVersion());
        }
        if (entity.getPlatform() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getPlatform());
        }
        if (entity.getOs() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getOs());
        }
        if (entity.getDevice() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.getDevice());
        }
        if (entity.getDeviceID() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getDeviceID());
        }
        // Dates are stored as the String that DateConverter.dateToTimestamp returns; when it
        // returns null the column gets NULL.
        final String _tmp = DateConverter.dateToTimestamp(entity.getDstDate());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getLicenseDate());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfProfile = new EntityDeletionOrUpdateAdapter<Profile>(__db) {
      @Override
      public String createQuery() {
        // Only uid identifies the row; the other fields of the passed Profile play no part, so a
        // profile whose uid was never set matches only a row stored with key 0.
        return "DELETE FROM `Profile` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Profile entity) {
        stmt.bindLong(1, entity.getUid());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Lower-case profile names the same table as `Profile`, since SQLite table names ignore
        // case; with no arguments, one compiled copy serves every call.
        final String _query = "DELETE FROM profile";
        return _query;
      }
    };
  }

  @Override
  public void clear() {
    // Room's check that this blocking call is not made inside a coroutine transaction; it throws
    // rather than proceeding.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so the shared copy is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Only reaching this line commits; if executeUpdateDelete throws, endTransaction rolls the
      // delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void insertAll(final Profile... profiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All profiles go in within one transaction: an empty array inserts nothing and still
      // commits, while one failing row undoes every row of the call.
      __insertionAdapterOfProfile.insert(profiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Profile profile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the profile's uid and runs the DELETE; a uid with no matching row deletes
      // nothing and is not an error.
      __deletionAdapterOfProfile.handle(profile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Profile> getAll() {
    final String _sql = "SELECT `profile`.`uid` AS `uid`, `profile`.`assemblyType` AS `assemblyType`, `profile`.`nodeID` AS `nodeID`, `profile`.`nodeName` AS `nodeName`, `profile`.`clientVersion` AS `clientVersion`, `profile`.`connectVersion` AS `connectVersion`, `profile`.`platform` AS `platform`, `profile`.`os` AS `os`, `profile`.`device` AS `device`, `profile`.`deviceID` AS `deviceID`, `profile`.`dstDate` AS `dstDate`, `profile`.`licenseDate` AS `licenseDate` FROM profile";
    // Zero arguments because the SQL has no placeholders; the query object comes from Room's pool,
    // which is why it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Pre-sized from getCount so the list need not grow; an empty table yields an empty list,
      // never null.
      final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Profile _item;
        _item = new Profile();
        final int _tmpUid;
        // Indexes 0 to 11 rely on the SELECT column order above, not on column names; uid is read
        // without a NULL check.
        _tmpUid = _cursor.getInt(0);
        _item.setUid(_tmpUid);
        final String _tmpAssemblyType;
        if (_cursor.isNull(1)) {
          _tmpAssemblyType = null;
        } else {
          _tmpAssemblyType = _cursor.getString(1);
        }
        _item.setAssemblyType(_tmpAssemblyType);
        final String _tmpNodeID;
        if (_cursor.isNull(2)) {
          _tmpNodeID = null;
        } else {
          _tmpNodeID = _cursor.getString(2);
        }
        _item.setNodeID(_tmpNodeID);
        final String _tmpNodeName;
        if (_cursor.isNull(3)) {
          _tmpNodeName = null;
        } else {
          _tmpNodeName = _cursor.getString(3);
        }
        _item.setNodeName(_tmpNodeName);
        final String _tmpClientVersion;
        if (_cursor.isNull(4)) {
          _tmpClientVersion = null;
        } else {
          _tmpClientVersion = _cursor.getString(4);
        }
        _item.setClientVersion(_tmpClientVersion);
        final String _tmpConnectVersion;
        if (_cursor.isNull(5)) {
          _tmpConnectVersion = null;
        } else {
          _tmpConnectVersion = _cursor.getString(5);
        }
        _item.setConnectVersion(_tmpConnectVersion);
        final String _tmpPlatform;
        if (_cursor.isNull(6)) {
          _tmpPlatform = null;
        } else {
          _tmpPlatform = _cursor.getString(6);
        }
        _item.setPlatform(_tmpPlatform);
        final String _tmpOs;
        if (_cursor.isNull(7)) {
          _tmpOs = null;
        } else {
          _tmpOs = _cursor.getString(7);
        }
        _item.setOs(_tmpOs);
        final String _tmpDevice;
        if (_cursor.isNull(8)) {
          _tmpDevice = null;
        } else {
          _tmpDevice = _cursor.getString(8);
        }
        _item.setDevice(_tmpDevice);
        final String _tmpDeviceID;
        if (_cursor.isNull(9)) {
          _tmpDeviceID = null;
        } else {
          _tmpDeviceID = _cursor.getString(9);
        }
        _item.setDeviceID(_tmpDeviceID);
        final String _tmp;
        if (_cursor.isNull(10)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(10);
        }
        // The stored string goes back through DateConverter.fromTimestamp, the inverse of the
        // conversion used on insert; a NULL column reaches it as null.
        _item.setDstDate(DateConverter.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(11)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(11);
        }
        _item.setLicenseDate(DateConverter.fromTimestamp(_tmp_1));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Profile getRecent() {
    // ORDER BY uid DESC LIMIT 1 yields the row with the largest uid, or no row when the table is
    // empty.
    final String _sql = "SELECT `profile`.`uid` AS `uid`, `profile`.`assemblyType` AS `assemblyType`, `profile`.`nodeID` AS `nodeID`, `profile`.`nodeName` AS `nodeName`, `profile`.`clientVersion` AS `clientVersion`, `profile`.`connectVersion` AS `connectVersion`, `profile`.`platform` AS `platform`, `profile`.`os` AS `os`, `profile`.`device` AS `device`, `profile`.`deviceID` AS `deviceID`, `profile`.`dstDate` AS `dstDate`, `profile`.`licenseDate` AS `licenseDate` FROM profile ORDER BY uid DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final Profile _result;
      // moveToFirst is false only for an empty result, and then null is returned instead of a
      // Profile.
      if (_cursor.moveToFirst()) {
        _result = new Profile();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(0);
        _result.setUid(_tmpUid);
        final String _tmpAssemblyType;
        if (_cursor.isNull(1)) {
          _tmpAssemblyType = null;
        } else {
          _tmpAssemblyType = _cursor.getString(1);
        }
        _result.setAssemblyType(_tmpAssemblyType);
        final String _tmpNodeID;
        if (_cursor.isNull(2)) {
          _tmpNodeID = null;
        } else {
          _tmpNodeID = _cursor.getString(2);
        }
        _result.setNodeID(_tmpNodeID);
        final String _tmpNodeName;
        if (_cursor.isNull(3)) {
          _tmpNodeName = null;
        } else {
          _tmpNodeName = _cursor.getString(3);
        }
        _result.setNodeName(_tmpNodeName);
        final String _tmpClientVersion;
        if (_cursor.isNull(4)) {
          _tmpClientVersion = null;
        } else {
          _tmpClientVersion = _cursor.getString(4);
        }
        _result.setClientVersion(_tmpClientVersion);
        final String _tmpConnectVersion;
        if (_cursor.isNull(5)) {
          _tmpConnectVersion = null;
        } else {
          _tmpConnectVersion = _cursor.getString(5);
        }
        _result.setConnectVersion(_tmpConnectVersion);
        final String _tmpPlatform;
        if (_cursor.isNull(6)) {
          _tmpPlatform = null;
        } else {
          _tmpPlatform = _cursor.getString(6);
        }
        _result.setPlatform(_tmpPlatform);
        final String _tmpOs;
        if (_cursor.isNull(7)) {
          _tmpOs = null;
        } else {
          _tmpOs = _cursor.getString(7);
        }
        _result.setOs(_tmpOs);
        final String _tmpDevice;
        if (_cursor.isNull(8)) {
          _tmpDevice = null;
        } else {
          _tmpDevice = _cursor.getString(8);
        }
        _result.setDevice(_tmpDevice);
        final String _tmpDeviceID;
        if (_cursor.isNull(9)) {
          _tmpDeviceID = null;
        } else {
          _tmpDeviceID = _cursor.getString(9);
        }
        _result.setDeviceID(_tmpDeviceID);
        final String _tmp;
        if (_cursor.isNull(10)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(10);
        }
        _result.setDstDate(DateConverter.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(11)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(11);
        }
        _result.setLicenseDate(DateConverter.fromTimestamp(_tmp_1));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list: no converter instance has to be supplied from outside, as DateConverter
   * is only called through static methods here.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
