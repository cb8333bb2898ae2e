/*
 * Maps a SoftwareUpdateInfo to one row for Room's insertion adapter. bind fills the five
 * placeholders in the column order of createQuery.
 */
package app.status2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class SoftwareUpdateInsertAdapter extends EntityInsertionAdapter<SoftwareUpdateInfo> {
  public SoftwareUpdateInsertAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // With OR ABORT, an insert that breaks a table constraint throws, and SoftwareUpdateDaoImpl's
    // transaction then rolls back the whole batch.
    return "INSERT OR ABORT INTO `SoftwareUpdateInfo` (`ApkName`,`Version`,`PackageName`,`AppName`,`Uri`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, SoftwareUpdateInfo entity) {
    // Every field may be null here, and a null Java string is bound as SQL NULL, never as text.
    if (entity.apkName == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.apkName);
    }
    if (entity.version == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.version);
    }
    if (entity.packageName == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.packageName);
    }
    if (entity.appName == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.appName);
    }
    if (entity.uri == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.uri);
    }
  }
}
