/*
 * Applies a newly chosen maximum log size for LoggingFragment. A changed value of at least 1 is
 * saved under "maxLogFileSizeMb", and the settings listener, if present, is told to reconfigure;
 * the label is then refreshed.
 */
package app.debug

class MaxLogSizeListener(val fragment: LoggingFragment) : (Int) -> Unit {
    override fun invoke(logMaxSize: Int) {
        fragment.log.debug("USER: set max log size mb to {}", logMaxSize)
        val prefs = fragment.iplirPrefs
        if (prefs.maxLogFileSizeMb != logMaxSize) {
            // Example: 0 throws before anything is saved, so the label is left unrefreshed, while
            // 1 is accepted.
            if (logMaxSize < 1) {
                throw IllegalStateException("Debug level must be greater than " + 1.toString())
            }
            prefs.prefs.edit().putInt("maxLogFileSizeMb", logMaxSize).apply()
            prefs.listener?.reconfigure()
        }
        fragment.updateMaxLogSizeText()
    }
}
