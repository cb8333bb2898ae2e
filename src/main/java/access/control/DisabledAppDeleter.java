/*
 * Provides the statement that removes every row from disabledApp; because it has no parameters,
 * one compiled copy can be shared between calls.
 */
package access.control;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DisabledAppDeleter extends SharedSQLiteStatement {
  public DisabledAppDeleter(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM disabledApp";
    return _query;
  }
}
