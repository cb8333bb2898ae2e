/*
 * Lists the event streams the server setup page gives its presenter, which renders
 * ServerCheckState back.
 */
package app.roc2

import mvp.ViewContract
import io.reactivex.Observable

interface ServerSetupView : ViewContract<ServerCheckState> {
    fun toolbarNavigation(): Observable<Any>
    fun serverChecks(): Observable<ServerEntry>
    fun continueClicks(): Observable<Unit>
    fun serverResults(): Observable<ServerEntry>
}
