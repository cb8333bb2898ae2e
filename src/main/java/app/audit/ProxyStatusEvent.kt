package app.audit

/** The proxy went up ([isUp]) or down; [message] is the warning to show. */
class ProxyStatusEvent(@JvmField val isUp: Boolean, @JvmField val message: String?)
