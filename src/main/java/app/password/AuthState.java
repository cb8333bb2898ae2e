/*
 * Holds what the password screen renders: a phase, the flow context, and retry and error flags,
 * all public and mutable.
 */
package app.password;

import java.util.Locale;

import mvp.ViewState;

public final class AuthState implements ViewState {
    public enum Phase {
        INITIAL,
        PASSWORD_EMPTY,
        PASSWORD_NOT_EMPTY,
        WRONG_PASSWORD_ERROR
    }

    public Phase phase;
    public AuthContext context;
    public boolean retry;
    public boolean error;

    public AuthState(Phase phase, AuthContext context, boolean retry, boolean error) {
        this.phase = phase;
        this.context = context;
        this.retry = retry;
        this.error = error;
    }

    /** True while the resend countdown runs. */
    public boolean getInSeconds() {
        // Reads the remaining seconds from context, so context must be non-null; a zero or
        // negative count gives false.
        return context.secondsLeft() > 0;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "State: %s retry: %b error: %b", phase, retry, error);
    }
}
