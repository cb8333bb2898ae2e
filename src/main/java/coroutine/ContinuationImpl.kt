/*
 * Caches the continuation wrapped by the context's ContinuationInterceptor on first request. On
 * release, it hands a distinct wrapper back to the interceptor before marking the cache completed.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class ContinuationImpl(
    completion: Continuation<Any?>?,
    private val _context: CoroutineContext?
) : BaseContinuationImpl(completion) {
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    @Transient
    private var intercepted: Continuation<Any?>? = null

    public override val context: CoroutineContext
        get() = _context!!

    /**
     * Without an interceptor the cache holds this object itself, so later calls never query the
     * context again.
     */
    public fun intercepted(): Continuation<Any?> =
        intercepted
            ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
                .also { intercepted = it }

    override fun releaseIntercepted() {
        val intercepted = this.intercepted
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        // After this, intercepted() returns CompletedContinuation rather than wrapping again.
        this.intercepted = CompletedContinuation
    }
}
