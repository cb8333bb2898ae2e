/*
 * Logs a picked upgrade level, stores it and refreshes the fragment's text.
 */
package app.debug

class UpgradeLevelListener(private val fragment: DebugFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.logger.debug("USER: set upgrade level to {}", p1)
        fragment.prefs.setUpgradeLevel(p1)
        fragment.refreshUpgradeLevelText()
    }
}
