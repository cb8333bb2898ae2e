/*
 * Binds a StatusInfo into an INSERT of the StatusInfo table, turning the numeric VPN state into
 * the text that StatusInfoDaoImpl.getStatus parses.
 */
package app.status2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class StatusInfoInsertAdapter extends EntityInsertionAdapter<StatusInfo> {
    @Override
    public final String createQuery() {
        // nullif(?, 0) makes a uid of 0 NULL so the database generates it; a new StatusInfo starts
        // with uid 0.
        return "INSERT OR ABORT INTO `StatusInfo` (`uid`,`VpnStatus`,`UpdateGuid`) VALUES (nullif(?, 0),?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, StatusInfo statusInfo) {
        statement.bindLong(1, statusInfo.uid);
        int vpnStatus = statusInfo.vpnStatus;
        String vpnStatusName;
        // Code 0, and any value other than 1 or 2, binds NULL; 2 binds DISABLED.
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
    }

    public StatusInfoInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
