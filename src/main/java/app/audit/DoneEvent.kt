package app.audit

/** A service step of [type] finished; [details] is what it handed on. */
class DoneEvent(@JvmField val type: Int, @JvmField val details: Any?)
