package app.callbacks;

import android.os.Bundle;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Task continuations used by MultiProvider.
 */
public final class TaskCallbacks {
    private TaskCallbacks() {
    }

    /**
     * Result of a resent messenger request: a reply that again only names a messenger
     * ("google.messenger") gives null, any other reply is the result.
     */
    public static final SuccessContinuation<Bundle, Bundle> MESSENGER_RESULT = reply ->
            Tasks.forResult(reply != null && reply.containsKey("google.messenger") ? null : reply);

    /** Result of handing an intent to the messaging service after a 402: always 403. */
    public static final Continuation<Integer, Integer> SERVICE_RESULT = task -> 403;
}
