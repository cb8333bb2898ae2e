package app.common;

import android.text.TextUtils;

/**
 * App-lock secret rules, the same as AuthViewModel's: a PIN is 4 to 6 digits, a password 4 to 32
 * characters.
 */
public final class Validators {
    private Validators() {
    }

    public static boolean isValidPin(CharSequence text) {
        return !TextUtils.isEmpty(text) && text.length() >= 4 && text.length() <= 6 && TextUtils.isDigitsOnly(text);
    }

    public static boolean isValidPassword(CharSequence text) {
        return !TextUtils.isEmpty(text) && text.length() >= 4 && text.length() <= 32;
    }
}
