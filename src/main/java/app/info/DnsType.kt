package app.info

/**
 * Kind of a DNS server entry: its ordinal is the R8 "type - 1" code (1 public, 2 DHCP, 3 private).
 */
enum class DnsType {
    PUBLIC, DHCP, PRIVATE
}
