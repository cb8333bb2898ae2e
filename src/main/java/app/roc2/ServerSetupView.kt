package app.roc2

import mvp.ViewContract
import s8.k_2

/**
 * Screen contract: input streams in, ServerCheckState rendered out.
 */
interface ServerSetupView : ViewContract<ServerCheckState> {
    fun toolbarNavigation(): k_2<Any>
    fun serverChecks(): k_2<ServerEntry>
    fun continueClicks(): k_2<Unit>
    fun serverResults(): k_2<ServerEntry>
}
