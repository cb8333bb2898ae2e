/*
 * Pairs a call that returns an R with a name.
 */
package app.callback

interface NamedCall<R> {
    fun getName(): String
    fun call(): R
}
