/*
 * Maps Sync objects to and from the Sync table through Room, like the Profile counterpart but with
 * an update path added. The constructor prepares an insert adapter, a delete-by-uid adapter, an
 * update-by-uid adapter and a shared delete-all statement. Each write runs inside a transaction
 * that commits only when setTransactionSuccessful is reached. Times are stored as DateConverter
 * strings and status as its enum name via Sync.SyncStatusConverter. The readers convert back by
 * column position, closing the cursor and releasing the query in finally.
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

public final class SyncDao_Impl implements SyncDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Sync> __insertionAdapterOfSync;

  private final EntityDeletionOrUpdateAdapter<Sync> __deletionAdapterOfSync;

  private final EntityDeletionOrUpdateAdapter<Sync> __updateAdapterOfSync;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public SyncDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSync = new EntityInsertionAdapter<Sync>(__db) {
      @Override
      public String createQuery() {
        // A uid of 0 is bound through nullif as NULL, so a new Sync, whose uid starts at 0, is
        // inserted without a key of its own. OR ABORT makes a conflict throw, which rolls back the
        // whole insertAll batch.
        return "INSERT OR ABORT INTO `Sync` (`uid`,`fromTime`,`startTime`,`status`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sync entity) {
        stmt.bindLong(1, entity.getUid());
        final String _tmp = DateConverter.dateToTimestamp(entity.getFromTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getStartTime());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        // Status is stored as its enum name, e.g. COMPLETE as "COMPLETE"; a null status is stored
        // as NULL.
        final String _tmp_2 = Sync.SyncStatusConverter.toString(entity.getStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfSync = new EntityDeletionOrUpdateAdapter<Sync>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Sync` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sync entity) {
        stmt.bindLong(1, entity.getUid());
      }
    };
    this.__updateAdapterOfSync = new EntityDeletionOrUpdateAdapter<Sync>(__db) {
      @Override
      public String createQuery() {
        // The row is found by uid in placeholder 5, and uid is set to that same value in
        // placeholder 1, so the key never changes. OR REPLACE means a unique-constraint conflict
        // removes the conflicting row instead of failing.
        return "UPDATE OR REPLACE `Sync` SET `uid` = ?,`fromTime` = ?,`startTime` = ?,`status` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sync entity) {
        stmt.bindLong(1, entity.getUid());
        final String _tmp = DateConverter.dateToTimestamp(entity.getFromTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getStartTime());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2 = Sync.SyncStatusConverter.toString(entity.getStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        // The uid is bound twice because position 5 is the WHERE key, separate from position 1 in
        // the SET list.
        stmt.bindLong(5, entity.getUid());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every Sync row; lower-case sync names the same table as `Sync`, since SQLite
        // table names ignore case.
        final String _query = "DELETE FROM sync";
        return _query;
      }
    };
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Committed only if this returns; a throw leaves setTransactionSuccessful unreached, so
      // endTransaction rolls back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void insertAll(final Sync... syncs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole array: an empty array commits with nothing inserted, and a
      // failing row undoes them all.
      __insertionAdapterOfSync.insert(syncs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Sync sync) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSync.handle(sync);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Sync sync) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rewrites only the row whose uid matches; a Sync whose uid was never loaded or assigned
      // matches only a row stored with key 0.
      __updateAdapterOfSync.handle(sync);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Sync> getAll() {
    final String _sql = "SELECT `sync`.`uid` AS `uid`, `sync`.`fromTime` AS `fromTime`, `sync`.`startTime` AS `startTime`, `sync`.`status` AS `status` FROM sync";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<Sync> _result = new ArrayList<Sync>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Sync _item;
        _item = new Sync();
        final int _tmpUid;
        // Column indexes 0 to 3 follow the SELECT order. Each setter replaces the constructor's
        // defaults, so a NULL time column becomes whatever fromTimestamp returns for null, not the
        // epoch or creation-time default.
        _tmpUid = _cursor.getInt(0);
        _item.setUid(_tmpUid);
        final String _tmp;
        if (_cursor.isNull(1)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(1);
        }
        _item.setFromTime(DateConverter.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(2)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(2);
        }
        _item.setStartTime(DateConverter.fromTimestamp(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(3)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(3);
        }
        // A stored string that matches no Status name reads back as a null status.
        _item.setStatus(Sync.SyncStatusConverter.fromString(_tmp_2));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Sync getRecent() {
    // The highest uid wins; an empty table gives no row, and the method then returns null.
    final String _sql = "SELECT `sync`.`uid` AS `uid`, `sync`.`fromTime` AS `fromTime`, `sync`.`startTime` AS `startTime`, `sync`.`status` AS `status` FROM sync ORDER BY uid DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final Sync _result;
      if (_cursor.moveToFirst()) {
        _result = new Sync();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(0);
        _result.setUid(_tmpUid);
        final String _tmp;
        if (_cursor.isNull(1)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(1);
        }
        _result.setFromTime(DateConverter.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(2)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(2);
        }
        _result.setStartTime(DateConverter.fromTimestamp(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(3)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(3);
        }
        _result.setStatus(Sync.SyncStatusConverter.fromString(_tmp_2));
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
   * Empty because the converters here are called as static methods, so Room need not be handed any
   * converter instances.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
