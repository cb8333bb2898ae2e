/*
 * Health checks, each with a wire label and a replaceable status supplier.
 */
package app.monitor

enum class HealthCheckType(val label: String) {
    LICENSE_STATUS("license_status"),
    LOW_POWER_MODE_STATUS("low_power_mode_status"),
    AIRPLANE_MODE_STATUS("airplane_mode_status"),
    SYNC_TIME_SERVER_STATUS("sync_time_server_status"),
    CALTALIO_VPN_STATUS("caltalio_vpn_status"),
    NVS_PROTECTED_CHANNEL_STATUS("nvs_protected_channel_status"),
    ENVIRONMENT_SAFETY_STATUS("environment_safety_status");

    /**
     * Shared per constant, so assigning here affects every later default AppHealth; it starts as
     * UNKNOWN.
     */
    var statusSupplier: () -> HealthState = DefaultStatusSupplier
}
