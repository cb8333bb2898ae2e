package coroutine

import coroutinecontext.Continuation
import reflect.FunctionBase
import reflect.ReflectionHolder

abstract class SuspendLambdaImpl(
    override val arity: Int,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion), FunctionBase<Any?> {
    constructor(arity: Int) : this(arity, null)

    override fun toString(): String =
        if (completion == null)
            /**
             * With no completion, this object is the lambda itself rather than a running
             * continuation.
             */
            ReflectionHolder.reflectionFactory.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
