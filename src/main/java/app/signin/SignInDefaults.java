package app.signin;

import n3.SignInOptions;

/**
 * defaultOptionsList holds the same instance as defaultOptions, not a separate copy.
 */
public final class SignInDefaults {
    public static final SignInOptions defaultOptions;
    public static final SignInOptions[] defaultOptionsList;

    static {
        SignInOptions options = new SignInOptions();
        defaultOptions = options;
        defaultOptionsList = new SignInOptions[]{options};
    }
}
