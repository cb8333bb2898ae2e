package applock;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;

import java.util.Objects;

import app.lock2.AppLockStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

/**
 * Keeps the first entry in memory until the second submit writes the auth type and the code
 * through the app lock controller.
 */
public final class AppLockInitViewModel extends ViewModel {
    public static final Logger LOG = LoggerFactory.getLogger(AppLockInitViewModel.class);

    public AppLockController appLock;
    public CharSequence pin;
    public int authType;
    /** The auth type (1 PIN, 2 password), as the input checks read it. */
    public int lockType;
    /** The first entry, as the confirm step compares against it. */
    public CharSequence firstInput;
    public MutableLiveData<AppLockInitState> resultEvents = new MutableLiveData<>();
    public MutableLiveData<Boolean> authenticated = new MutableLiveData<>();
    public MutableLiveData<Void> completed = new MutableLiveData<>();

    public AppLockInitViewModel(int authType) {
        AppLockController controller = ((AppMembersInjector) AppInjectorHolder.getInjector()).appComponent
                .getAppLockController();
        // Fails fast if the component hands back no controller.
        Objects.requireNonNull(controller, "Cannot return null from a non-@Nullable component method");
        this.appLock = controller;
        this.authType = authType;
        this.lockType = authType;
    }

    /**
     * Compare all chars of passwords (if auth is set).
     *
     * @return `true` if input field text as same as auth code or no auth set.
     */
    public boolean matches(CharSequence text) {
        boolean match = true;
        // Before a first entry has been stored, any text counts as a match.
        if (isAuthSet()) {
            int len = pin.length();
            // A length mismatch fails without looking at characters, and the loop stops at the
            // first differing character.
            if (len == text.length()) {
                for (int i = 0; i < len; i++) {
                    if (pin.charAt(i) != text.charAt(i)) {
                        match = false;
                        break;
                    }
                }
            } else match = false;
        }
        return match;
    }

    /**
     * Stores the first entry; on the second entry saves the auth type and the code.
     */
    public void submit(CharSequence input) {
        if (!isAuthSet()) {
            // The reference passed in is stored, not a copy of its characters.
            pin = input;
            firstInput = input;
            // Posting true here is what makes isAuthSet true, which sends the next submit to the
            // saving branch.
            authenticated.setValue(true);
            postResult(true, false);
        } else {
            LOG.info("USER set app auth by {}", authType == 1 ? "PIN" : "Password");
            // store  auth source  in flag
            AppLockStatus state = this.appLock;
            // & binds tighter than |, so only the old mask's 4 bit survives next to authType. For
            // example, authType 2 with an old mask of 7 gives 2 | 4 = 6.
            int mask = authType | state.getLockMask() & 4;
            state.prefs.prefs.edit().putInt("appLockMask", mask).apply();
            // store auth
            appLock.setPasswordHash(input);
            appLock.setLocked(false);
            completed.setValue(null); // finish
        }
    }

    public void postResult(boolean matches, boolean authRequired) {
        resultEvents.setValue(new AppLockInitState(matches, authRequired));
    }

    /**
     * Get authorization status.
     *
     * @return `true` once the first entry has been stored.
     */
    public boolean isAuthSet() {
        // Anything but Boolean.TRUE, including null, counts as not set.
        return Boolean.TRUE.equals(authenticated.getValue());
    }

    /** Whether the entry being typed is the repeat of a stored first entry. */
    public boolean isRepeatStep() {
        return isAuthSet();
    }

    public boolean isConfirmStep() {
        return isAuthSet();
    }

    /** Whether the text may be accepted: it matches the first entry, if one is stored. */
    public boolean isAcceptable(CharSequence text) {
        return matches(text);
    }

    public static final class Factory implements ViewModelProvider.Factory {
        public int mode;

        public Factory(int mode) {
            this.mode = mode;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored and this model is always built, so the cast is unchecked.
            return (T) new AppLockInitViewModel(mode);
        }
    }
}
