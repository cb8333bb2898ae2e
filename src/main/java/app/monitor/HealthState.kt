/*
 * Health outcomes with the lowercase labels sent in status entries.
 */
package app.monitor

enum class HealthState(val label: String) {
    HEALTHY("healthy"), UNHEALTHY("unhealthy"), UNKNOWN("unknown")
}
