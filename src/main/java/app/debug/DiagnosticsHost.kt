/*
 * Lets the hosting activity supply the DebugMenuActions used by DiagnosticsFragment.
 */
package app.debug

interface DiagnosticsHost {
    fun getController(): DebugMenuActions
}
