package app.ui.interrupt

import app.connection2.ViewUpdateCallback
import app.dst.DstCallbacks
import app.roc.RocFlowController
import app.roc.RocPage
import io.reactivex.Observable
import mvp.Presenter

/**
 * Presenter of the roll-out-center interrupt screen. Cancel returns the flow to the page it left
 * (ViewUpdateCallback kind 4); interrupt drops the enrolment and starts over at the server page.
 */
class InterruptPresenter(flowController: RocFlowController) :
    Presenter<InterruptViewState, InterruptView>(flowController) {

    override fun bindIntents() {
        val returnToPage = ViewUpdateCallback(this, 4)
        intent(InterruptSourceSelector.CANCEL_CLICKS).subscribe { returnToPage.accept(it) }
        intent(InterruptSourceSelector.INTERRUPT_CLICKS).subscribe {
            (controller as RocFlowController).setPage(RocPage.PAGE_SERVER, true)
        }
        subscribeViewState(Observable.just(InterruptViewState), DstCallbacks.VARIANT_0)
    }

    override fun initialViewState(): InterruptViewState = InterruptViewState
}
