/*
 * Provides a parameterless statement that deletes every row from publicKeyInfo, so one compiled
 * copy can be shared between calls.
 */
package access.control;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class PublicKeyInfoClearer extends SharedSQLiteStatement {
  public PublicKeyInfoClearer(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM publicKeyInfo";
    return _query;
  }
}
