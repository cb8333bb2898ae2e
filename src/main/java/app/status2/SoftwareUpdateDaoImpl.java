/*
 * Stores software-update entries in the SoftwareUpdateInfo table through Room. insert writes any
 * number of entries in one transaction, deleteAll empties the table with a shared statement, and
 * queryAll returns every entry as a raw cursor.
 */
package app.status2;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class SoftwareUpdateDaoImpl implements SoftwareUpdateDao {
  public final RoomDatabase __db;

  public final SoftwareUpdateInsertAdapter __insertionAdapterOfSoftwareUpdateInfo;

  public final SoftwareUpdateDeleteAdapter __deleteAdapterOfSoftwareUpdateInfo;

  public SoftwareUpdateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSoftwareUpdateInfo = new SoftwareUpdateInsertAdapter(__db);
    // The update statement is created but not kept; no method here uses it.
    new SoftwareUpdateUpdateAdapter(__db);
    this.__deleteAdapterOfSoftwareUpdateInfo = new SoftwareUpdateDeleteAdapter(__db);
  }

  @Override
  public void insert(SoftwareUpdateInfo... softwareUpdateInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSoftwareUpdateInfo.insert(softwareUpdateInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and given back in finally after it
    // ends, so it is returned even if the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __deleteAdapterOfSoftwareUpdateInfo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAdapterOfSoftwareUpdateInfo.release(_stmt);
    }
  }

  @Override
  public Cursor queryAll() {
    // Rows are sorted by apkName in descending text order, so "b.apk" comes before "a.apk". The
    // caller must close the cursor.
    final String _sql = "SELECT * FROM SoftwareUpdateInfo ORDER BY apkName DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }
}
