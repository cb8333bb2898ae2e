/*
 * Saves a picked time difference as a long under "timediff", passes it to the core when one
 * exists, then refreshes the fragment's text.
 */
package app.debug

import ru.meldator.vipnetandroid.core.AppSettings

class TimeDiffListener(private val fragment: DebugFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.logger.debug("USER: set timediff to {}", p1)
        val prefs = fragment.iplirPrefs
        val timeDiff = p1.toLong()
        prefs.prefs.edit().putLong("timediff", timeDiff).apply()
        // When AppSettings.core is null, only the stored preference changes.
        AppSettings.core?.setTimeDiff(timeDiff)

        fragment.refreshTimediffText()
    }
}
