/*
 * Persists a failed-logon counter and a lockout countdown in a named preference store, and works
 * out how many lockout seconds remain. The countdown is kept as a starting number of seconds plus
 * the elapsed-realtime moment it was saved, so the remaining time is derived again on each read.
 */
package app.lockout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;

public final class LockoutStore {
    public final h7.a_2 preferences;

    public LockoutStore(Context context, String storeName) {
        h7.b_2 builder = new h7.b_2(context);
        builder.j = storeName;
        this.preferences = (h7.a_2) builder.a();
    }

    public int getRemainingSeconds() {
        int targetCountdown = preferences.getInt("logonCountdownPref", 0);
        if(targetCountdown == 0)
            return 0;

        long nowElapsed = SystemClock.elapsedRealtime();
        long countdownStart = preferences.getLong("logonCountdownBootTimePref", 0);
        // A start moment later than now can occur because elapsed realtime restarts from zero at
        // boot; the full stored count is then returned.
        if(nowElapsed < countdownStart)
            return targetCountdown;
        // Integer division drops partial seconds, e.g. 900 stored and saved 30500 ms ago gives 30
        // elapsed and 870 returned.
        int elapsedSeconds = (int) ((nowElapsed - countdownStart)/1000);

        if (elapsedSeconds >= targetCountdown) {
            // An expired countdown is stored as zero, so later reads return at the first check.
            saveRemainingSeconds(0);
            return 0;
        }
        return targetCountdown - elapsedSeconds;
    }

    @SuppressLint("ApplySharedPref")
    public void saveRemainingSeconds(int seconds) {
        h7.c_2 ed = (h7.c_2) preferences.edit();
        ed.d("logonCountdownPref", seconds);
        // The save moment is taken at this call, so the given seconds count down from now.
        ed.e("logonCountdownBootTimePref", SystemClock.elapsedRealtime());
        ed.commit();
    }

    /** Stores the failed-attempt counter. */
    @SuppressLint("ApplySharedPref")
    public void save(int attempts) {
        h7.c_2 ed = (h7.c_2) preferences.edit();
        ed.d("logonAttemptPref", attempts);
        ed.commit();
    }

    public String getSecret() {
        return preferences.getString("secretPref", null);
    }
}
