/*
 * Submits the SMS code for verification: passes it to the registrar store, reads a token back, and
 * authenticates with the phone, device key and that token. A reply of "01" or "09", or one the
 * store does not return unchanged, sets SERVER_ERROR; any exception sets NETWORK_ERROR; otherwise
 * the state becomes REGISTERED.
 */
package app.registration

import ld.RegistrarStore

// REST interaction for verification code/register check
internal class CompleteRegistrationCoroutine(private val viewModel: RegistrationViewModel) {
    suspend fun run() {
        var serverResult = ""
        var registered = false
        try {
            viewModel.registrar.store.process(11, viewModel.smsCode)
            val actionToken = RegistrarStore.read(viewModel.registrar.store, 4)
            viewModel.core.logAudit("Registration: Sending verification code")

            // A null reply becomes an empty string, which the audit branch below treats the same
            // as a failed request.
            serverResult = viewModel.restApi.authenticate(
                viewModel.registrar.phone,
                viewModel.registrar.deviceKey,
                actionToken
            ) ?: ""
            viewModel.logger.debug("Complete registration result: $serverResult")
            if (serverResult == "01") {
                viewModel.state.value = RegistrationStep.SERVER_ERROR
                return
            }
            if (serverResult == "09") {
                viewModel.state.value = RegistrationStep.SERVER_ERROR
                return
            }

            // The registrar store has to give back the server's result unchanged
            if (viewModel.registrar.store.process(5, serverResult) != serverResult) {
                viewModel.logger.error("Registration verification failed!")
                viewModel.state.value = RegistrationStep.SERVER_ERROR
                return
            }
            registered = true
            viewModel.logger.debug("Registration complete!")
            viewModel.state.value = RegistrationStep.REGISTERED
        } catch (e: Exception) {
            viewModel.state.value = RegistrationStep.NETWORK_ERROR
        }
        // Reached only after success or a caught exception; serverResult is still empty if the
        // exception came before a reply arrived.
        if (registered) {
            viewModel.core.logAudit("Registration: completed")
        } else {
            if (serverResult == "") {
                viewModel.core.logAudit("Registration: request of verification code failed")
            } else {
                viewModel.core.logAudit("Registration: verification code check failed ($serverResult)")
            }
        }
    }
}
