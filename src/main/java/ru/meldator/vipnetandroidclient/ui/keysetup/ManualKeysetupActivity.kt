/*
 * Keeps its flow state in four stateProperty delegates: the screen name, the password error, the
 * DST Uri and the DST path. They are read and written through the KProperty array in the
 * companion. A file reaches showPasswordDialog either from the launching intent's data on first
 * creation, or from SearchDstActivity through handleResult. showPasswordDialog stores the Uri,
 * path and error and then launches PasswordActivity. Three result launchers are registered, for
 * install, file search and password, and each is routed to its own dispatcher object.
 */
package ru.meldator.vipnetandroidclient.ui.keysetup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.dispatch.CallbackDispatcher
import app.dispatch2.DispatchCallback
import app.dispatch2.MultiHandler
import app.lock.ClickHandler
import app.ui.AppUpdateActivity
import install.UiTask
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.ui.keysetup.search.SearchDstActivity
import ru.meldator.vipnetandroidclient.ui.password.PasswordActivity
import kotlin.reflect.KProperty

/**
 * Key setup from a DST file: the file comes with the intent data or is picked on storage, its
 * password is asked, then InstallKeysActivity installs it. A wrong password asks again, a bad DST
 * shows its errors.
 */
@Suppress("UNCHECKED_CAST")
class ManualKeysetupActivity : AppUpdateActivity() {

    enum class Screen {
        START,
        FILE_SELECTOR
    }

    /**
     * Holds the Screen as its name String rather than as the enum value; showScreen stores
     * screen.name.
     */
    @JvmField
    val screenDelegate = stateProperty(Screen.START.name)

    @JvmField
    val errorDelegate = stateProperty<String?>(null)

    @JvmField
    val uriDelegate = stateProperty<Uri?>(null)

    @JvmField
    val keyPath = stateProperty<String?>(null)

    /**
     * Each accessor passes its own entry of properties by index, 0 to 3 in declaration order;
     * reordering that array would make the accessors use other entries and fail their casts.
     */
    private var screenName: String
        get() = screenDelegate.getValue(properties[0]) as String
        set(value) = screenDelegate.setValue(properties[0], value)

    private var passwordError: String?
        get() = errorDelegate.getValue(properties[1]) as String?
        set(value) = errorDelegate.setValue(properties[1], value)

    private var dstUri: Uri?
        get() = uriDelegate.getValue(properties[2]) as Uri?
        set(value) = uriDelegate.setValue(properties[2], value)

    private var dstPath: String?
        get() = keyPath.getValue(properties[3]) as String?
        set(value) = keyPath.setValue(properties[3], value)

    /** Installs the keys; its result is handled by DispatchCallback kind 26. */
    @JvmField
    val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DispatchCallback(this, 26) as ActivityResultCallback<ActivityResult>)

    private val fileLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MultiHandler(this, 18) as ActivityResultCallback<ActivityResult>)

    private val passwordLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CallbackDispatcher(this, 19) as ActivityResultCallback<ActivityResult>)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_manual_keysetup)
        findViewById<View>(R.id.manual_keysetup_button)!!.setOnClickListener(ClickHandler(this, 8))
        // Only on first creation: after a recreation the bundle is non-null, so the intent's Uri
        // does not open the password screen a second time.
        if (bundle == null) {
            val data = intent.data
            if (data != null) {
                showPasswordDialog(data, null)
            }
        }
    }

    override fun getRootView(): View? = findViewById(R.id.manual_keysetup_root)

    fun showScreen(screen: Screen) {
        screenName = screen.name
        // START only records the name; FILE_SELECTOR also launches the file search, whose result
        // comes back through fileLauncher.
        if (screen == Screen.FILE_SELECTOR) {
            fileLauncher.launch(Intent(this, SearchDstActivity::class.java))
        }
    }

    /** Result of the DST file search. */
    fun handleResult(resultCode: Int, data: Intent?) {
        LOG.trace("Search DST result: {}", resultCode)
        // The screen goes back to START on every result, cancelled ones included, before the
        // result code is checked.
        screenName = Screen.START.name
        if (resultCode != RESULT_OK) {
            return
        }
        val uri = data?.data
        if (uri == null) {
            // An OK result with no Uri is reported with a UiTask message instead of opening the
            // password step.
            runOnUiThread(UiTask("DST file is not chosen", this, 0))
            return
        }
        showPasswordDialog(uri, null)
    }

    /** Asks the DST password for the file; error is shown above the field when given. */
    fun showPasswordDialog(uri: Uri?, error: String?) {
        dstUri = uri
        // The path comes from the Uri itself, so for a content Uri it is the provider's path and
        // not necessarily a file system path; a null Uri gives a null path.
        dstPath = uri?.path
        passwordError = error
        // The error is kept in the saved state and is also handed to PasswordActivity, together
        // with the key setup password hint.
        passwordLauncher.launch(PasswordActivity.createIntent(this, error, R.string.keysetup_password_hint))
    }

    /** The install result in the form an observer of the key setup gets it. */
    fun onKeysetupResult(resultCode: Int, data: Intent?) {
        LOG.trace("Keysetup result: {}", resultCode)
        // Each call makes a new DispatchCallback of the same kind the install launcher uses, so a
        // result fed in here is handled as an install result would be.
        DispatchCallback(this, 26).onActivityResult(ActivityResult(resultCode, data))
    }

    companion object {
        @JvmField
        val LOG: Logger = LoggerFactory.getLogger(ManualKeysetupActivity::class.java)

        @JvmField
        val logger: Logger = LOG

        @JvmField
        val LOGGER: Logger = LOG

        /** Names of the saved-state entries: screen, password error, DST Uri, DST path. */
        @JvmField
        val properties: Array<KProperty<*>> = arrayOf(
            ManualKeysetupActivity::screenName,
            ManualKeysetupActivity::passwordError,
            ManualKeysetupActivity::dstUri,
            ManualKeysetupActivity::dstPath
        )

        @JvmField
        val PROPERTIES: Array<KProperty<*>> = properties

        @JvmField
        val delegatedProperties: Array<KProperty<*>> = properties
    }
}
