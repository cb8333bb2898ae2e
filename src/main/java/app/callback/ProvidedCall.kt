/*
 * A function from T to R that also exposes a typed call handle.
 */
package app.callback


interface ProvidedCall<T, R> : ResultSource<R>, (T) -> R {
    val handle: CallHandle<T, R>

    interface CallHandle<T, R> : NamedCall<R>, Function<R>, (T) -> R
}
