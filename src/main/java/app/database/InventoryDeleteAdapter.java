/*
 * Deletes one Inventory row by uid: bind casts the passed object to ReportInfo and binds its
 * reportId to the only placeholder, so any other object type throws ClassCastException.
 */
package app.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class InventoryDeleteAdapter extends EntityDeletionOrUpdateAdapter {
  public InventoryDeleteAdapter(RoomDatabase database) {
    super(database);
  }
  @Override
  public String createQuery() {
	  return "DELETE FROM `Inventory` WHERE `uid` = ?";
  }
  @Override
  public void bind(SupportSQLiteStatement db, Object table) {
    db.bindLong(1, ((ReportInfo) table).reportId);
  }
}
