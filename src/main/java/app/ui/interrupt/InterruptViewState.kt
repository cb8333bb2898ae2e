package app.ui.interrupt

/**
 * What the interrupt screen shows; it has no content of its own beyond being the current screen.
 */
object InterruptViewState {
    override fun toString(): String = "InterruptViewState"
}
