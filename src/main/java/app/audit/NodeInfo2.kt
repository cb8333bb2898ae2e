package app.audit

/** A licence notice to show ([active]) or to take down, with its [text]. */
class NodeInfo2(@JvmField val active: Boolean, @JvmField val text: String?)
