/*
 * Shows the state of a connected USB accessory and of device-admin activation, and runs the USB
 * permission exchange. onResume subscribes to the view model's log lines and then either opens the
 * first attached accessory or requests permission for it. The answer comes back as a broadcast to
 * usbReceiver, which opens the accessory when permission is granted; a detach broadcast closes the
 * accessory and finishes. View-model events set the status text and icon. When
 * activationStatus.debugEnabled emits true, admin rights are requested if needed and the screen
 * finishes. onDestroy unregisters the receiver, resets an unfinished ACTIVATING_DEVICE_ADMIN state
 * and disposes the activation subscription, while onPause disposes the log subscription.
 */
package ru.meldator.vipnetandroidclient.ui.awp

import app.apk.ActivationState
import activation.ActivationStateMachine
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import databinding.ActivityAdkBinding
import policies2.AppCore
import policies2.PoliciesUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.slf4j.LoggerFactory
import app.apk.PoliciesManager
import ru.meldator.vipnetandroidclient.R
import app.usb.UsbAccessoryController
import app.binaries.ResourceUtils

class AdkActivity : AppCompatActivity() {
    lateinit var binding: ActivityAdkBinding
    /** The apply-changes progress dialog while one is shown (MultiHandler shows and drops it). */
    @JvmField var applyChangesDialog: policies.ApplyChangesDialog? = null

    private lateinit var policyHelper: PoliciesManager

    private val viewModel: UsbAccessoryController by viewModels()

    /**
     * The broadcast PendingIntent passed to UsbManager.requestPermission. Its action matches the
     * receiver filter registered in onCreate, which is how the answer reaches usbReceiver.
     */
    private lateinit var mPermissionIntent: PendingIntent

    // Set while a USB permission request is pending
    private var permissionRequested = false

    /**
     * Shared activation holder. Its debugEnabled stream drives finishing, and its logSink state
     * picks the status text and is reset in onDestroy.
     */
    @JvmField val activationStatus = AppCore.holder.getInstance()
    private lateinit var adminActivationDisposable: Disposable

    /**
     * The subscription to the view model's log lines. It exists only between onResume and onPause.
     */
    private var logDisposable: Disposable? = null

