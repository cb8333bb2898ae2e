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
    /** The phone number of the pending registration, digits only. */
    public String phone = "";
    /** The APK checksum sent with the registration request. */
    public String checksum = "";
    /** The device serial sent with the registration request. */
    public String serial = android.os.Build.SERIAL;
    /** Values the registration server hands back, kept for the session. */
    public final ld.RegistrarStore registrarStore = new ld.RegistrarStore();

    public LicenseStore(Context context) {
        this.context = context;
    }

    public boolean isRegistered() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_REGISTERED, false);
    }
}
