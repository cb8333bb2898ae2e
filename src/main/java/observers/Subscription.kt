/*
 * Upstream signals are moved one by one onto the scheduler, and the disposed flag is checked both
 * before the hop and again when the task runs, so tasks that run after dispose deliver nothing. An
 * exception thrown by the onNext consumer ends the subscription and goes to onError; completion is
 * ignored.
 */
package observers

import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

/**
 * An observer that hands each item to [onNext] and an error to [onError], both run on
 * [scheduler]. Disposing it disposes the upstream subscription.
 */
class Subscription<T : Any>(
    private val onNext: Consumer<in T>,
    private val onError: Consumer<in Throwable>,
    private val scheduler: Scheduler
) : Observer<T>, Disposable {

    private val upstream = AtomicReference<Disposable?>()

    @Volatile
    private var disposed = false

    override fun onSubscribe(d: Disposable) {
        // Only the first upstream is kept; a second one, or one arriving after dispose, is
        // disposed at once.
        if (disposed || !upstream.compareAndSet(null, d)) d.dispose()
    }

    override fun onNext(t: T) {
        if (disposed) return
        scheduler.scheduleDirect {
            if (!disposed) {
                try {
                    onNext.accept(t)
                } catch (e: Throwable) {
                    dispose()
                    onError.accept(e)
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        if (disposed) return
        scheduler.scheduleDirect { if (!disposed) onError.accept(e) }
    }

    override fun onComplete() {
    }

    override fun dispose() {
        disposed = true
        upstream.getAndSet(null)?.dispose()
    }

    override fun isDisposed(): Boolean = disposed
}
