package app.callback

import app.function.Mapper
import app.invocation.Invocable

interface ProvidedCall<T, R> : ResultSource<R>, Mapper<T, R> {
    val handle: CallHandle<T, R>

    /**
     * The handle is named, invocable and maps the same T to R.
     */
    interface CallHandle<T, R> : NamedCall<R>, Invocable<R>, Mapper<T, R>
}
