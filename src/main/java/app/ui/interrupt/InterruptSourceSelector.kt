package app.ui.interrupt

import io.reactivex.Observable
import mvp.Presenter
import mvp.ViewContract
import roc.download.DstDownloadSource

/**
 * Picks a stream that interrupts or leaves a roll-out-center page from its view contract, by kind:
 * INTERRUPTS reads the download screen's keysResult (a DstDownloadSource), CANCEL_CLICKS and
 * INTERRUPT_CLICKS read the interrupt screen's cancel and interrupt clicks (an InterruptView).
 */
class InterruptSourceSelector(@JvmField val kind: Int) : Presenter.Selector {

    companion object {
        @JvmField
        val INTERRUPTS = InterruptSourceSelector(0)

        @JvmField
        val CANCEL_CLICKS = InterruptSourceSelector(1)

        @JvmField
        val INTERRUPT_CLICKS = InterruptSourceSelector(2)
    }

    override fun select(contract: ViewContract<*>): Observable<*> {
        return when (kind) {
            0 -> (contract as DstDownloadSource).keysResult()
            1 -> (contract as InterruptView).cancel()
            else -> (contract as InterruptView).interruptClicks()
        }
    }
}
