/*
 * Setter for a new ALG trace mask. It logs the value, stores it under "algTraceMask" in the
 * fragment's iplirPrefs, passes it to the core when one is set, and then refreshes the fragment's
 * log-level text.
 */
package app.debug

import ru.meldator.vipnetandroid.core.AppSettings

class TraceMaskSetter(private val fragment: LoggingFragment): (Int) -> Unit {
    override fun invoke(value: Int) {
        fragment.log.debug("USER: set alg trace mask to {}", value)
        // apply() writes the preference in the background and does not report failure.
        fragment.iplirPrefs.prefs.edit().putInt("algTraceMask", value).apply()
        AppSettings.log.debug("Set alg trace mask to {}", Integer.toHexString(value))
        // The safe call skips the core when AppSettings.core is null; the value is still saved
        // above.
        AppSettings.core?.setAlgTraceMask(value)
        fragment.updateLogLevelText()
    }
}
