package app.lock;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import app.lockout.LockoutTimer;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

/**
 * State of the app-lock check screen: the typed secret is validated (PIN: 4 to 6 digits, password:
 * 4 to 32 characters) and checked against the stored app-lock hash; failures count against the
 * lockout timer (10 attempts, then a countdown).
 */
public final class AuthViewModel extends ViewModel {
    public static final Logger LOG = LoggerFactory.getLogger(AuthViewModel.class);

    public final AppLockController controller =
            ((AppMembersInjector) AppInjectorHolder.getInjector()).appComponent.getAppLockController();

    public boolean runFromSettings;
    /** Rendered by the fragment: validity of the input, lockout and biometric availability. */
    public final MutableLiveData<AppLockCheckState> authState = new MutableLiveData<>();
    /** Seconds left of a lockout, or null when not locked out. */
    public final MutableLiveData<Integer> countdown = new MutableLiveData<>();
    /** The same countdown, as fed by the lockout timer ticks. */
    public final MutableLiveData<Integer> counterLiveData = countdown;
    /** Attempts left before the lockout. */
    public final MutableLiveData<Integer> attempts = new MutableLiveData<>();
    /** False once the app is unlocked. */
    public final MutableLiveData<Boolean> locked = new MutableLiveData<>(true);

    /** Posted when the app lock was reset (the keys were removed after "forgot PIN/password"). */
    public final MutableLiveData<Object> resetEvent = new MutableLiveData<>();

    public boolean biometricFinished;
    public boolean biometricPending;
    public boolean secretCleared;
    public boolean passwordValid;
    /** The typed secret, kept as chars so it can be wiped. */
    public char[] secret;

    /** Takes the current text of the secret field and re-renders the state. */
    public final void updatePassword(CharSequence text) {
        secret = text == null ? null : text.toString().toCharArray();
        passwordValid = isDataValid(text);
        render(false);
    }

    /** Like updatePassword, but does nothing while a biometric prompt is pending. */
    public final void checkPassword(CharSequence text) {
        if (biometricPending) {
            return;
        }
        updatePassword(text);
    }

    /** Checks the typed secret: unlocks on a match, otherwise counts a failed attempt. */
    public final void submitPassword(CharSequence text) {
        LockoutTimer lockout = controller.authStore;
        if (lockout.isLockedOut() || !isDataValid(text)) {
            render(false);
            return;
        }
        if (controller.checkPasswordHash(text)) {
            LOG.debug("App lock secret accepted");
            lockout.saveAttempts(0);
            countdown.setValue(null);
            render(true);
            locked.setValue(false);
            return;
        }
        // A rejected secret is shown as wrong until the user types again.
        passwordValid = false;
        int left = lockout.registerFailedAttempt();
        LOG.debug("App lock secret rejected, {} attempts left", left);
        attempts.setValue(left);
        if (lockout.isLockedOut()) {
            countdown.setValue(lockout.store.getRemainingSeconds());
        }
        render(false);
    }

    private boolean isDataValid(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (controller.getLockType() == 1) {
            return text.length() >= 4 && text.length() <= 6 && TextUtils.isDigitsOnly(text);
        }
        return text.length() >= 4 && text.length() <= 32;
    }

    private void render(boolean authValid) {
        boolean bioEnabled = (controller.getLockMask() & 4) != 0;
        authState.setValue(new AppLockCheckState(
                passwordValid,
                authValid || passwordValid,
                !controller.authStore.isLockedOut(),
                !bioEnabled || biometricFinished,
                bioEnabled && !biometricFinished,
                false));
    }
}
