/*
 * Tracks whether the app is locked and manages the lock settings stored by AppLockStatus. A
 * process-wide lifecycle observer registered in the constructor handles the app leaving and
 * returning to the foreground. On stop it locks at once when no task activities remain, and
 * otherwise starts the timeout timer. On start it makes sure LifecycleService runs and cancels
 * that timer. isLocked combines the stored enable state with an in-memory flag. Every change of
 * that flag refreshes the status notification.
 */
package ru.meldator.vipnetandroidclient.ui.applock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.binaries.ResourceUtils;
import app.dispatch3.SwitchCallback;
import app.lock2.AppLockKeyManager;
import app.lock2.AppLockStatus;
import app.lock2.FingerprintCounter;
import app.lock2.TimeoutTimer;
import app.lockout.LockoutTimer;
import app.notification.NotificationType;
import app.settings2.StatusStore;

import java.util.List;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.services.LifecycleService;

public final class AppLockController extends AppLockStatus {
    public static final Logger LOG = LoggerFactory.getLogger(AppLockController.class);
    public final StatusStore state;
    public final Context context;
    /**
     * The flag starts true, so a new process counts as locked whenever a lock method is enabled.
     */
    public boolean locked = true;
    /**
     * The lockout state for failed unlock attempts is kept under the name "AppLockAuth"; reset
     * clears it.
     */
    public LockoutTimer authStore;
    public AppLockKeyManager cipherHelper;
    public TimeoutTimer fingerprintAuth;

    public AppLockController(Context context, StatusStore state) {
        super(context);
        this.context = context;
        this.state = state;
        this.authStore = new LockoutTimer(context, "AppLockAuth");
        this.cipherHelper = new AppLockKeyManager();
        // The timer reports back through a SwitchCallback bound to this controller.
        this.fingerprintAuth = new TimeoutTimer(new SwitchCallback(this, 9));
        // ProcessLifecycleOwner sends events for the whole process, not for single activities, so
        // ON_STOP means the entire app went to the background.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {

            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                switch (event) {
                    case ON_CREATE: c(); break;
                    case ON_START: f(); break;
                    case ON_RESUME: d(); break;
                    case ON_PAUSE: e(); break;
                    case ON_STOP: b(); break;
                    case ON_DESTROY: g(); break;
                    default: break;
                }
            }

            public final void c() { }

            // locks the app or starts the lock timer
            public final void b() {
                // With no lock method set, leaving the app neither locks it nor starts the timer.
                if (!AppLockController.this.isLockEnabled()) {
                    return;
                }
                final Context context = AppLockController.this.context;
                final ActivityManager taskService = context.getSystemService(ActivityManager.class);
                // Without an ActivityManager the remaining tasks cannot be checked, so the timer
                // is the fallback.
                if (taskService == null) {
                    AppLockController.this.fingerprintAuth.start();
                    return;
                }
                final List<ActivityManager.AppTask> tasks = taskService.getAppTasks();
                // An empty task list, or a first task with zero activities, means nothing of the
                // app is left to return to, so it locks immediately instead of waiting for the
                // timeout.
                if (tasks.isEmpty() || tasks.get(0).getTaskInfo().numActivities == 0) {
                    lock();
                    return;
                }
                AppLockController.this.fingerprintAuth.start();
            }

            // makes sure the lifecycle service runs and cancels the lock timer
            public final void f() {
                final Context context = AppLockController.this.context;
                final ActivityManager manager = context.getSystemService(ActivityManager.class);
                boolean isRunning = false;
                if (manager != null) {
                    // Running services are matched by the LifecycleService class name; if the
                    // manager is missing, isRunning stays false and a start is attempted anyway.
                    List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
                    for (ActivityManager.RunningServiceInfo runningService : runningServices) {
                        if (LifecycleService.class.getName().equals(runningService.service.getClassName())) {
                            isRunning = true;
                            break;
                        }
                    }
                }
                if (!isRunning) {
                    // A failed start is logged and swallowed, so the timer cancel below still
                    // runs.
                    try {
                        context.startService(new Intent(context, LifecycleService.class));
                    } catch (Exception e) {
                        LOG.error("Failed to start lifecycle service");
                    }
                }
                // Cancelling the pending timeout means a return within the timeout leaves the app
                // unlocked.
                if (AppLockController.this.isLockEnabled()) {
                    AppLockController.this.fingerprintAuth.cancel();
                }
            }

            public final void d() { }

            public final void e() { }

            public final void g() { }
        });
    }

    /**
     * Turning fingerprint off first clears the IV and writes -1 fingerprints; the whole mask is
     * then set to 0, dropping every lock bit.
     */
    public final void reset() {
        this.setFingerprintEnabled(false);
        this.setPasswordHash("");
        prefs.prefs.edit().putInt("appLockMask", 0).apply();
        // clear the stored lockout state
        final LockoutTimer authStore = this.authStore;
        // The attempt count, the stored count and the lockout time all go to zero, and the pending
        // subscription is disposed and dropped.
        authStore.attempts = 0;
        authStore.store.save(0);
        authStore.setLockoutTime(0);
        ResourceUtils.dispose(authStore.subscription);
        authStore.subscription = null;
    }

    /**
     * The timer is cancelled first so a pending timeout does not fire again after the app is
     * already locked.
     */
    public final void lock() {
        LOG.debug("App locked");
        this.fingerprintAuth.cancel();
        this.setLocked(true);
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
        // The notification is rebuilt from the current main status of the StatusStore.
        NotificationType.STATUS.show(context, state.getMainStatus());
    }

    public final void setFingerprintEnabled(boolean enabled) {
        final int mask = getLockMask();
        // Only bit 4 changes. For example, enabling with mask 1 gives 5, and disabling with mask 5
        // gives 1.
        final int newMask = enabled ? mask | 4 : mask & ~4;
        prefs.prefs.edit().putInt("appLockMask", newMask).apply();

        byte[] cryptoHash = null;
        // Enabling generates a key, inits an AES/CBC cipher for encryption and stores its IV. If
        // any step throws, the stored value is null.
        if (enabled) {
            final AppLockKeyManager cipherHelper = this.cipherHelper;
            try {
                cipherHelper.generateKey();
                final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                AppLockKeyManager.log.debug("Cipher successfully created");
                cipher.init(Cipher.ENCRYPT_MODE, cipherHelper.getKey());
                cryptoHash = cipher.getIV();
            } catch (Exception e) {
                AppLockKeyManager.log.error("Failed to get IV", e);
            }
            setCryptoHash(cryptoHash);
            // The enrolled fingerprint count is saved only when it is known; a null count keeps
            // the previous value, while disabling always writes -1.
            final Integer count = FingerprintCounter.countFingerprints(context);
            if (count != null) {
                final int countInt = count;
                prefs.prefs.edit().putInt("appLockFingerprints", countInt).apply();
            }
            return;
        }
        setCryptoHash(null);
        prefs.prefs.edit().putInt("appLockFingerprints", -1).apply();
    }

    /**
     * Told by a screen whether the unlock screen it opened ended with RESULT_OK; only then the app
     * counts as unlocked.
     */
    public final void onUnlockActivityFinished(boolean unlocked) {
        LOG.debug("Unlock screen finished, unlocked = {}", unlocked);
        if (unlocked) {
            setLocked(false);
        }
    }

    /** Whether the app lock is on (some lock method is set). */
    public final boolean isEnabled() {
        return this.isLockEnabled();
    }

    public final boolean isLocked() {
        // When the lock is disabled this is false whatever the flag says.
        return this.isLockEnabled() && this.locked;
    }
}
