/*
 * Binds a DisabledApp to an update of the row that has the same uid; OR REPLACE settles a
 * constraint conflict by replacing the conflicting row.
 */
package access.control;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

public final class DisabledAppUpdater extends EntityDeletionOrUpdateAdapter {
  public DisabledAppUpdater(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "UPDATE OR REPLACE `DisabledApp` SET `uid` = ?,`packageName` = ? WHERE `uid` = ?";
    return _query;
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Object item) {
    final DisabledApp value = (DisabledApp) item;
    stmt.bindLong(1, value.uid);
    if (value.packageName == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.packageName);
    }
    // The uid fills both SET and WHERE, so the matched row keeps its uid and only packageName is
    // rewritten.
    stmt.bindLong(3, value.uid);
  }
}
