/*
 * Shows one panel per KeysetupPanel value, hiding those that are not available, and launches the
 * chosen panel's activity through one result launcher whose result goes to a SwitchCallback. The
 * start button is shown only when hasMultipleAvailable is false, and startKeySetup launches the
 * first available panel. The back button finishes the screen. startMainActivity opens MainActivity
 * with CLEAR_TOP and closes this screen.
 */
package ru.meldator.vipnetandroidclient.ui.keysetup

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.dispatch3.SwitchCallback
import app.lock.ClickHandler
import app.roc.RocActivity
import app.ui.AppUpdateActivity
import app.ui.DialogClickRouter
import install.KeysetupPanel
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.ui.main.MainActivity

/**
 * Key setup when no keys are installed: offers the available ways (download from the roll-out
 * centre, or a DST file) and opens the main screen once one of them finished.
 */
@Suppress("UNCHECKED_CAST")
class KeysetupActivity : AppUpdateActivity() {

    /**
     * Registered in a field initializer so that it exists before the activity is STARTED, which
     * registerForActivityResult requires.
     */
    private val childLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SwitchCallback(this, 18) as ActivityResultCallback<ActivityResult>)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_keysetup)
        for (panel in KeysetupPanel.values()) {
            val view = findViewById<View>(panel.panelId)!!
            // Hidden panels still get a click listener, but a view that is GONE cannot be tapped.
            view.visibility = if (panel.availability.isAvailable) View.VISIBLE else View.GONE
            view.setOnClickListener { startPanel(panel) }
        }
        findViewById<View>(R.id.keysetup_start_button)!!.apply {
            // With several panels available the user taps one directly; the single start button
            // appears only when one or none is available.
            visibility = if (KeysetupPanel.hasMultipleAvailable()) View.GONE else View.VISIBLE
            setOnClickListener(ClickHandler(this@KeysetupActivity, 7))
        }
        findViewById<View>(R.id.keysetup_back_button)!!.setOnClickListener(DialogClickRouter(this, 8))
    }

    override fun getRootView(): View? = findViewById(R.id.keysetup_root)

    /** Starts the first way of key setup that is available. */
    fun startKeySetup() {
        val panel = KeysetupPanel.values().firstOrNull { it.availability.isAvailable }
        // If only MANUAL is available, firstOrNull returns it and ManualKeysetupActivity is
        // launched; if nothing is available, nothing is launched and only a warning is logged.
        if (panel == null) {
            LOG.warn("No key setup option is available")
            return
        }
        startPanel(panel)
    }

    private fun startPanel(panel: KeysetupPanel) {
        LOG.debug("USER: key setup {}", panel)
        // This when is an expression, so it must cover every KeysetupPanel value; a new panel
        // needs a target activity here.
        val target = when (panel) {
            KeysetupPanel.ROC -> RocActivity::class.java
            KeysetupPanel.MANUAL -> ManualKeysetupActivity::class.java
        }
        childLauncher.launch(Intent(this, target))
    }

    fun onBackClicked() {
        LOG.debug("USER: back from key setup")
        finish()
    }

    fun startMainActivity() {
        // If MainActivity is already in the task, the activities above it are cleared instead of
        // another copy being stacked on top.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    companion object {
        @JvmField
        val LOG: Logger = LoggerFactory.getLogger(KeysetupActivity::class.java)

        @JvmField
        val logger: Logger = LOG
    }
}
