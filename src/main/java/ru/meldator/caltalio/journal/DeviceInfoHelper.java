/*
 * Collects device, operating system and CPU details from Android's Build constants and secure
 * settings, formatting them into strings for the journal profile.
 */
package ru.meldator.caltalio.journal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfoHelper {

    public static String getDevice() {
        String device = Build.DEVICE;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String board = Build.BOARD;
        String hardware = Build.HARDWARE;
        // Produces text such as "brand device model (hardware:board)".
        return String.format("%s %s %s (%s:%s)", brand, device, model, hardware, board);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOs() {
        String release = Build.VERSION.RELEASE;
        String fingerprint = Build.FINGERPRINT;
        return String.format("Android %s (%s)", release, fingerprint);
    }

    /**
     * Returns the first entry of the supported ABI list, which Android orders from most preferred.
     */
    public static String getPlatform() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis[0];
    }
}
