/*
 * Reads and writes StatusInfo rows through Room. Writes run in a transaction around the insert or
 * update adapter, so a failing statement rolls back. Both reads select only the row with the
 * highest uid. The VPN state is stored as text and turned back into a code on read.
 */
package app.status2;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class StatusInfoDaoImpl implements StatusInfoDao {
    public final RoomDatabase __db;
    public final StatusInfoInsertAdapter __insertionAdapterOfStatusInfo;
    public final StatusInfoUpdateAdapter __updateAdapterOfStatusInfo;

    public StatusInfoDaoImpl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfStatusInfo = new StatusInfoInsertAdapter(db);
        this.__updateAdapterOfStatusInfo = new StatusInfoUpdateAdapter(db);
    }

    @Override // app.status2.StatusInfoDao
    public void insert(StatusInfo... statusInfoArr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfStatusInfo.insert(statusInfoArr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // app.status2.StatusInfoDao
    public void update(StatusInfo status) {
        // If the adapter throws, the skipped setTransactionSuccessful makes endTransaction roll
        // back. A uid with no matching row updates nothing.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfStatusInfo.handle(status);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // app.status2.StatusInfoDao
    public Cursor queryAll() {
        // LIMIT 1 on uid DESC gives only the newest row. The caller must close the cursor.
        return this.__db.query(RoomSQLiteQuery.acquire("SELECT * FROM StatusInfo ORDER BY uid DESC LIMIT 1", 0));
    }

    @Override // app.status2.StatusInfoDao
    public StatusInfo getStatus() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `StatusInfo`.`uid` AS `uid`, `StatusInfo`.`VpnStatus` AS `VpnStatus`, `StatusInfo`.`UpdateGuid` AS `UpdateGuid` FROM StatusInfo ORDER BY uid DESC LIMIT 1", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = androidx.room.util.DBUtil.query(this.__db, acquire, false, null);
        try {
            int i = 0;
            // An empty table yields null, which ClientStatusService.updateStatus meets as an
            // exception that it logs. Columns are read by position 0 to 2, matching the SELECT
            // list.
            StatusInfo statusInfo = query.moveToFirst() ? new StatusInfo() : null;
            if (statusInfo != null) {
                statusInfo.uid = query.getInt(0);
                String string = query.isNull(1) ? null : query.getString(1);
                // Unknown or missing values are stored as 0
                if (string != null) {
                    // Round trip with the adapters: 1 is stored as ENABLED and read back as 1,
                    // while 7 is stored as NULL and read back as 0.
                    if ("ENABLED".equals(string)) {
                        i = 1;
                    } else if ("DISABLED".equals(string)) {
                        i = 2;
                    }
                }
                statusInfo.vpnStatus = i;
                statusInfo.updateGuid = query.isNull(2) ? null : query.getString(2);
            }
            return statusInfo;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
