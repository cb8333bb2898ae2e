package rxutil

import io.reactivex.disposables.Disposable

/**
 * Null-safe disposal of subscriptions.
 */
object Disposables {
    /** Disposes [disposable] unless it is null or already disposed. */
    @JvmStatic
    fun dispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
