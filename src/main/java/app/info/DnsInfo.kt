package app.info

/**
 * Because enabled is a data class property, changing it also changes equals and hashCode.
 */
data class DnsInfo(
    val address: String,
    val type: DnsType,
    var enabled: Boolean
)
