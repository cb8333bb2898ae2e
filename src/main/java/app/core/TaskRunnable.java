/*
 * Bundles three completion actions in one class, usable as both an RxJava 3 and an RxJava 2
 * Action. The kind given at construction selects the action, and target must be of the type that
 * kind expects, or run fails with a ClassCastException.
 */
package app.core;

import app.binaries.ResourceUtils;
import app.dst.DstFileViewModel;
import app.lockout.LockoutTimer;

/**
 * Несколько действий в одном классе; выполняемое действие выбирается по kind.
 */
public final class TaskRunnable implements io.reactivex.rxjava3.functions.Action, io.reactivex.functions.Action {
    /**
     * 0 is push registration, 1 is a lockout timer; any other value is a DST file view model.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                PushNotificationRegistrar registrar = (PushNotificationRegistrar) target;
                PushNotificationRegistrar.LOG.debug("PUSH notifications registration complete");
                // Clearing the task marks that registration is no longer running.
                registrar.registrationTask = null;
                break;
            }
            case 1: {
                LockoutTimer timer = (LockoutTimer) target;
                LockoutTimer.LOG.debug("Countdown timer: re-enabling login");
                // Resets the attempt count in memory, in saved attempts and in the stored
                // remaining seconds, then disposes and clears the countdown subscription so it
                // stops.
                timer.attempts = 0;
                timer.saveAttempts(0);
                timer.store.saveRemainingSeconds(0);
                ResourceUtils.dispose(timer.subscription);
                timer.subscription = null;
                break;
            }
            default: {
                DstFileViewModel model = (DstFileViewModel) target;
                DstFileViewModel.LOG.debug("DST search complete");
                // posts false so observers on any thread see that loading has ended.
                model.loadingLiveData.postValue(Boolean.FALSE);
            }
        }
    }

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
