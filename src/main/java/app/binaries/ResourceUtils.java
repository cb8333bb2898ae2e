package app.binaries;

import java.util.Arrays;

/**
 * Null-safe release of resources: Rx subscriptions are disposed, secrets are wiped.
 */
public final class ResourceUtils {

    /** Marks the merged callbacks that hand resources over to these helpers. */
    public interface Callback {
    }

    private ResourceUtils() {
    }

    /** Disposes the subscription unless it is null or already disposed. */
    public static void close(io.reactivex.rxjava3.disposables.Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** Disposes the subscription unless it is null or already disposed. */
    public static void close(io.reactivex.disposables.Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** Same as close. */
    public static void dispose(io.reactivex.rxjava3.disposables.Disposable disposable) {
        close(disposable);
    }

    /** Same as close. */
    public static void dispose(io.reactivex.disposables.Disposable disposable) {
        close(disposable);
    }

    /** Same as close, for a scheduled task's subscription. */
    public static void release(io.reactivex.rxjava3.disposables.Disposable disposable) {
        close(disposable);
    }

    /** Overwrites the secret's characters with zeros. */
    public static void clear(char[] secret) {
        if (secret != null) {
            Arrays.fill(secret, '\0');
        }
    }

    /** Overwrites the secret's bytes with zeros. */
    public static void clear(byte[] secret) {
        if (secret != null) {
            Arrays.fill(secret, (byte) 0);
        }
    }
}
