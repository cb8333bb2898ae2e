package app.core;

/**
 * Действие при отписке от потока состояния сети: запись в журнал.
 */
public final class NetworkDisposer implements io.reactivex.rxjava3.functions.Action {
    /**
     * The instance holds no state, so one shared instance serves every subscription.
     */
    public static final NetworkDisposer INSTANCE = new NetworkDisposer();

    @Override
    public final void run() {
        NetworkMonitor.log.debug("Dispose network observable");
    }
}
