/*
 * Hosts the ROC pages as fragments. The interactor decides the current page, and
 * setPresenterAttached creates or reuses a cached fragment for that page, then adds it to the
 * container or replaces the shown one. A caltalio-roc link from the launch intent or a new intent
 * is held in pendingRocUri until the server page's fragment is created; if the activity starts on
 * another page, the interruption page is requested first. The stopped flag, set in onStart and
 * onStop, decides whether page switches are committed. A newly created instance finishes the one
 * before it through a class-locked static reference, and the license screen's return finishes this
 * activity.
 */
package app.roc

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.Fragment
import app.connection.ResultCode
import app.dispatch2.MultiHandler
import app.connection.ServiceState
import app.ui.UiHelper
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.Utils
import ru.meldator.vipnetandroidclient.ui.keysetup.DstErrorsActivity
import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity
import ru.meldator.vipnetandroidclient.ui.mvx.OnBackPressedListener

class RocActivity : DstActivity() {
    /**
     * One fragment per page, created on the first visit and reused after that, so arguments such
     * as the link are attached only when a page's fragment is first built.
     */
    private var fragmentCache: MutableMap<RocPage, Fragment> = HashMap()
    /**
     * True outside onStart..onStop; while it is true, setPresenterAttached(false) updates
     * currentFragment but commits no replace transaction.
     */
    private var stopped = true

    var currentFragment: Fragment? = null
        private set

    /**
     * Decoded authority of the last caltalio-roc link. It stays set until the server page's
     * fragment is created, which either receives it as the rocUrlExtra argument or drops it.
     */
    private var pendingRocUri: String? = null
    private var showInterruption = false
    /**
     * Set once in onCreate from the main status; when true, onResume shows the keys-installed
     * dialog instead of re-syncing the fragment with the page.
     */
    private var hasDst = false

    private val dstErrorsLauncher = registerForActivityResult(StartActivityForResult()) { result ->
    }

