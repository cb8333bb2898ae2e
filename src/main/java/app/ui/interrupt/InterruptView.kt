package app.ui.interrupt

import io.reactivex.Observable
import mvp.ViewContract

/**
 * The roll-out-center interrupt screen as its presenter sees it: the cancel (back or cancel
 * button) and interrupt click streams, and the state to show.
 */
interface InterruptView : ViewContract<InterruptViewState> {
    fun cancel(): Observable<Any?>

    fun interruptClicks(): Observable<Unit>

    fun render(viewState: InterruptViewState)
}
