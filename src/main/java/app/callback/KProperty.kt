package app.callback

/**
 * A named property reference whose value is read by call().
 */
interface KProperty<R> : NamedCall<R>
