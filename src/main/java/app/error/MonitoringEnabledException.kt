package app.error

/**
 * Thrown while applying a sync response when a task switches monitoring on: the response's
 * remaining tasks are not forwarded and no sync data is returned.
 */
class MonitoringEnabledException : RuntimeException()
