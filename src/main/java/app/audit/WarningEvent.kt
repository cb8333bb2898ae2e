package app.audit

/** A warning to show ([active]) or to take down, with its [text]. */
class WarningEvent(@JvmField val active: Boolean, @JvmField val text: String?)
