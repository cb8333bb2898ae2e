package app.audit

import android.app.Activity
import android.os.Process

/** Ends the application: finishes the given activity's task and kills the process. */
object AppTerminator {
    @JvmStatic
    fun terminate(activity: Activity?) {
        activity?.finishAffinity()
        Process.killProcess(Process.myPid())
    }
}
