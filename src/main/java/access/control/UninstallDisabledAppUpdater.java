/*
 * Binds an UninstallDisabledApp to an update of the stored row with the same uid; OR REPLACE
 * settles a constraint conflict by replacing the conflicting row.
 */
package access.control;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

public final class UninstallDisabledAppUpdater extends EntityDeletionOrUpdateAdapter {
  public UninstallDisabledAppUpdater(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "UPDATE OR REPLACE `UninstallDisabledApp` SET `uid` = ?,`packageName` = ? WHERE `uid` = ?";
    return _query;
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Object item) {
    final UninstallDisabledApp value = (UninstallDisabledApp) item;
    stmt.bindLong(1, value.uid);
    if (value.packageName == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.packageName);
    }
    // The third parameter is the WHERE key and repeats the uid, so the matched row's uid is left
    // as it was.
    stmt.bindLong(3, value.uid);
  }
}
