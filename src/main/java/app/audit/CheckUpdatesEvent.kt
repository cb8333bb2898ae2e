package app.audit

/** Asks for a check of application updates. */
class CheckUpdatesEvent
