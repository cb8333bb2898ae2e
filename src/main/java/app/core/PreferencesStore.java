/*
 * Wraps one private SharedPreferences file holding the app's flags: upgrade level and schedule,
 * license acceptance, executables version, secret, active node, shutdown flag, time zone and
 * password-change flag. The constructor stores the file in the static prefs field, which other
 * classes also read directly, so a PreferencesStore must be built before any such use. Most
 * setters write with commit so the value is on disk before the call returns. The VersionStore
 * methods store the executables version and report a fixed language id.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.binaries.VersionStore;

/**
 * Stores simple application flags and parameters.
 */
public final class PreferencesStore implements VersionStore
{
    public static final Logger log = LoggerFactory.getLogger(PreferencesStore.class);
    /**
     * Evaluates to "RU"; the ENGLISH locale keeps the upper-casing independent of the device
     * language.
     */
    public static final String LOCALE = "ru".toUpperCase(Locale.ENGLISH);

    /**
     * Static and shared by all instances and by other classes; each constructor call reassigns it
     * to the same file.
     */
    public static SharedPreferences prefs;
    private static final String UPGRADE_LEVEL = "upgradeLevelPref";
    private static final String LICENSE_ACCEPTED = "licenseAcceptedPref";
    private static final String EXECUTABLES_VERSION = "executablesVersionPref";
    private static final String SECRET = "secretPref";
    private static final String APP_UPGRADE_SCHEDULED = "appUpgradeScheduledPref";
    private static final String ACTIVE_CONFIGURATION_NODE_ID = "activeConfigurationNodeId";
    private static final String DEVICE_SHUTDOWN = "deviceShutdownPref";
    private static final String TIME_ZONE = "timeZonePref";
    private static final String PASSWORD_CHANGE_REQUIRED = "passwordChangeRequiredPref";

    public PreferencesStore(Context context) {
        // The application context is used so that the stored handle does not hold on to the
        // context passed in.
        prefs = context.getApplicationContext().getSharedPreferences("CaltaLioClientAppPreferences", Context.MODE_PRIVATE);
    }

    @Override
    public String getVersion() {
        return PreferencesStore.prefs.getString(EXECUTABLES_VERSION, null);
    }

    @SuppressLint ("ApplySharedPref")
    @Override
    public void setVersion(String version) {
        SharedPreferences.Editor edit = PreferencesStore.prefs.edit();

        edit.putString(EXECUTABLES_VERSION, version);
        // commit writes synchronously, so the new version is stored before the debug line and
        // before the caller goes on.
        edit.commit();
        log.debug("set executables version: {}", version);
    }

    @Override
    public void clear() {
        // nothing to clear.
    }

    @Override public String getBinaryPath() {
        return LOCALE; // language_id
    }

    /**
     * @return true, если секрет не задан или является заглушкой (начинается с '#').
     */
    public boolean isSecretPlaceholder() {
        String pns = getSecret();

        // A missing or empty secret counts as a placeholder, for example null or "".
        if (pns == null || pns.length() == 0) {
            log.debug("pns='{}'", pns);
            return true;
        }

        // A value starting with '#', such as "#1", also counts as a placeholder; any other value
        // is a real secret.
        return pns.startsWith("#");
    }

    /**
     * @return сохранённый секрет или null.
     */
    public String getSecret() {
        return PreferencesStore.prefs.getString(SECRET, null);
    }

    @SuppressLint ("ApplySharedPref")
    public void setSecret(String secret) {
        SharedPreferences.Editor edit = PreferencesStore.prefs.edit();
        edit.putString(SECRET, secret);
        // Written synchronously so that a check right after it, such as isSecretPlaceholder, reads
        // the new value.
        edit.commit();

        log.trace("secret updated");
    }

    public int getUpgradeLevel()
    {
        // Returns 0 when no level has been stored.
        return prefs.getInt(UPGRADE_LEVEL, 0);
    }

    public boolean isAppUpgradeScheduled() {
        return prefs.getBoolean(APP_UPGRADE_SCHEDULED, false);
    }

    @SuppressLint ("ApplySharedPref")
    public void setUpgradeLevel(int upgradeLevel)
    {
        prefs.edit().putInt(UPGRADE_LEVEL, upgradeLevel).commit();
    }

    public boolean isLicenseAccepted()
    {
        return prefs.getBoolean(LICENSE_ACCEPTED, false);
    }

    @SuppressLint ("ApplySharedPref")
    public void setActiveConfigurationNodeId(String id)
    {
        prefs.edit().putString(ACTIVE_CONFIGURATION_NODE_ID, id).commit();
    }

    public String getActiveConfigurationNodeId()
    {
        return prefs.getString(ACTIVE_CONFIGURATION_NODE_ID, null);
    }

    public boolean isPasswordChangeRequired()
    {
        return prefs.getBoolean(PASSWORD_CHANGE_REQUIRED, false);
    }

    public boolean getDeviceShutdownPref()
    {
        return prefs.getBoolean(DEVICE_SHUTDOWN, false);
    }

    /** Set by CaltaLioReceiver when the device shuts down with the VPN active. */
    @SuppressLint ("ApplySharedPref")
    public void setShutdownDevicePreference(boolean shutdown)
    {
        prefs.edit().putBoolean(DEVICE_SHUTDOWN, shutdown).commit();
    }

    @SuppressLint ("ApplySharedPref")
    public void resetDeviceShutdownPref()
    {
        // Removing the key makes getDeviceShutdownPref fall back to false.
        prefs.edit().remove(DEVICE_SHUTDOWN).commit();
    }

    @SuppressLint ("ApplySharedPref")
    public void setAppUpgradeScheduledPref(boolean scheduled)
    {
        // AuthorizationPolicy reads this flag to decide authorization from the profile manager
        // instead of the lock screen.
        prefs.edit().putBoolean(APP_UPGRADE_SCHEDULED, scheduled).commit();
    }

    /** The time zone id last seen by CaltaLioReceiver, or defaultValue when none was stored. */
    public String getTimeZone(String defaultValue)
    {
        return prefs.getString(TIME_ZONE, defaultValue);
    }

    @SuppressLint ("ApplySharedPref")
    public void setTimeZone(String timeZone)
    {
        prefs.edit().putString(TIME_ZONE, timeZone).commit();
    }
}
