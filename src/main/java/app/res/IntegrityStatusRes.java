/*
 * Maps an integrity status code to a string resource id: codes 1 to 5 each have their own text.
 */
package app.res;

import ru.meldator.vipnetandroidclient.R;

/**
 * Text of an integrity check result code (IntegrityEntry.code).
 */
public final class IntegrityStatusRes {

    private IntegrityStatusRes() {
    }

    public static int getStringRes(int status) {
        switch (status) {
            case 1:
                return R.string.integrity_status_new;
            case 2:
                return R.string.integrity_status_missing;
            case 3:
                return R.string.integrity_status_changed;
            case 4:
                return R.string.integrity_status_error;
            case 5:
                return R.string.integrity_status_ok;
            // Any other code, such as 0, a negative value or 6, shows the unknown-status text
            // rather than failing.
            default:
                return R.string.integrity_status_unknown;
        }
    }
}
