/*
 * Binds a PublicKeyInfo to a delete of the PublicKeyInfo row with the same uid.
 */
package access.control;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

public final class PublicKeyInfoDeleter extends EntityDeletionOrUpdateAdapter {
  public PublicKeyInfoDeleter(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM `PublicKeyInfo` WHERE `uid` = ?";
    return _query;
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Object item) {
    final PublicKeyInfo value = (PublicKeyInfo) item;
    // Only the uid is bound, so two keys with equal uid delete the same row whatever their other
    // fields hold.
    stmt.bindLong(1, value.uid);
  }
}
