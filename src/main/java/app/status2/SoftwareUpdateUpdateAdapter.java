/*
 * Rewrites the SoftwareUpdateInfo row found by its apkName. bind fills the five SET values, then
 * the apkName again for the WHERE clause, in that order.
 */
package app.status2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class SoftwareUpdateUpdateAdapter extends EntityDeletionOrUpdateAdapter<SoftwareUpdateInfo> {
  public SoftwareUpdateUpdateAdapter(final RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    // With OR REPLACE, if the new values clash with another row's unique key, that row is removed
    // instead of the update failing.
    return "UPDATE OR REPLACE `SoftwareUpdateInfo` SET `ApkName` = ?,`Version` = ?,`PackageName` = ?,`AppName` = ?,`Uri` = ? WHERE `ApkName` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement statement, SoftwareUpdateInfo entity) {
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
    // Placeholder 6 selects the row. A null apkName binds NULL, and ApkName = NULL matches no row
    // in SQL, so nothing is updated.
    if (entity.apkName == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.apkName);
    }
  }
}
