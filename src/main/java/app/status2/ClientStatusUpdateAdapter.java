/*
 * Writes a ClientStatus over the ClientStatusInfo row with the same id. createQuery names all
 * eleven columns in SET plus the id in WHERE, and bind fills the twelve placeholders in that
 * order, so the adapter and the SQL must change together.
 */
package app.status2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ClientStatusUpdateAdapter extends EntityDeletionOrUpdateAdapter<ClientStatus> {
  public ClientStatusUpdateAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // With OR REPLACE, if the new values clash with another row's unique key, that row is removed
    // instead of the update failing.
    return "UPDATE OR REPLACE `ClientStatusInfo` SET `_id` = ?,`IsKeysInstalled` = ?,`IsVpnEnabled` = ?,`IsConnected` = ?,`IsInTransition` = ?,`IsSuspended` = ?,`IsError` = ?,`InternalStatus` = ?,`IsAutoStop` = ?,`IsUserTrafficRestricted` = ?,`IsCompromised` = ? WHERE `_id` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, ClientStatus entity) {
    // Placeholder 1 sets the id to its current value and placeholder 12 selects the row. With id
    // 5, both are 5 and the row keeps its key.
    statement.bindLong(1, entity.id);
    final int _tmp;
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
    statement.bindLong(12, entity.id);
  }
}
