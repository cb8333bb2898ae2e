package app.dispatch2;

/**
 * Holds the releaser of a handle; the release runnables (UiActionRunnable and ToastRunnable kind 0)
 * call it.
 */
public final class ReleaseHolder {
    public DatabaseHandle.Releaser releaser;

    public ReleaseHolder(DatabaseHandle.Releaser releaser) {
        this.releaser = releaser;
    }
}
