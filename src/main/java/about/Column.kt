package about

import android.app.Activity
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity

/**
 * Screens that ActivityRouter opens, each with its activity.
 */
enum class Column(val activity: Class<out Activity>) {
    /** The debug pages with the log viewer. */
    DebugViewer(DebugActivity::class.java)
}
