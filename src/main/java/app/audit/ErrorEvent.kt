package app.audit

/** An error [message] raised by [source]. */
class ErrorEvent(@JvmField val message: String?, @JvmField val source: String?)
