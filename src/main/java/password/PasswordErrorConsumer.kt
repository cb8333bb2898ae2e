package password

import io.reactivex.functions.Action
import ru.meldator.vipnetandroidclient.ui.password.BasePasswordFragment

/**
 * Runs when the lock countdown completes: input is allowed again and the countdown message is
 * cleared.
 */
class PasswordErrorConsumer(val host: BasePasswordFragment) : Action {

    override fun run() {
        host.onCountdownComplete()
    }
}
