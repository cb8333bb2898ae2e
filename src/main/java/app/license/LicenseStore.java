package app.license;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import ld.RegistrarStore;

/**
 * Registration (REGSYS) state of this device: whether the self-registration by phone and SMS
 * has been completed, and the data of the registration in progress (phone, APK checksum, the
 * device's serial and the registrar's store).
 */
public class LicenseStore {
    public static final String PREFS_NAME = "regsys";
    public static final String KEY_REGISTERED = "registered";
    public static final String KEY_SERIAL = "serial";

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
        // or registered in this run: the core's registrar store keeps the server's acceptance (operation 5)
        return prefs.getBoolean(KEY_REGISTERED, false) || !RegistrarStore.read(registrarStore, 5).isEmpty();
    }

    /** This installation's serial: made once and kept in the registration preferences. */
    public synchronized String getSerial() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String serial = prefs.getString(KEY_SERIAL, null);
        if (serial == null) {
            serial = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString(KEY_SERIAL, serial).apply();
        }
        return serial;
    }
}
