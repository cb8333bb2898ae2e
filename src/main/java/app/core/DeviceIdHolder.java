package app.core;

import android.annotation.SuppressLint;
import android.provider.Settings;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * Returns ANDROID_ID, read once through the application instance's content resolver and then
 * served from cachedDeviceId. A null read is not cached, so it is read again on the next call.
 */
public final class DeviceIdHolder {
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        return cachedDeviceId != null
                ? cachedDeviceId
                : (cachedDeviceId = Settings.Secure.getString(CaltaLioClientApp.instance.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String cachedDeviceId;
}
