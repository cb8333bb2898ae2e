package callbacks;

/**
 * Registry of subscription callbacks: a Callback is told when its subscription is disposed.
 */
public final class CallbackRegistry {
    private CallbackRegistry() {
    }

    public interface Callback {
        void onUnsubscribe();
    }
}
