package app.scheduler

import android.content.Context
import android.os.Bundle
import org.acra.config.CoreConfiguration
import org.acra.sender.ReportSender
import org.acra.sender.SendingConductor

/**
 * Finds the configured report senders and sends the pending reports (the crash-report library's
 * sending conductor); getSenders picks the senders that run in the foreground or in a job.
 */
class ReportCollector(val context: Context, val config: CoreConfiguration, val mode: Int) {

    fun getSenders(foreground: Boolean): List<ReportSender> =
        ReportSender.loadSenders(context, config).filter { it.requiresForeground() == foreground }

    fun sendReports(foreground: Boolean, extras: Bundle) {
        SendingConductor(context, config).sendReports(foreground, extras)
    }
}
