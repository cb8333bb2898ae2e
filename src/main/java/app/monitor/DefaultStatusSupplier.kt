/*
 * Fallback status supplier that always reports UNKNOWN.
 */
package app.monitor

object DefaultStatusSupplier : () -> HealthState {
    override fun invoke(): HealthState {
        return HealthState.UNKNOWN
    }
}
