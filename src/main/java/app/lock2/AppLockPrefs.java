/*
 * Wraps the private "AppLock" shared preferences and reads the lock mask from them; an unset mask
 * reads as 0, meaning no lock.
 */
package app.lock2;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppLockPrefs {

    public SharedPreferences prefs;

    public AppLockPrefs(Context context) {
        prefs = context.getSharedPreferences("AppLock", Context.MODE_PRIVATE);
    }

    public final int getAppLockMask() {
        return prefs.getInt("appLockMask", 0);
    }
}
