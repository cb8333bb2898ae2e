/*
 * Binds a StatusInfo into an UPDATE of the row with the same uid, converting the VPN code to text
 * the same way as the insert adapter.
 */
package app.status2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class StatusInfoUpdateAdapter extends EntityDeletionOrUpdateAdapter<StatusInfo> {
    @Override
    public final String createQuery() {
        // OR REPLACE removes another row whose unique key clashes with the new values instead of
        // failing.
        return "UPDATE OR REPLACE `StatusInfo` SET `uid` = ?,`VpnStatus` = ?,`UpdateGuid` = ? WHERE `uid` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, StatusInfo statusInfo) {
        statement.bindLong(1, statusInfo.uid);
        int vpnStatus = statusInfo.vpnStatus;
        String vpnStatusName;
        if (vpnStatus == 0) {
            vpnStatusName = null;
        } else {
            vpnStatusName = StatusInfo.vpnStatusName(vpnStatus);
        }
        if (vpnStatusName == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, vpnStatusName);
        }
        String str = statusInfo.updateGuid;
        if (str == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str);
        }
        // The uid is bound twice: placeholder 1 keeps it and placeholder 4 picks the row.
        statement.bindLong(4, statusInfo.uid);
    }

    public StatusInfoUpdateAdapter(RoomDatabase database) {
        super(database);
    }
}
