/*
 * Runs the journal's Event SQL on a RoomDatabase: inserts bind an Event's fields, each delete
 * reuses one prepared statement, and reads map cursor rows back into Event objects. Times pass
 * through DateConverter, so the time column holds the text of epoch milliseconds. A write acquires
 * its statement, binds it, runs it between beginTransaction and endTransaction, and releases the
 * statement last. Reads close the cursor and release the query in finally.
 */
package ru.meldator.caltalio.journal.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the Event table, written in the form Room generates. Every write runs in its own
 * transaction; values are bound as parameters.
 */
public final class EventDao_Impl implements EventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;

  /**
   * A SharedSQLiteStatement compiles its query once and hands it out through acquire, so every
   * acquire needs a matching release before another caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfClearBeforeLast;

  private final SharedSQLiteStatement __preparedStmtOfClearFirst;

  public EventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns uid 0, the default of a new Event, into NULL so that AUTOINCREMENT
        // picks the next uid. Any other uid is inserted as given, and OR ABORT fails the insert if
        // that uid already exists.
        return "INSERT OR ABORT INTO `Event` (`uid`,`time`,`type`,`info`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event entity) {
        stmt.bindLong(1, entity.getUid());
        // A null time is stored as NULL rather than as text.
        final String _tmp = DateConverter.dateToTimestamp(entity.getTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (entity.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getType());
        }
        if (entity.getInfo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getInfo());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM event";
      }
    };
    this.__preparedStmtOfClearBeforeLast = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // If no event has the type, or the key is null, the subquery yields NULL, uid < NULL is
        // never true and nothing is deleted. Example: with uids 1 to 5 and the last event of the
        // type at 4, rows 1, 2 and 3 are deleted.
        return "DELETE FROM event WHERE uid < (SELECT MAX(uid) FROM event WHERE type = ?)";
      }
    };
    this.__preparedStmtOfClearFirst = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With uids from AUTOINCREMENT, ascending uid is insertion order. Example: n = 3 over uids
        // 7 to 12 deletes 7, 8 and 9, and n = 0 deletes nothing. In SQLite a negative LIMIT means
        // no limit.
        return "DELETE FROM event WHERE uid IN (SELECT uid FROM event ORDER BY uid ASC LIMIT ?)";
      }
    };
  }

  @Override
  public void insertAll(final Event... events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole batch shares one transaction, so an exception on any event skips
      // setTransactionSuccessful and rolls back every row of the call.
      __insertionAdapterOfEvent.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void clearBeforeLast(final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearBeforeLast.acquire();
    if (key == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, key);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearBeforeLast.release(_stmt);
    }
  }

  @Override
  public void clearFirst(final int n) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearFirst.acquire();
    _stmt.bindLong(1, n);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearFirst.release(_stmt);
    }
  }

  @Override
  public List<Event> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `uid`, `time`, `type`, `info` FROM event ORDER BY uid", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item = new Event();
        _item.setUid(_cursor.getInt(0));
        // Time text that does not parse comes back as a null time.
        _item.setTime(DateConverter.fromTimestamp(_cursor.isNull(1) ? null : _cursor.getString(1)));
        _item.setType(_cursor.isNull(2) ? null : _cursor.getString(2));
        _item.setInfo(_cursor.isNull(3) ? null : _cursor.getString(3));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM event", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty cursor yields 0.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
