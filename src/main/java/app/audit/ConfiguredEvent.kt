package app.audit

/** The VPN configuration finished; [success] tells whether it worked. */
class ConfiguredEvent(@JvmField val success: Boolean)
