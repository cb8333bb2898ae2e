package app.audit

/** Number of available application updates. */
class SyncEntity(@JvmField val count: Int)
