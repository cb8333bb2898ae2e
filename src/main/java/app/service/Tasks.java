package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Hands intents to the app's own services.
 */
public final class Tasks {
    private Tasks() {
    }

    /** Serialises the service starts. */
    public static final Object LOCK = new Object();

    /**
     * Starts the service the intent names and gives the outcome as a task: -1 when it was started,
     * 404 when no such service exists, 402 when the system refused the start.
     */
    public static Task<Integer> startService(Context context, Intent intent) {
        synchronized (LOCK) {
            int result;
            try {
                ComponentName started = context.startService(intent);
                result = started != null ? -1 : 404;
            } catch (IllegalStateException | SecurityException e) {
                result = 402;
            }
            return com.google.android.gms.tasks.Tasks.forResult(result);
        }
    }
}
