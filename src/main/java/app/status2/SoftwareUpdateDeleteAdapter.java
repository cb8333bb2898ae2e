/*
 * Supplies the reusable statement that empties the SoftwareUpdateInfo table;
 * SoftwareUpdateDaoImpl.deleteAll acquires and releases it.
 */
package app.status2;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class SoftwareUpdateDeleteAdapter extends SharedSQLiteStatement {
  public SoftwareUpdateDeleteAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM SoftwareUpdateInfo";

    return _query;
  }
}
