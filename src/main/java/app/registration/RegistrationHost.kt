package app.registration

/** The activity hosting the registration screens; its fragments ask it to start registration again. */
interface RegistrationHost {

    fun retryRegistration()
}
