/*
 * Keeps the uninstallDisabledApp table filled from a list of UninstallDisabledApp values through
 * Room. The constructor builds the insert helper and the shared delete statement once. replaceAll
 * wraps clear and insertAll in one outer transaction, while each of those runs in a nested
 * transaction of its own, so the delete and the inserts commit or roll back together. getAll
 * rebuilds each row as an UninstallDisabledApp.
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

public final class UninstallDisabledAppDao_Impl implements UninstallDisabledAppStore {
  public final RoomDatabase __db;

  /**
   * Insert helper used by insertAll; it sends a uid of 0 as NULL.
   */
  public final UninstallDisabledAppInserter __insertionAdapterOfUninstallDisabledApp;

  public final UninstallDisabledAppDeleter __preparedStmtOfClear;

  public UninstallDisabledAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUninstallDisabledApp = new UninstallDisabledAppInserter(__db);
    // the update adapter is created but not kept
    new UninstallDisabledAppUpdater(__db);
    this.__preparedStmtOfClear = new UninstallDisabledAppDeleter(__db);
  }

  @Override
  public void replaceAll(final List<UninstallDisabledApp> items) {
    // replaceAll makes no assertNotSuspendingTransaction check itself, but clear and insertAll
    // each make that check before opening their nested transactions.
    __db.beginTransaction();
    try {
      clear();
      // With an empty list only the clear runs, so the call empties the table.
      if (!items.isEmpty()) {
        insertAll(items);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public void insertAll(final List<UninstallDisabledApp> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so one failing row rolls back every row of
      // this call.
      __insertionAdapterOfUninstallDisabledApp.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is released after endTransaction in finally, so it goes back to the shared
    // slot even if the delete throws.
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
  public List<UninstallDisabledApp> getAll() {
    final String _sql = "SELECT * FROM uninstallDisabledApp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final List<UninstallDisabledApp> _result = new ArrayList<UninstallDisabledApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UninstallDisabledApp _item;
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        _item = new UninstallDisabledApp(_tmpUid,_tmpPackageName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
