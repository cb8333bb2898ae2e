package registration

import app.registration.RegistrationStep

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
    ERROR;

    companion object {
        /** The view model's registration step as the page state the pages react to. */
        @JvmStatic
        fun of(step: RegistrationStep?): RegState? = when (step) {
            null -> null
            RegistrationStep.SMS -> REQUESTED
            RegistrationStep.REGISTERED -> REGISTERED
            RegistrationStep.NETWORK_ERROR, RegistrationStep.SERVER_ERROR -> ERROR
            else -> OK
        }
    }
}