    /**
     * Launched by handleResultIntent; a result code of RESULT_ERROR_SHOW_SUPPORT_INFO_ID sends
     * support info, and any other result goes to MultiHandler.
     */
    @JvmField val pageLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        when (result.resultCode) {
            RESULT_ERROR_SHOW_SUPPORT_INFO_ID -> interactor.sendSupportInfo(null, false)
            // the sign-in page's answer (AppAuth): cancelled -> server page, else the code exchange
            else -> MultiHandler(this, 11).onActivityResult(result)
        }
    }

    private val permissionLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        when (result.resultCode) {
            RESULT_ERROR_SHOW_SUPPORT_INFO_ID -> interactor.sendSupportInfo(null, false)
        }
    }

    /**
     * Any result from the license screen, whether accepted or not, finishes this activity.
     */
    private val licenseLauncher = registerForActivityResult(StartActivityForResult()) {
        finish()
    }

    /**
     * Показывает фрагмент текущей страницы ROC. Фрагменты кэшируются по страницам;
     * если для страницы нет фрагмента, Activity закрывается.
     * @param attached - true: фрагмент добавляется в контейнер (начальный показ),
     * false: фрагмент заменяется с добавлением в back stack, если Activity не остановлена
     */
    override fun setPresenterAttached(attached: Boolean) {
        val page = interactor.page
        LOG3.trace("Switch fragment({}): {}", page.name, if (attached) "initial" else "next")
        // A cached fragment is reused as is; the link handling below runs only when the page's
        // fragment is first created.
        currentFragment = fragmentCache[page]

        if (currentFragment == null) {
            currentFragment = page.factory?.createFragment()

            // A page with no factory, or whose factory returns null, ends the activity.
            if (currentFragment == null) {
                LOG3.debug("Finishing RocActivity (null fragment)")
                finish()
                return
            }

            if (!TextUtils.isEmpty(pendingRocUri)) {
                // The link goes to the server page only on the first attach or when coming from
                // the interruption page. Either way it is cleared here, so reaching the server
                // page by any other route discards it.
                if (RocPage.PAGE_SERVER == page) {
                    val fromPage = interactor.previousPage
                    if (attached || RocPage.PAGE_INTERRUPT == fromPage) {
                        val args = Bundle()
                        args.putString("rocUrlExtra", pendingRocUri)
                        currentFragment!!.arguments = args
                    }
                    pendingRocUri = null
                } else if (RocPage.PAGE_INTERRUPT != page && attached) {
                    interactor.goToInterrupt()
                }
            }

            fragmentCache[page] = currentFragment!!
        }

        // The first show adds the fragment without a back-stack entry; later switches replace it
        // and push an entry tagged with the fragment's simple class name.
        if (attached) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.container, currentFragment!!)
                    .commit()
        } else if (!stopped) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(
                            R.id.container,
                            currentFragment!!,
                            currentFragment!!.javaClass.simpleName
                    )
                    .addToBackStack(currentFragment!!.javaClass.simpleName)
                    .commit()
        }
    }

    override fun onBadDst(results: ArrayList<ResultCode?>) {
        // The interactor is switched to the server page before the error list screen is launched
        // with the received codes.
        interactor.setPage(RocPage.PAGE_SERVER, false)
        LOG3.error("Received dst errors: {}", results)
        dstErrorsLauncher.launch(DstErrorsActivity.createIntent(this, results))
    }

    /**
     * Получение ссылки из Intent Activity.
     * Для ссылки со схемой caltalio-roc сохраняется декодированный authority.
     */
    private fun readRocIntent() {
        val intent = this.intent
        if (intent != null) {
            val uri = intent.data
            // Only caltalio-roc links with a non-null encoded authority are taken. The authority
            // is percent-decoded, so a%2Fb becomes a/b and a plus sign becomes a space. On a
            // decode error the previously pending link is kept.
            if (uri != null && "caltalio-roc" == uri.scheme && uri.encodedAuthority != null) {
                try {
                    this.pendingRocUri =
                        URLDecoder.decode(uri.encodedAuthority, "UTF-8")
                } catch (ex: UnsupportedEncodingException) {
                    LOG3.error("Failed to decode URI", ex)
                } catch (ex: IllegalArgumentException) {
                    LOG3.error("Failed to decode URI", ex)
                }
            }
        }
    }

    override fun onBackPressed() {
        val fragment = currentFragment
        // A shown fragment that does not implement OnBackPressedListener swallows the back press;
        // the default handling runs only while no fragment is current.
        if (fragment != null) {
            if (fragment is OnBackPressedListener) {
                (fragment as OnBackPressedListener).onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        LOG3.debug("New instance of ROC activity created: " + Utils.getClassNameAndHashCode(this))

        // Locked on the class so that creation and destruction read and write currentInstance
        // consistently; a previous live instance is finished on its own UI thread.
        synchronized(RocActivity::class.java) {
            val activity = currentInstance
            if (activity != null && !activity.isDestroyed) {
                LOG3.debug(
                        "Finish running instance of ROC activity: {}",
                        activity
                )
                activity.runOnUiThread { activity.finish() }
            }
            currentInstance = this
        }

        // Read before super.onCreate, which already shows the first page that takes the link.
        readRocIntent()
        super.onCreate(savedInstanceState)
        val view = layoutInflater
                .inflate(R.layout.roc_activity, null, false) as LinearLayout
        setContentView(view)

        // Берем флаг показа страницы прерывания
        val extras = intent.extras
        if (extras != null) {
            showInterruption = extras.getBoolean("showInterruptionExtra", false)
        }
        // The interruption flag is one-shot: it is cleared as soon as the interruption page is
        // requested.
        if (showInterruption) {
            showInterruption = false
            interactor.goToInterrupt()
        }

        val state = dstChecker.getMainStatus()
        // Any status other than NO_DST or UNKNOWN counts as having keys.
        hasDst = state != ServiceState.NO_DST && state != ServiceState.UNKNOWN

        if (!featureGate.isLicenseAccepted()) {
            licenseLauncher.launch(Intent(this, LicenseActivity::class.java))
        }
    }

    override fun onDestroy() {
        synchronized(RocActivity::class.java) {
            // Cleared only if this is still the registered instance, so an older instance
            // destroyed after a newer onCreate does not erase the newer reference.
            if (currentInstance === this) {
                currentInstance = null
            }
        }
        super.onDestroy()
        LOG3.debug("Instance of ROC activity destroyed: " + Utils.getClassNameAndHashCode(this))
    }

    /**
     * The new intent replaces the activity's intent before the ROC link is read from it.
     * @param intent - новый intent
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        readRocIntent()

        // получаем флаг показа страницы прерывания
        val extras = intent.extras
        if (extras != null) {
            showInterruption = extras.getBoolean("showInterruptionExtra", false)
        }

        val i = intent
        val ex = i.extras
        if (ex != null) {
            showInterruption = ex.getBoolean("showInterruptionExtra", false)
        }
        // As in onCreate, the flag is cleared as soon as it triggers the interruption page.
        if (showInterruption) {
            showInterruption = false
            interactor.goToInterrupt()
        }
    }

    override fun onResume() {
        if (hasDst) {
            UiHelper.showKeysInstalledDialog(this)
        } else {
            val page = interactor.page

            // If the interactor moved to another page while the activity was in the background,
            // the fragment's class no longer matches the page's fragmentClass, and the page is
            // switched in with a replace.
            if (currentFragment != null && currentFragment!!.javaClass !== page.fragmentClass) {
                LOG3.trace("Fragment changed in background, switching → {}", page.name)
                setPresenterAttached(false)
            }
        }
        super.onResume()
    }

    override fun onStart() {
        // Cleared on start and set again on stop, so setPresenterAttached(false) commits no
        // transaction between onStop and the next onStart.
        stopped = false
        super.onStart()
    }

    override fun onStop() {
        stopped = true
        super.onStop()
    }

    override fun onRocReady() {
        // Finishing is run on the UI thread, so this callback may arrive on any thread;
        // handleResultIntent below launches the same way.
        runOnUiThread { finish() }
    }

    override fun handleResultIntent(data: Intent) {
        runOnUiThread { pageLauncher.launch(data) }
    }

    companion object {
        /**
         * Result code of the pages and the permission request asking to send support info (after
         * RESULT_OK, RESULT_CANCELED and the key-setup codes 1 and 2).
         */
        const val RESULT_ERROR_SHOW_SUPPORT_INFO_ID = 3

        @JvmField
        val LOG3 = LoggerFactory.getLogger(RocActivity::class.java)
        /**
         * Last created instance; it is read and written only under the class lock in onCreate and
         * onDestroy.
         */
        private var currentInstance: RocActivity? = null

    }
}
