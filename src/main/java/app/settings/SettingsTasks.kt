package app.settings

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.settings2.AppPaths
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * A background task with a failure branch (left) and a success branch (right); both branches run
 * on the main thread once the work is done on the given executor.
 */
class SettingsTask(private val work: () -> Unit) {
    private var left: (Throwable) -> Unit = {}
    private var right: (Unit) -> Unit = {}

    fun onLeft(action: (Throwable) -> Unit): SettingsTask = apply { left = action }

    fun onRight(action: (Unit) -> Unit): SettingsTask = apply { right = action }

    fun fork(executor: Executor, done: () -> Unit) {
        executor.execute {
            val main = Handler(Looper.getMainLooper())
            try {
                work()
                main.post { right(Unit) }
            } catch (e: Exception) {
                main.post { left(e) }
            }
            main.post { done() }
        }
    }
}

/** Shared executor for the settings screen's tasks. */
class TaskManager {
    companion object {
        private val executor: Executor = Executors.newSingleThreadExecutor()

        fun getExecutor(): Executor = executor
    }
}

/** Removes the installed VPN config file (user.vpnconfig). */
fun vpnCertRemoveTask(context: Context?): SettingsTask = SettingsTask {
    val configFile = File(AppPaths(context!!).vpnConfigPath)
    if (configFile.exists() && !configFile.delete()) {
        throw IllegalStateException("Cannot delete ${configFile.name}")
    }
}

fun toast(context: Context?, text: String?) {
    if (context != null) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
