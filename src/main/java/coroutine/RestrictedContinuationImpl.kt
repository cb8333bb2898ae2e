package coroutine

import coroutinecontext.Continuation
import coroutinecontext.CoroutineContext
import coroutinecontext.EmptyContext

abstract class RestrictedContinuationImpl(completion: Continuation<Any?>?) :
    BaseContinuationImpl(completion) {
    init {
        if (completion != null) {
            // A non-null completion must run in EmptyContext, matching the context this class
            // always reports.
            require(completion.context === EmptyContext) {
                "Coroutines with restricted suspension must have EmptyCoroutineContext"
            }
        }
    }

    public final override val context: CoroutineContext
        get() = EmptyContext
}
