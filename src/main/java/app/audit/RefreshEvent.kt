package app.audit

/** Asks the screens to refresh; [type] names what changed. */
class RefreshEvent(@JvmField val type: Int)
