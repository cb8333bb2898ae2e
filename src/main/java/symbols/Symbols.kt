package symbols

/**
 * Marker values stored in place of real ones (as kotlinx-coroutines' internal NULL symbol).
 */
object Symbols {
    /** Stands for a null value inside a state slot. */
    @JvmField
    val NULL = Any()
}
