package start;

import android.content.ContentResolver;
import android.provider.Settings;

import java.security.SecureRandom;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host's part that Robolectric leaves out: a device gives every app an ANDROID_ID (64 random bits in hex, fixed
 * for the installation), which the app's journals and monitoring inventory read as the device id. Robolectric
 * leaves it unset; here it is made on the first read and kept. Named in robolectric.properties.
 */
@Implements(Settings.Secure.class)
public class HostSecureSettings extends ShadowSettings.ShadowSecure {
    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        if (value == null && Settings.Secure.ANDROID_ID.equals(name)) {
            value = String.format("%016x", new SecureRandom().nextLong());
            putString(resolver, name, value);
        }
        return value;
    }
}
