package android.support.v4.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The app's outlined helpers (written for the calls the code makes): string building and
 * storage-permission checks and requests. Permission codes: 1 = WRITE_EXTERNAL_STORAGE,
 * 2 = READ_EXTERNAL_STORAGE.
 */
public final class a_2 {
    private a_2() {
    }

    /** new StringBuilder(s) */
    public static StringBuilder j(String s) {
        return new StringBuilder(s);
    }

    /** s + suffix */
    public static String i(String s, String suffix) {
        return s + suffix;
    }

    static String permissionName(int code) {
        switch (code) {
            case 1:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case 2:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            default:
                throw new IllegalArgumentException("Unknown permission code " + code);
        }
    }

    static String[] permissionNames(int[] codes) {
        String[] names = new String[codes.length];
        for (int k = 0; k < codes.length; k++) {
            names[k] = permissionName(codes[k]);
        }
        return names;
    }

    /** Whether the one permission is granted. */
    public static boolean c(int code, Context context) {
        return ContextCompat.checkSelfPermission(context, permissionName(code)) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether all the permissions are granted. */
    public static boolean b(Context context, int[] codes) {
        for (int code : codes) {
            if (!c(code, context)) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions; the answer comes to onRequestPermissionsResult with requestCode. */
    public static void e(Activity activity, int requestCode, int[] codes) {
        ActivityCompat.requestPermissions(activity, permissionNames(codes), requestCode);
    }

    /** Handles a permission answer: runs granted when all the permissions are held, else denied. */
    public static void d(Context context, String[] permissions, Runnable granted, Runnable denied) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.run();
                return;
            }
        }
        granted.run();
    }
}
