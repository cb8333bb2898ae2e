/*
 * Counts enrolled fingerprints by calling FingerprintManager.getEnrolledFingerprints through
 * reflection. It returns null when anything fails, for example a missing method or no fingerprint
 * service, so null means unknown and is distinct from a count of 0.
 */
package app.lock2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FingerprintCounter {

    public static final Logger log = LoggerFactory.getLogger(FingerprintCounter.class);

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static Integer countFingerprints(Context context) {
        try {
            int size = ((List<?>) FingerprintManager.class
                    .getDeclaredMethod("getEnrolledFingerprints")
                    .invoke(context.getSystemService(FingerprintManager.class)))
                    .size();
            log.debug("Fingerprints count: {}", size);
            return size;
        } catch (Exception e) {
            log.error("Failed to get installed fingerprints: ", e);
        }
        return null;
    }
}
