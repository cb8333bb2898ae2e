package app.ui

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import app.dispatch2.UiActionRunnable
import androidx.appcompat.app.AppCompatActivity
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

/**
 * Subclasses implement runImport; uri is assigned in onCreate only when the intent carries data.
 */
abstract class UriImportActivity : AppCompatActivity() {
    /**
     * Stays uninitialised when onCreate finishes early; reading it then throws.
     */
    lateinit var uri: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = this.intent
        // A missing intent or data URI finishes the activity and leaves uri unset.
        if (intent == null) {
            LOG.error("Null intent")
            this.finish()
            return
        }
        val uri = intent.data
        if (uri == null) {
            LOG.error("Null dst URI")
            this.finish()
            return
        }
        this.uri = uri
        LOG.trace("URI: {}", uri)
    }

    abstract fun runImport()
    /**
     * Logs the resolved message, shows it as a long toast, then closes the activity.
     */
    fun showImportCancelled(messageRes: Int) {
        LOG.info("Importing cancelled: {}", getString(messageRes))
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show()
        this.finish()
    }

    final override fun onDestroy() {
        super.onDestroy()
        val app = this.applicationContext as CaltaLioClientApp
        app.component.track(this, javaClass.simpleName)
    }

    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1165 is handled; any other code is logged as an error.
        if (requestCode == 1165) {
            android.support.v4.media.a_2.d(this, permissions,
                    Runnable { runImport() },
                    UiActionRunnable(this, 3))
        } else {
            LOG.error("Unhandled permission request: {}", requestCode)
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(UriImportActivity::class.java)
    }
}
