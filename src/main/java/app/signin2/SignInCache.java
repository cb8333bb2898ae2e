/*
 * Reads stored Google sign-in data from a shared preferences file through a single process-wide
 * instance. getInstance creates that instance lazily under a static lock, using the application
 * context, and each preference read takes the instance's own lock. The default account is found in
 * two steps: a key names the default account, then the account JSON is read from the entry for
 * that key.
 */
package app.signin2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public final class SignInCache {
    public static final ReentrantLock staticLock = new ReentrantLock();
    @GuardedBy("sLk") public static SignInCache instance;
    @GuardedBy("mLk") public final SharedPreferences prefs;
    public final ReentrantLock lock = new ReentrantLock();

    public SignInCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * Throws on a null context before taking the lock. The application context of the first caller
     * is the one kept.
     */
    public static SignInCache getInstance(Context context) {
        Objects.requireNonNull(context, "null reference");
        staticLock.lock();

        SignInCache result;
        try {
            if (instance == null) {
                instance = new SignInCache(context.getApplicationContext());
            }

            result = instance;
        } finally {
            staticLock.unlock();
        }

        return result;
    }

    public final GoogleSignInAccount getDefaultAccount() {
        // For example, a default key "abc" leads to the entry "googleSignInAccount:abc". A missing
        // or empty default key, a missing entry, or JSON that fails to parse all give null.
        String defaultAccountKey = this.getString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(defaultAccountKey)) {
            String value = this.getString("googleSignInAccount" + ":" + defaultAccountKey);
            if (value != null) {
                try {
                    return GoogleSignInAccount.zab(value);
                } catch (JSONException e) {
                    // An unreadable stored account counts as no account.
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the key is absent.
     */
    public final String getString(String key) {
        this.lock.lock();

        String value;
        try {
            value = this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }

        return value;
    }
}
