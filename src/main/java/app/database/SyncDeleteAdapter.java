/*
 * Deletes one Sync row by uid: bind casts the passed object to SyncSession and binds its sessionId
 * to the only placeholder, so any other object type throws ClassCastException.
 */
package app.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SyncDeleteAdapter extends EntityDeletionOrUpdateAdapter {
  public SyncDeleteAdapter(RoomDatabase database) {
    super(database);
  }
  @Override
  public String createQuery() {
	  return "DELETE FROM `Sync` WHERE `uid` = ?";
  }
  @Override
  public void bind(SupportSQLiteStatement db, Object table) {
    db.bindLong(1, ((SyncSession) table).sessionId);
  }
}
