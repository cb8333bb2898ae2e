package app.status2;

import app.dispatch2.m_2;
import app.dispatch2.x_2;

import app.db.f_2;

public final class StatusInfoInsertAdapter extends m_2<StatusInfo> {
    @Override
    public final String createQuery() {
        // nullif writes a uid of 0 as NULL. Other uids are inserted as given.
        return "INSERT OR ABORT INTO `StatusInfo` (`uid`,`VpnStatus`,`UpdateGuid`) VALUES (nullif(?, 0),?,?)";
    }

    @Override
    public final void bind(f_2 statement, StatusInfo statusInfo) {
        statement.bindLong(1, statusInfo.uid);
        int vpnStatus = statusInfo.vpnStatus;
        String vpnStatusName;
        // 0 means not set and is stored as NULL. Other values go through d_2.f, and a null result
        // from it is also stored as NULL.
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
    }

    public StatusInfoInsertAdapter(x_2 database) {
        super(database);
    }
}
