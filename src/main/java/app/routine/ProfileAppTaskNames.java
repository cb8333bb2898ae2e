/*
 * Static lookup from four-character task codes to string resource ids for profile app task names.
 * The map is filled once, when the class loads.
 */
package app.routine;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.R;

public final class ProfileAppTaskNames {
    public static final Logger log = LoggerFactory.getLogger(ProfileAppTaskNames.class);
    /**
     * Public and mutable, so callers can change it. A lookup for a code not put below returns null
     * from HashMap.get.
     */
    public static final HashMap<String, Integer> PROFILE_NAMES;

    static {
        PROFILE_NAMES = new HashMap<>();
        PROFILE_NAMES.put("0000", R.string.profile_apptask_work_mail);
        PROFILE_NAMES.put("0017", R.string.profile_apptask_traffic_protection);
        PROFILE_NAMES.put("004F", R.string.profile_apptask_client_ios);
        PROFILE_NAMES.put("0065", R.string.profile_apptask_caltalio_communicator);
        PROFILE_NAMES.put("009B", R.string.profile_apptask_qss_phone);
    }
}
