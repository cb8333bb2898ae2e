/*
 * Reads and writes ClientStatusInfo rows through Room. Inserts and updates run inside a
 * transaction and hand the SQL text and value binding to the insert and update adapters built in
 * the constructor. Reads either return a raw cursor or map the first row into a ClientStatus.
 */
package app.status2;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class ClientStatusDaoImpl implements ClientStatusDao {
  public final RoomDatabase __db;

  public final ClientStatusInsertAdapter __insertionAdapterOfClientStatus;

  public final ClientStatusUpdateAdapter __updateAdapterOfClientStatus;

  public ClientStatusDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClientStatus = new ClientStatusInsertAdapter(__db);
    this.__updateAdapterOfClientStatus = new ClientStatusUpdateAdapter(__db);
    // The delete statement is created but not kept; no method here uses it.
    new ClientStatusDeleteAdapter(__db);
  }

  @Override
  public void insert(ClientStatus... clientStatusArr) {
    // This fails fast when called inside a suspending Room transaction. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back, so a varargs call with
    // one conflicting row inserts none of the rows.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfClientStatus.insert(clientStatusArr);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ClientStatus clientStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is ignored. An id with no matching row
      // changes nothing and raises no error.
      __updateAdapterOfClientStatus.handle(clientStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Cursor queryAll() {
    // The caller owns the returned cursor and must close it.
    final String _sql = "SELECT * FROM ClientStatusInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  @Override
  public ClientStatus getStatus() {
    // There is no ORDER BY, so with more than one row this returns whichever row the query yields
    // first.
    final String _sql = "SELECT `ClientStatusInfo`.`_id` AS `_id`, `ClientStatusInfo`.`IsKeysInstalled` AS `IsKeysInstalled`, `ClientStatusInfo`.`IsVpnEnabled` AS `IsVpnEnabled`, `ClientStatusInfo`.`IsConnected` AS `IsConnected`, `ClientStatusInfo`.`IsInTransition` AS `IsInTransition`, `ClientStatusInfo`.`IsSuspended` AS `IsSuspended`, `ClientStatusInfo`.`IsError` AS `IsError`, `ClientStatusInfo`.`InternalStatus` AS `InternalStatus`, `ClientStatusInfo`.`IsAutoStop` AS `IsAutoStop`, `ClientStatusInfo`.`IsUserTrafficRestricted` AS `IsUserTrafficRestricted`, `ClientStatusInfo`.`IsCompromised` AS `IsCompromised` FROM ClientStatusInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final ClientStatus _result;
      // An empty table yields null. Columns are read by position, so indexes 0 to 10 must follow
      // the SELECT list order, and any change to that list must be mirrored here.
      if(_cursor.moveToFirst()) {
        final boolean _tmpIsKeysInstalled;
        // Booleans are stored as integers and any nonzero value reads as true: 2 gives true, 0
        // gives false.
        _tmpIsKeysInstalled = _cursor.getInt(1) != 0;
        final boolean _tmpIsVpnEnabled;
        _tmpIsVpnEnabled = _cursor.getInt(2) != 0;
        final boolean _tmpIsConnected;
        _tmpIsConnected = _cursor.getInt(3) != 0;
        final boolean _tmpIsInTransition;
        _tmpIsInTransition = _cursor.getInt(4) != 0;
        final boolean _tmpIsSuspended;
        _tmpIsSuspended = _cursor.getInt(5) != 0;
        final boolean _tmpIsError;
        _tmpIsError = _cursor.getInt(6) != 0;
        final String _tmpInternalStatus;
        if (_cursor.isNull(7)) {
          _tmpInternalStatus = null;
        } else {
          _tmpInternalStatus = _cursor.getString(7);
        }
        final boolean _tmpIsAutoStop;
        _tmpIsAutoStop = _cursor.getInt(8) != 0;
        final boolean _tmpIsUserTrafficRestricted;
        _tmpIsUserTrafficRestricted = _cursor.getInt(9) != 0;
        final boolean _tmpIsCompromised;
        _tmpIsCompromised = _cursor.getInt(10) != 0;
        _result = new ClientStatus(_tmpIsKeysInstalled,_tmpIsVpnEnabled,_tmpIsConnected,_tmpIsInTransition,_tmpIsSuspended,_tmpIsError,_tmpInternalStatus,_tmpIsAutoStop,_tmpIsUserTrafficRestricted,_tmpIsCompromised);
        // The id is not a constructor argument, so it is set afterwards. Update needs it to find
        // the row again.
        _result.id = _cursor.getInt(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
