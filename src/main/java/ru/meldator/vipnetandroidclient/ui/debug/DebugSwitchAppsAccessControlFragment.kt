/*
 * Shows the apps access control mode as three radio buttons and an edit button. onViewCreated gets
 * AppSettings, calls applyAccessMode to mark the edit button's background and check the current
 * mode, then attaches AccessControlCheckedListener to the radio group and LongClickDispatcher to
 * the edit button. applyAccessMode must run after iplirPrefs is set. updateAppListButton shows or
 * hides an app list button that belongs to the hosting activity.
 */
package ru.meldator.vipnetandroidclient.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import about.LongClickDispatcher
import com.google.android.material.radiobutton.MaterialRadioButton
import app.debug.AccessControlCheckedListener
import app.debug.BaseCoreSettingFragment
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector

import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.AppSettings
import ru.meldator.vipnetandroidclient.R

class DebugSwitchAppsAccessControlFragment : Fragment() {

    @JvmField val logger = LoggerFactory.getLogger(this::class.java)

    lateinit var binding: DebugAppsAccessControlBinding

    lateinit var iplirPrefs: AppSettings

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.debug_apps_access_control_mode, container, false)
        binding = DebugAppsAccessControlBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val injector = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent
        iplirPrefs = injector.provideAppSettings()

        // The current mode is checked before the group listener is attached, so the first
        // selection does not reach AccessControlCheckedListener.
        applyAccessMode()

        (binding.appAccessControlMode as RadioGroup).setOnCheckedChangeListener(AccessControlCheckedListener(this))

        (binding.editButton as LinearLayout).setOnLongClickListener(
            LongClickDispatcher(this, 1)
        )
    }

    fun applyAccessMode() {
        // The edit button's background depends on whether setting 3 is marked as overridden in
        // AppSettings.
        BaseCoreSettingFragment.applyBackground(
            requireContext(),
            binding.editButton as LinearLayout,
            iplirPrefs.isSettingOverride(3)
        )

        // mode order: none, whitelist, blacklist
        when (iplirPrefs.accessControlMode.ordinal) {
            // An ordinal of 0, 1 or 2 checks the matching button; any larger ordinal throws
            // NoWhenBranchMatchedException.
            0 -> binding.appAccessControlModeNone as MaterialRadioButton
            1 -> binding.appAccessControlModeWhitelist as MaterialRadioButton
            2 -> binding.appAccessControlModeBlacklist as MaterialRadioButton
            else -> throw NoWhenBranchMatchedException()
        }.isChecked = true
    }

    /**
     * The view is looked up in the activity, not in this fragment's layout, and nothing happens if
     * the activity has no view with that id.
     */
    fun updateAppListButton(visible: Boolean) {
        requireActivity().findViewById<LinearLayout>(R.id.app_list_button)?.apply {
            // With true the button is enabled and VISIBLE; with false it is disabled and GONE, so
            // it takes up no layout space.
            isEnabled = visible
            visibility = when (visible) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
