package app.errors

/**
 * Unchecked wrapper for a failure that leaves an object in an unusable state, e.g. a file lock
 * that could not be taken or released.
 */
class InvalidStatusException(cause: Throwable) : RuntimeException(cause)
