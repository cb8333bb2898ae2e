package app.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import about.ClickDispatcher
import app.debugbinding.DebugPageTestBinding
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.lock.ClickHandler
import app.ui.DialogClickRouter
import app.ui.MultiActionClickListener
import app.ui.ScreenClickRouter
import app.ui.SwitchClickListener
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R

class DebugPageTestFragment : Fragment() {

    private lateinit var binding: DebugPageTestBinding
    @JvmField
    val logger = LoggerFactory.getLogger(DebugPageTestFragment::class.java)
    private lateinit var core: NativeCore
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        // The injector must be an AppMembersInjector. Any other type fails with
        // ClassCastException.
        core = (AppInjectorHolder.getInjector() as app.di3.AppMembersInjector).appComponent.getCoreSettings()
        val view = inflater.inflate(R.layout.debug_page_test, container, false)
        // Each lookup throws with the resource name if the layout lacks the view, so a missing ID
        // fails when the screen opens, not on click.
        val crashButton = view.findViewById<LinearLayout>(R.id.crash_button)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.crash_button))
        val deadOsButton = view.findViewById<LinearLayout>(R.id.dead_os_button)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.dead_os_button))
        val damageChecksumApp = view.findViewById<LinearLayout>(R.id.debug_damage_checksum_app)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.debug_damage_checksum_app))
        val damageChecksumEnv = view.findViewById<LinearLayout>(R.id.debug_damage_checksum_env)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.debug_damage_checksum_env))
        val reconnectVpnButton = view.findViewById<LinearLayout>(R.id.debug_reconnect_vpn_button)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.debug_reconnect_vpn_button))
        val dropButton = view.findViewById<LinearLayout>(R.id.drop_button)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.drop_button))
        val quitUnexpectedlyButton = view.findViewById<LinearLayout>(R.id.quit_unexpectedly_iplircfg_button)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.quit_unexpectedly_iplircfg_button))
        // The layout root itself must be a LinearLayout for this cast.
        binding = DebugPageTestBinding(
                view as LinearLayout,
                crashButton,
                deadOsButton,
                damageChecksumApp,
                damageChecksumEnv,
                reconnectVpnButton,
                dropButton,
                quitUnexpectedlyButton)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.dropButton.setOnClickListener(ScreenClickRouter(this, 6))

        // This button is always hidden, so it gets no listener.
        binding.deadOsButton.run {
            visibility = View.GONE
        }

        binding.crashButton.run {
            setOnClickListener(MultiActionClickListener(this@DebugPageTestFragment, 8))
        }

        binding.quitUnexpectedlyIplircfgButton.setOnClickListener(ClickDispatcher(this, 4))

        binding.debugReconnectVpnButton.run {
            setOnClickListener(ClickHandler(this@DebugPageTestFragment, 5))
        }

        binding.debugDamageChecksumEnv.run {
            setOnClickListener(DialogClickRouter(this@DebugPageTestFragment, 5))
        }

        binding.debugDamageChecksumApp.run {
            setOnClickListener(SwitchClickListener(this@DebugPageTestFragment, 6))
        }
    }

    companion object {
        const val defaultValue = 0
        const val DEFAULT_VALUE = defaultValue
        const val DEFAULT_MODE = 0
    }

}
