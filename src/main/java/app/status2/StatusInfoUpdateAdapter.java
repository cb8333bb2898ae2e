package app.status2;

import app.dispatch2.l_2;
import app.dispatch2.x_2;

import app.db.f_2;

/**
 * Rewrites the row with the same uid. Placeholder 4 repeats the uid for the WHERE clause.
 */
public final class StatusInfoUpdateAdapter extends l_2<StatusInfo> {
    @Override
    public final String createQuery() {
        return "UPDATE OR REPLACE `StatusInfo` SET `uid` = ?,`VpnStatus` = ?,`UpdateGuid` = ? WHERE `uid` = ?";
    }

    @Override
    public final void bind(f_2 statement, StatusInfo statusInfo) {
        statement.bindLong(1, statusInfo.uid);
        int vpnStatus = statusInfo.vpnStatus;
        String vpnStatusName;
        // 0 is stored as NULL here too, and getStatus reads a NULL back as 0.
        if (vpnStatus == 0) {
            vpnStatusName = null;
        } else {
            vpnStatusName = androidx.activity.result.d_2.f(vpnStatus);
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
        statement.bindLong(4, statusInfo.uid);
    }

    public StatusInfoUpdateAdapter(x_2 database) {
        super(database);
    }
}
