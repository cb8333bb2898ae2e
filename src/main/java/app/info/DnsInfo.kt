/*
 * Holds a DNS address, its type and a mutable enabled flag.
 */
package app.info

data class DnsInfo(
    @JvmField val address: String,
    @JvmField val type: DnsType,
    @JvmField var enabled: Boolean
)
