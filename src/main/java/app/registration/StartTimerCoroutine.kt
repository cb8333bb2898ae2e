package app.registration

import kotlinx.coroutines.delay

// counts the seconds left down from 120 to 0, then cancels the registration job
internal class StartTimerCoroutine(private val viewModel: RegistrationViewModel) {
    suspend fun run() {
        // Post-decrement from 121 gives 121 ticks, publishing 120 down to 0.
        var seconds = 121
        while (seconds-- > 0) {
            // Logs the value from the previous tick, before this update.
            viewModel.logger.debug("timer: seconds left: ${viewModel.secondsLeft.value} ...")
            delay(1000)
            viewModel.secondsLeft.value = seconds
        }
        viewModel.registrationJob?.cancel()
    }
}
