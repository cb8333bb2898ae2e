package about

import android.content.Context
import android.content.Intent
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

/**
 * Opens a screen from places that hold no activity: navigateTo(column).start().
 */
object ActivityRouter {

    /** A pending navigation to one screen. */
    class Navigation(private val context: Context, val intent: Intent) {
        /** Starts the screen as a new task of the application context. */
        fun start() {
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun navigateTo(column: Column): Navigation {
        val context: Context = CaltaLioClientApp.instance
        val intent = Intent(context, column.activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return Navigation(context, intent)
    }
}
