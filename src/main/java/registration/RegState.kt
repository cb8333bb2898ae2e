package registration

/**
 * Outcome of the last registration request as the phone and SMS pages react to it.
 */
enum class RegState {
    OK,
    REQUESTED,
    RESENT,
    BAD_CODE,
    BAD_USER,
    BLOCKED,
    REGISTERED,
    ERROR
}
