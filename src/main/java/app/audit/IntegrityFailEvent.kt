package app.audit

/** The integrity check failed; [source] names where. */
class IntegrityFailEvent(@JvmField val source: String?)
