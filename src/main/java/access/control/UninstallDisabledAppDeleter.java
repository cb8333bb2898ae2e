/*
 * Provides the parameterless statement that removes every row from uninstallDisabledApp, so one
 * compiled copy serves every clear call.
 */
package access.control;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UninstallDisabledAppDeleter extends SharedSQLiteStatement {
  public UninstallDisabledAppDeleter(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM uninstallDisabledApp";
    return _query;
  }
}
