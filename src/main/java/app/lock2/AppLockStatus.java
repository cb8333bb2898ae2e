/*
 * Reads and writes app-lock settings kept in the "AppLock" preferences. The lock mask is a bit set
 * (1 PIN, 2 password, 4 biometric) that describeLockMethods turns into a readable list. The other
 * methods derive answers from the mask. Passwords are stored only as Base64 SHA-256 hashes, which
 * checkPasswordHash recomputes and compares.
 */
package app.lock2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.registration.Converters;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ru.meldator.vipnetandroidclient.R;

public class AppLockStatus {

    public final Context appContext;
    public final AppLockPrefs prefs;

    public AppLockStatus(Context context) {
        appContext = context.getApplicationContext();
        prefs = new AppLockPrefs(context);
    }

    /**
     * Walks Converters.LOCK_TYPES in their order and names each type whose bit is set in the mask.
     * For example, mask 5 (1|4) yields the PIN and biometric strings joined by ", ", in the order
     * LOCK_TYPES lists them. Mask 0 yields the disabled string.
     */
    public final String describeLockMethods() {
        int mask = prefs.getAppLockMask();
        if (mask == 0) {
            return appContext.getString(R.string.app_screen_lock_disabled);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int lockType: Converters.LOCK_TYPES) {
                if ((mask & lockType) != 0) {
                    int stringId;
                    switch (lockType) {
                        case 4:
                            stringId = R.string.app_screen_lock_bio;
                            break;
                        case 1:
                            stringId = R.string.app_screen_lock_pin;
                            break;
                        case 2:
                            stringId = R.string.app_screen_lock_password;
                            break;
                        default:
                            stringId = R.string.app_screen_lock_disabled;
                    }
                    sb.append(appContext.getString(stringId));
                    sb.append(", ");
                }
            }
            // Each appended name is followed by ", ", so trimming two characters leaves the names
            // separated but with no trailing separator.
            sb.setLength(sb.length() - 2); // Remove last ", "
            return sb.toString();
        }
    }

    /**
     * A null or empty password stores "", which checkPasswordHash treats as no password set.
     */
    public final void setPasswordHash(CharSequence password) {
        if (TextUtils.isEmpty(password)) {
            prefs.prefs.edit().putString("appLockHash", "").apply();
        } else {
            String hash = hashPassword(password);
            prefs.prefs.edit().putString("appLockHash", hash).apply();
        }
    }

    /**
     * A null hash is stored as "". Otherwise the raw bytes are kept as single-line Base64.
     */
    public final void setCryptoHash(byte[] hash) {
        if (hash == null) {
            prefs.prefs.edit().putString("appLockCryptoHash", "").apply();
        } else {
            String encoded = Base64.encodeToString(hash, Base64.NO_WRAP);
            prefs.prefs.edit().putString("appLockCryptoHash", encoded).apply();
        }
    }

    /**
     * The stored form of an app-lock password: SHA-256 of its UTF-8 bytes, as single-line Base64.
     */
    public static String hashPassword(CharSequence password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(password.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the password's hash equals the stored one (an empty store never matches). */
    public final boolean checkPasswordHash(CharSequence password) {
        String stored = prefs.prefs.getString("appLockHash", "");
        // With nothing stored, every password fails, including the empty one; otherwise the
        // SHA-256 of the input must reproduce the stored Base64 text exactly.
        return !TextUtils.isEmpty(stored) && stored.equals(hashPassword(password));
    }

    public final int getLockMask() {
        return prefs.getAppLockMask();
    }

    /**
     * Keeps only the PIN and password bits: mask 5 (PIN plus biometric) gives 1, mask 6 gives 2,
     * and mask 4 gives 0.
     */
    public final int getLockType() {
        return prefs.getAppLockMask() & 3;
    }

    public final boolean isLockEnabled() {
        return getLockMask() != 0;
    }
}
