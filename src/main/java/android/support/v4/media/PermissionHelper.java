/*
 * Maps the app's integer permission codes to Android permission names, then checks, requests or
 * evaluates them through the AndroidX compat helpers. hasPermissions and requestPermissions both
 * go through names, so an unknown code throws IllegalArgumentException before anything is checked
 * or requested. onPermissionsResult reads the current grant state rather than a result array.
 */
package android.support.v4.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions by the app's own codes (2 = read external storage): check, request, and
 * act on the answer.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /**
     * Only code 2 is known; for example, codes {2} become {READ_EXTERNAL_STORAGE}.
     */
    public static String permissionName(int code) {
        switch (code) {
            case 2:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            default:
                throw new IllegalArgumentException("Unknown permission code " + code);
        }
    }

    private static String[] names(int[] codes) {
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = permissionName(codes[i]);
        }
        return names;
    }

    /**
     * An empty codes array returns true, because the loop has nothing to reject.
     */
    public static boolean hasPermissions(Context context, int[] codes) {
        for (String name : names(codes)) {
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, int[] codes) {
        ActivityCompat.requestPermissions(activity, names(codes), requestCode);
    }

    /** Runs onGranted when every permission asked for is granted now, onDenied otherwise. */
    public static void onPermissionsResult(Context context, String[] permissions, Runnable onGranted, Runnable onDenied) {
        // Likewise, an empty permissions array runs onGranted.
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                onDenied.run();
                return;
            }
        }
        onGranted.run();
    }
}
