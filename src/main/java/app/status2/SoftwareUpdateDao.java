package app.status2;

import android.database.Cursor;

/**
 * Access to the SoftwareUpdateInfo table.
 */
public interface SoftwareUpdateDao {
    void insert(SoftwareUpdateInfo... softwareUpdateInfos);

    void deleteAll();

    Cursor queryAll();
}
