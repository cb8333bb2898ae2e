/*
 * Wraps an intent that asks for a crash report to be handled. The constructor checks the
 * configuration and report-file extras, and the report data is parsed from that file only when it
 * is first read.
 */
package app.crashreport

import android.content.Context
import android.content.Intent
import org.acra.config.CoreConfiguration as CoreConfig
import org.acra.data.CrashReportData as ReportData
import org.acra.ACRA
import org.json.JSONException
import org.acra.file.CrashReportPersister
import java.io.File
import java.io.IOException
import java.io.Serializable
import kotlin.Lazy

class ReportIntent(@JvmField val context: Context, intent: Intent) {
    @JvmField val config: CoreConfig
    @JvmField val reportFile: File
    @JvmField val reportData: Lazy<ReportData>

    /** The crash report file this intent names. */
    fun getFile(): File = reportFile

    init {
        val configIntent: Serializable? = intent.getSerializableExtra("REPORT_CONFIG")
        val fileIntent: Serializable? = intent.getSerializableExtra("REPORT_FILE")
        // A missing extra (null) or one of the wrong type is logged and rejected, so any built
        // instance has both fields set.
        if (configIntent !is CoreConfig || fileIntent !is File) {
            ACRA.log.e(ACRA.LOG_TAG, "Illegal or incomplete call of ${ReportIntent::class.java.simpleName}")
            throw IllegalArgumentException()
        }
        this.config = configIntent
        this.reportFile = fileIntent
        // Parsing runs on first access, and JSON errors come out of that read as IOException.
        this.reportData = lazy {
            try {
                CrashReportPersister().load(reportFile)
            } catch (e: JSONException) {
                throw IOException(e)
            }
        }
    }
}
