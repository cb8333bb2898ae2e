/*
 * Supplies the reusable SQL that deletes every row of the Sync table, run by clear.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SyncClearQuery extends SharedSQLiteStatement {
  public SyncClearQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM Sync";
  }
}
