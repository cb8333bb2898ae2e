package app.status

/**
 * Unwraps the payload of a status result (a StatusInfo) handed back by a lookup.
 */
interface StatusMapper {
    fun unwrapResult(result: Any?): Any?
}
