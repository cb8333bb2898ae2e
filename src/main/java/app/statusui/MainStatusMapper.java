/*
 * Chooses the string resource for the main status line from a ServiceState. Several states share
 * one string, and a null state throws on ordinal(). Reordering the enum's constants silently
 * changes which text each state gets.
 */
package app.statusui;

import androidx.annotation.StringRes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.connection.ServiceState;

import ru.meldator.vipnetandroidclient.R;

public final class MainStatusMapper {

    public static final Logger log = LoggerFactory.getLogger(MainStatusMapper.class);

    @StringRes
    public static int getStatusResId(ServiceState serviceState) {
        // States are matched by their ordinal.
        switch (serviceState.ordinal()) {
            case 3: {
                return R.string.main_status_nokeys;
            }
            case 5:
            case 6: {
                return R.string.main_status_unmerging;
            }
            case 7: {
                return R.string.main_status_disconnected;
            }
            case 8:
            case 22: {
                return R.string.main_status_starting;
            }
            case 9: {
                return R.string.main_status_connected;
            }
            case 10:
            case 13: {
                return R.string.main_status_finishing;
            }
            case 11:
            case 12: {
                return R.string.main_status_reconfiguring;
            }
            case 14:
            case 15:
            case 21: {
                return R.string.main_status_keys_upgrade_running;
            }
            case 16:
            case 19:
            case 20: {
                return R.string.main_status_initializing;
            }
            case 18:
            case 23: {
                return R.string.main_status_app_upgrading;
            }
            // Ordinals 0, 1, 2, 4 and 17, and any above 23, land here. They are logged and shown
            // with the same text as 16, 19 and 20.
            default: {
                log.error("Not covered status: " + serviceState.name());
                return R.string.main_status_initializing;
            }
        }
    }
}
