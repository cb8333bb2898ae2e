package app.errors

import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

/**
 * Error consumers for Rx subscriptions that have no error handling of their own.
 */
object ErrorConsumers {
    /**
     * Reports the error to RxJavaPlugins as not handled, as RxJava does for a subscribe without an
     * onError.
     */
    @JvmField
    val DEFAULT: Consumer<Throwable> = Consumer { RxJavaPlugins.onError(OnErrorNotImplementedException(it)) }
}
