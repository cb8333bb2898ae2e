package app.core;

import app.binaries.ResourceUtils;
import app.dst.DstFileViewModel;
import app.lockout.LockoutTimer;

/**
 * Несколько действий в одном классе; выполняемое действие выбирается по kind.
 */
public final class TaskRunnable implements x8.a_2 {
    public final int kind;
    public final Object target;

    /**
     * The kind selects the cast of target, so a mismatched target throws ClassCastException. Kind
     * 0 is push registration, 1 is the lockout timer, and any other value is the DST search.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                PushNotificationRegistrar registrar = (PushNotificationRegistrar) target;
                PushNotificationRegistrar.log.debug("PUSH notifications registration complete");
                registrar.registrationTask = null;
                break;
            }
            case 1: {
                LockoutTimer timer = (LockoutTimer) target;
                LockoutTimer.log.debug("Countdown timer: re-enabling login");
                // The zero count is reset in memory, persisted, and published before the countdown
                // is disposed and dropped.
                timer.failedAttempts = 0;
                timer.settings.saveFailedAttempts(0);
                timer.publishFailedAttempts(0);
                ResourceUtils.dispose(timer.countdown);
                timer.countdown = null;
                break;
            }
            default: {
                DstFileViewModel model = (DstFileViewModel) target;
                DstFileViewModel.log.debug("DST search complete");
                model.searchInProgress.k(Boolean.FALSE);
            }
        }
    }

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
