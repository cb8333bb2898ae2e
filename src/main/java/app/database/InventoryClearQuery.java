/*
 * Supplies the reusable SQL that deletes every row of the Inventory table, run by clear.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class InventoryClearQuery extends SharedSQLiteStatement {
  public InventoryClearQuery(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM Inventory";
  }
}
