package app.crashreport

import android.content.Context
import android.content.Intent
import config.CoreConfig
import data.ReportData
import org.acra.ACRA
import org.json.JSONException
import storage.loadJsonFix
import java.io.File
import java.io.IOException
import java.io.Serializable
import kotlin.Lazy

class ReportIntent(val context: Context, intent: Intent) {
    val config: CoreConfig
    val file: File
    val report: Lazy<ReportData>

    init {
        val configIntent: Serializable? = intent.getSerializableExtra("REPORT_CONFIG")
        val fileIntent: Serializable? = intent.getSerializableExtra("REPORT_FILE")
        // Both extras must be there with these types, or construction fails with
        // IllegalArgumentException.
        if (configIntent !is CoreConfig || fileIntent !is File) {
            ACRA.log.e(ACRA.LOG_TAG, "Illegal or incomplete call of ${ReportIntent::class.java.simpleName}")
            throw IllegalArgumentException()
        }
        this.config = configIntent
        this.file = fileIntent
        // The file is parsed on first access. JSON errors come out as IOException, and a failed
        // parse is tried again on the next access.
        this.report = lazy {
            try {
                ReportData(loadJsonFix(file))
            } catch (e: JSONException) {
                throw IOException(e)
            }
        }
    }
}
