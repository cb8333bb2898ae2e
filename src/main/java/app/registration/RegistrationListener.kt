/*
 * Callbacks a registration flow invokes on step changes, phone requests and errors.
 */
package app.registration

interface RegistrationListener {

    fun onStepChanged()

    fun onPhoneRequired()
    fun onRegistrationError()

}
