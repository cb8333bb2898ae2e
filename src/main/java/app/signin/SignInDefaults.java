/*
 * Exposes the library's SignInOptions.zaa instance as a shared default, and the same instance
 * wrapped in a one-element array.
 */
package app.signin;

import com.google.android.gms.signin.SignInOptions;

public final class SignInDefaults {
    public static final SignInOptions defaultOptions;
    public static final SignInOptions[] defaultOptionsList;

    static {
        SignInOptions options = SignInOptions.zaa;
        defaultOptions = options;
        defaultOptionsList = new SignInOptions[]{options};
    }
}
