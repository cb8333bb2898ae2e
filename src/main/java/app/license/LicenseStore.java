package app.license;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Registration (REGSYS) state of this device: whether the self-registration by phone and SMS
 * has been completed.
 */
public class LicenseStore {
    public static final String PREFS_NAME = "regsys";
    public static final String KEY_REGISTERED = "registered";

    public final Context context;

    public LicenseStore(Context context) {
        this.context = context;
    }

    public boolean isRegistered() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_REGISTERED, false);
    }
}
