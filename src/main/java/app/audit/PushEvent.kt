package app.audit

/** A push message received from the push server, with its [body]. */
class PushEvent(@JvmField val body: String?)
