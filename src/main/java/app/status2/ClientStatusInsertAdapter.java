/*
 * Turns a ClientStatus into one ClientStatusInfo row for Room's insertion adapter. createQuery
 * gives the SQL with eleven placeholders, and bind fills them in the same column order.
 */
package app.status2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ClientStatusInsertAdapter extends EntityInsertionAdapter<ClientStatus> {
  public ClientStatusInsertAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // nullif(?, 0) turns an id of 0 into NULL so the database generates the key, while a nonzero
    // id is inserted as given. OR ABORT makes a key clash throw.
    return "INSERT OR ABORT INTO `ClientStatusInfo` (`_id`,`IsKeysInstalled`,`IsVpnEnabled`,`IsConnected`,`IsInTransition`,`IsSuspended`,`IsError`,`InternalStatus`,`IsAutoStop`,`IsUserTrafficRestricted`,`IsCompromised`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, ClientStatus entity) {
    statement.bindLong(1, entity.id);
    final int _tmp;
    // Each boolean becomes 1 or 0, the form the DAO reads back with getInt(...) != 0.
    _tmp = entity.isKeysInstalled ? 1 : 0;
    statement.bindLong(2, _tmp);
    final int _tmp_1;
    _tmp_1 = entity.isVpnEnabled ? 1 : 0;
    statement.bindLong(3, _tmp_1);
    final int _tmp_2;
    _tmp_2 = entity.isConnected ? 1 : 0;
    statement.bindLong(4, _tmp_2);
    final int _tmp_3;
    _tmp_3 = entity.isInTransition ? 1 : 0;
    statement.bindLong(5, _tmp_3);
    final int _tmp_4;
    _tmp_4 = entity.isSuspended ? 1 : 0;
    statement.bindLong(6, _tmp_4);
    final int _tmp_5;
    _tmp_5 = entity.isError ? 1 : 0;
    statement.bindLong(7, _tmp_5);
    // A null internalStatus is stored as SQL NULL, which the DAO maps back to null.
    if (entity.internalStatus == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, entity.internalStatus);
    }
    final int _tmp_6;
    _tmp_6 = entity.isAutoStop ? 1 : 0;
    statement.bindLong(9, _tmp_6);
    final int _tmp_7;
    _tmp_7 = entity.isUserTrafficRestricted ? 1 : 0;
    statement.bindLong(10, _tmp_7);
    final int _tmp_8;
    _tmp_8 = entity.isCompromised ? 1 : 0;
    statement.bindLong(11, _tmp_8);
  }
}
