package app.ui.interrupt

import mvp.ViewState

/**
 * What the interrupt screen shows; it has no content of its own beyond being the current screen.
 */
object InterruptViewState : ViewState {
    override fun toString(): String = "InterruptViewState"
}
