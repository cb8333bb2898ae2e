/*
 * Supplies the reusable statement that empties the ClientStatusInfo table; SharedSQLiteStatement
 * hands it out through acquire and release.
 */
package app.status2;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class ClientStatusDeleteAdapter extends SharedSQLiteStatement {
  public ClientStatusDeleteAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM ClientStatusInfo";

    return _query;
  }
}