    private val usbPermissionLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                LOG.debug("${this@AdkActivity} onActivityResult(${result.resultCode}, ${result.data})")
            }

    /**
     * Receives the USB permission result and the accessory detached event.
     */
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            LOG.debug("${this@AdkActivity} Action: $action")

            if ("com.meldator.caltalio.action.USB_PERMISSION" == action) {
                // Inside the receiver object, this is usbReceiver itself. onResume locks the same
                // object, so both guard permissionRequested with one monitor.
                synchronized(this) {
                    val accessory = intent.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY)
                    LOG.debug("${this@AdkActivity} Accessory: $accessory")

                    // Opens the accessory only when the accessory extra is present and the grant
                    // flag is true. A missing flag defaults to false, which counts as denied.
                    if (accessory != null && intent.getBooleanExtra(
                                    UsbManager.EXTRA_PERMISSION_GRANTED, false
                            )
                    ) {
                        getUsbViewModel().openAccessory(accessory)
                    } else {
                        LOG.debug("Permission denied for accessory $accessory")
                    }
                    // Cleared whatever the outcome, so a later onResume may request permission
                    // again.
                    permissionRequested = false
                }
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED == action) {
                val accessory = intent.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY)
                LOG.debug("${this@AdkActivity} Detached: $accessory")
                // A detach broadcast that carries no accessory is ignored and the screen stays
                // open.
                if (accessory != null) {
                    // closes communication with the accessory
                    getUsbViewModel().closeAccessory()
                    this@AdkActivity.finish()
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        LOG.debug("$this onCreate")
        binding = ActivityAdkBinding.inflate(layoutInflater)

        setContentView(binding.root)
        policyHelper = PoliciesManager.getInstance(this)
        setFinishOnTouchOutside(false)

        val params = window.attributes
        // Sizes the window to 90% of the screen in each direction; for example, a 1080×2400
        // display gives a 972×2160 window.
        params.width = resources.displayMetrics.widthPixels * 9 / 10
        params.height = resources.displayMetrics.heightPixels * 9 / 10
        window.attributes = params


        // broadcast that delivers the USB permission result
        mPermissionIntent = PendingIntent.getBroadcast(
                this,
                0,
                Intent("com.meldator.caltalio.action.USB_PERMISSION").setPackage(packageName),
                PendingIntent.FLAG_MUTABLE
        )
        val filter = IntentFilter("com.meldator.caltalio.action.USB_PERMISSION")
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        registerReceiver(usbReceiver, filter)

        if (!PoliciesUtil.isSupportedDevice()) {
            binding.subtitle.visibility = View.GONE
            binding.footer.visibility = View.GONE
            binding.caption.visibility = View.GONE
            binding.title.visibility = View.GONE
        }

        // A true emission requests admin rights only if they are not already active, then finishes
        // the screen. A false emission does nothing.
        adminActivationDisposable = activationStatus.debugEnabled
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { enable ->
                    if (enable!!) {
                        if (!policyHelper.isAdminActive()) {
                            policyHelper.requestAdminPermissions()
                        }

                        runOnUiThread { finish() }
                    }
                }

        getUsbViewModel().events.observe(this) { state ->
            LOG.debug("$this updateState: $state")

            // A null state means the accessory is gone. The screen shows detached status, a plain
            // icon and the unplug-to-close message.
            if (state == null) {
                binding.policiesActivation.text = getString(R.string.usb_accessory_detached)
                binding.policiesActivationIcon.setImageDrawable(this@AdkActivity.getStatusIcon(false))
                binding.message.text = getString(R.string.unplug_usb_to_close)
                binding.message.visibility = View.VISIBLE
            } else {
                val isActive: Boolean = policyHelper.isAdminActive()
                // Text priority: an active admin first, then the ACTIVATING_DEVICE_ADMIN state,
                // and otherwise the generic activation text. The icon is green only when the admin
                // is active.
                val detailsText: String = getString(
                        when {
                            isActive -> {
                                R.string.device_admin_active
                            }

                            activationStatus.logSink.getState() == ActivationState.ACTIVATING_DEVICE_ADMIN -> {
                                R.string.activating_device_admin
                            }

                            else -> {
                                R.string.activation
                            }
                        }
                )

                binding.policiesActivation.text = detailsText
                binding.policiesActivationIcon.setImageDrawable(this@AdkActivity.getStatusIcon(isActive))
            }
        }
    }

    override fun onDestroy() {
        LOG.debug("$this onDestroy")

        unregisterReceiver(usbReceiver)

        // device admin activation was left unfinished
        if (activationStatus.logSink.getState() == ActivationState.ACTIVATING_DEVICE_ADMIN) {
            ActivationStateMachine.LOG.debug("deviceAdminRequestFailed")
            // Returns the state machine to INITIAL and turns debugEnabled off, so a later
            // activation starts over instead of staying half done.
            activationStatus.logSink.changeState(ActivationState.INITIAL, "deviceAdminRequestFailed")
            activationStatus.setDebugEnabled(false)
        }

        // Safe to call only because onCreate always assigns this lateinit subscription.
        adminActivationDisposable.dispose()
        getUsbViewModel()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        LOG.debug("$this onPause")

        // Dropped on pause and recreated in onResume, so the message view is updated only while
        // the screen is in the foreground.
        ResourceUtils.dispose(logDisposable)
        logDisposable = null
    }

    override fun onResume() {
        super.onResume()

        LOG.debug("$this onResume")

        logDisposable = getUsbViewModel().logSubject.share()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { logLine -> binding.message.text = logLine }

        val usbViewModel = getUsbViewModel()

        val usb = usbViewModel.usbManager
        // Only the first listed accessory is considered; a null list means none is attached.
        val accessory: UsbAccessory? = usb.accessoryList?.get(0)
        // If permission is already held, the accessory is opened at once and no request is made.
        // Otherwise the manager and accessory are paired for a request.
        val permissionRequest: Pair<UsbManager, UsbAccessory>? = if (accessory != null) {
            if (!usbViewModel.usbManager.hasPermission(accessory)) {
                Pair(usbViewModel.usbManager, accessory)
            } else {
                usbViewModel.openAccessory(accessory)
                null
            }
        } else {
            UsbAccessoryController.logger.debug("mAccessory is null")
            null
        }
        // The flag, checked under the receiver's lock, blocks a second request while one is
        // pending. For example, the system permission dialog pauses and resumes this screen before
        // the broadcast arrives, and without the flag that resume would ask again.
        permissionRequest?.let { (usbManager, usbAccessory) ->
            synchronized(usbReceiver) {
                if (!permissionRequested) {
                    usbManager.requestPermission(usbAccessory, mPermissionIntent)
                    permissionRequested = true
                }
            }
        }
    }

    /** The status icon, for the Java status callback (MultiHandler kind 15). */
    fun J(active: Boolean): Drawable? = getStatusIcon(active)

    private fun getStatusIcon(active: Boolean): Drawable? {
        return AppCompatResources.getDrawable(
                this,
                if (active) R.drawable.ic_success_green else R.drawable.ic_circle_24
        )
    }

    private fun getUsbViewModel(): UsbAccessoryController {
        return viewModel
    }

    /**
     * Does not call super, so Back never closes the screen. The toast tells the user to unplug the
     * USB, which finishes the screen through the detach broadcast.
     */
    override fun onBackPressed() {
        Toast.makeText(this, getText(R.string.unplug_usb_to_close), Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmField val LOG = LoggerFactory.getLogger(AdkActivity::class.java)
    }
}
