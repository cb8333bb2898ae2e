/*
 * Contract for reading, inserting, listing and updating StatusInfo rows.
 */
package app.status2;

import android.database.Cursor;

public interface StatusInfoDao {
    StatusInfo getStatus();

    void insert(StatusInfo... statusInfos);

    Cursor queryAll();

    void update(StatusInfo statusInfo);
}
