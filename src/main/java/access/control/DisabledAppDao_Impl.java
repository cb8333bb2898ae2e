/*
 * Keeps the disabledApp table in step with a list of DisabledApp values through Room. The
 * constructor builds the insert helper and the shared delete statement once and keeps them for the
 * life of the object. replaceAll runs clear and then insertAll inside one outer transaction, and
 * each of those opens its own nested transaction, so the table is emptied and refilled as one
 * unit. getAll reads every row back into DisabledApp objects.
 */
package access.control;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class DisabledAppDao_Impl implements DisabledAppStore
{
  public final RoomDatabase __db;

  public final DisabledAppInserter __insertionAdapterOfDisabledApp;

  /**
   * Shared DELETE statement; each acquire must be matched by a release, as clear does in its
   * finally block.
   */
  public final DisabledAppDeleter __preparedStmtOfClear;

  public DisabledAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDisabledApp = new DisabledAppInserter(__db);
    // the update adapter is created but not kept
    new DisabledAppUpdater(__db);
    this.__preparedStmtOfClear = new DisabledAppDeleter(__db);
  }

  /**
   * If insertAll throws, the outer transaction ends without being marked successful, so the clear
   * is rolled back as well and the old rows stay.
   */
  @Override
  public void replaceAll(final List<DisabledApp> types) {
    __db.beginTransaction();
    try {
      clear();
      // An empty list skips the insert, leaving the table empty.
      if (!types.isEmpty()) {
        insertAll(types);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public void insertAll(final List<DisabledApp> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDisabledApp.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after it ends, so the statement is handed
    // back even when the delete fails.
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
  public List<DisabledApp> getAll() {
    final String _sql = "SELECT * FROM disabledApp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final List<DisabledApp> _result = new ArrayList<DisabledApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DisabledApp _item;
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        _item = new DisabledApp(_tmpUid,_tmpPackageName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
