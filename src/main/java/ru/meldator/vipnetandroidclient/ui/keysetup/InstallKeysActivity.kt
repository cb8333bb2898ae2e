/*
 * Runs a key install driven by the status LiveData of InstallViewModel, which is observed through
 * a SwitchCallback. onInstallStateChanged reads the current status, shows the progress view, and
 * acts on PENDING, INSTALLED and ERROR. install runs the controller on a background thread named
 * InstallKeys and passes the results back on the UI thread through a DispatchCallback bound to the
 * view model. The key path travels in the EXTRA_KEY_PATH extra that createIntent sets.
 */
package ru.meldator.vipnetandroidclient.ui.keysetup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.dispatch2.DispatchCallback
import app.dispatch3.SwitchCallback
import install.InstallActivity
import install.InstallState2
import install.InstallViewModel
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import java.util.ArrayList

/**
 * Installs the DST file given in extra "keyPath" with the password already handed to the
 * controller. Result: RESULT_OK when installed, 1 for a wrong password, 2 for a bad DST (with
 * "badDstResultsExtra"), RESULT_CANCELED when left.
 */
@Suppress("UNCHECKED_CAST")
class InstallKeysActivity : InstallActivity() {

    private val viewModel: InstallViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install_keys)
        viewModel.status.observe(this, SwitchCallback(this, 17) as Observer<InstallState2>)
    }

    fun onInstallStateChanged() {
        val state = viewModel.status.value
        LOG.trace("Install state {}", state)
        // Progress is visible only in IN_PROGRESS; every other state, null included, hides it.
        findViewById<View>(R.id.install_keys_progress)!!.visibility =
            if (state == InstallState2.IN_PROGRESS) View.VISIBLE else View.GONE
        when (state) {
            InstallState2.PENDING -> install()
            InstallState2.INSTALLED -> {
                setResult(RESULT_OK)
                finish()
            }
            InstallState2.ERROR -> {
                // On ERROR, the view model's mode and intent become the result code and data
                // returned to the caller.
                setResult(viewModel.mode, viewModel.intent)
                finish()
            }
            else -> {}
        }
    }

    private fun install() {
        val keyPath = intent.getStringExtra(EXTRA_KEY_PATH)
        // Without a key path the screen cancels at once and the status is left as it is, so no
        // install thread starts.
        if (keyPath == null) {
            LOG.error("No key path given")
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        // Setting IN_PROGRESS before the thread starts moves the status off PENDING, so a later
        // call of onInstallStateChanged falls into the empty branch and does not start a second
        // install.
        viewModel.status.value = InstallState2.IN_PROGRESS
        val controller = viewModel.controller
        Thread({
            val results = controller.install(keyPath, controller.credentials)
            // The install runs off the main thread; its result array is copied into an ArrayList
            // and passed on from the UI thread.
            runOnUiThread { DispatchCallback(viewModel, 25).accept(ArrayList(results.asList())) }
        }, "InstallKeys").start()
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(InstallKeysActivity::class.java)
        const val EXTRA_KEY_PATH = "keyPath"

        @JvmField
        val companion = this

        @JvmStatic
        fun createIntent(context: Context, keyPath: String?): Intent =
            Intent(context, InstallKeysActivity::class.java).putExtra(EXTRA_KEY_PATH, keyPath)
    }
}
