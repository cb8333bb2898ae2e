/*
 * Screen that lets the user cancel or interrupt the ROC flow, acting as the InterruptView of an
 * InterruptPresenter. The presenter is built around the RocFlowController returned by
 * getPresenter(). cancel merges back presses with the cancel button, and interruptClicks exposes
 * the interrupt button.
 */
package app.ui.interrupt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.roc.RocFlowController
import mvp.BaseFragment
import mvp.Presenter
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import io.reactivex.Observable
import ui.binding.RocInterruptBinding
import com.jakewharton.rxbinding3.view.clicks

class RocInterruptFragment: BaseFragment(), InterruptView {

    companion object {
        private val logger = LoggerFactory.getLogger(
            RocInterruptFragment::class.java
        )!!
    }

    /**
     * Set in onCreateView; calling cancel or interruptClicks before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: RocInterruptBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RocInterruptBinding.bind(
            inflater.inflate(R.layout.roc_interrupt, container, false)
        )

        return binding.root
    }

    override fun createPresenter(): Presenter<*, *> {
        // The cast throws ClassCastException unless getPresenter() returns a RocFlowController.
        return InterruptPresenter(
            (getPresenter() as RocFlowController)
        )
    }

    override fun cancel(): Observable<Any?> {
        return Observable
            .merge(
                backPressEvents(),
                binding.rocCancelButton.clicks()
            )
    }

    /**
     * Rendering only logs the state; the layout is not updated from it.
     */
    override fun render(viewState: InterruptViewState) {
        logger.debug("render: {}", viewState)
    }

    override fun interruptClicks(): Observable<Unit> {
        return binding.rocInterruptButton.clicks()
    }
}
