package app.dispatch2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds a callback that a runnable (CleanupRunnable and UiActionRunnable kind 1) invokes.
 */
public final class TaskHolder {
    public Function0<Unit> callback;

    public TaskHolder(Function0<Unit> callback) {
        this.callback = callback;
    }
}
