/*
 * Joins a provided call and a result source under one interface.
 */
package app.callback

interface CallProvider<T, R> : ProvidedCall<T, R>, ResultSource<R>
