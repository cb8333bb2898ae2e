/*
 * Binds a DisabledApp to an insert into the DisabledApp table.
 */
package access.control;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

public final class DisabledAppInserter extends EntityInsertionAdapter {
  public DisabledAppInserter(final RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    // nullif passes a uid of 0 as NULL and any other uid as given, e.g. 0 becomes NULL and 42
    // stays 42; OR ABORT makes a conflicting row fail the statement.
    final String _query = "INSERT OR ABORT INTO `DisabledApp` (`uid`,`packageName`) VALUES (nullif(?, 0),?)";
    return _query;
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Object item) {
    final DisabledApp value = (DisabledApp) item;
    stmt.bindLong(1, value.uid);
    if (value.packageName == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.packageName);
    }
  }
}
