/*
 * A filter function that accepts every EnabledCheck without looking at it.
 */
package app.filter

object AcceptAllFilter : (EnabledCheck) -> Boolean {
    override fun invoke(check: EnabledCheck): Boolean {
        return true
    }
}
