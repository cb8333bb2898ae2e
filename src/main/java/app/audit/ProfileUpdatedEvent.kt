package app.audit

/** The active profile changed. */
class ProfileUpdatedEvent
