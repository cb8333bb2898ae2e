/*
 * Shows the current profile (point name and id, license expiry, key set creation time, last
 * update, user, network, app tasks and privilege level), or an error panel when no profile is
 * loaded. onAttach checks the host activity and takes the status store and feature flags from the
 * app injector. onCreateView inflates the layout and builds the binding objects, and onViewCreated
 * fills them from the profile manager. onResume subscribes to status changes and onPause disposes
 * that subscription. The saved isDeletingKeys flag drives the progress overlay and the remove-keys
 * button, and menu actions are passed to the host activity.
 */
package ru.meldator.vipnetandroidclient.ui.profile

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.DialogFragment

import app.ui.StatefulFragment
import app.dst.DstCallbacks
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.dispatch2.MultiHandler
import mappers.StatusMappers
import observers.Subscription
import app.settings2.FeatureFlags
import app.settings2.StatusStore
import app.routine.ConfirmClickListener
import profileinfo.PrivilegeLabel
import app.routine.ProfileAppTaskNames
import app.di.AppStartup
import app.di.ProfileInformation
import rxutil.Disposables
import schedulers.AppSchedulers
import app.connection.ServiceState
import viewbinding.FragmentProfileBinding
import viewbinding.ProfileInfoBinding

import com.google.android.material.button.MaterialButton

import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlin.reflect.KProperty

import org.slf4j.LoggerFactory

import ru.meldator.caltalio.dst.ap.PrivilegeLevel
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.Utils
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

class ProfileFragment : StatefulFragment() {
    lateinit var statusPrefs: StatusStore

    lateinit var featuresPrefs: FeatureFlags

    private lateinit var binding: FragmentProfileBinding
    private lateinit var reglamentCheckItem: MenuItem
    private lateinit var diagnosticsItem: MenuItem
    private lateinit var info: ProfileInformation
    /**
     * Non-null only between onResume and onPause, so at most one status subscription is live at a
     * time.
     */
    private var statusSubscription: Subscription<*>? = null
    /**
     * Set by onViewCreated from whether a profile exists; the diagnostics action reads the info
     * field only while this is true.
     */
    private var isInfoAvailable = true
    /**
     * Backing state for isDeletingKeys, false by default; the companion's delegatedProperties
     * lists the delegated property.
     */
    private val deletingKeysState = stateProperty(false)
    private var isDeletingKeys: Boolean by deletingKeysState


    /**
     * Marker type returned by ProfileFragmentHost.getComponent; it declares no members.
     */
    interface ProfileHostComponent

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach with an IllegalStateException naming both classes, instead of a
        // ClassCastException later when a menu action casts the activity.
        check(context is ProfileFragmentHost) {
            context.javaClass.name + " must implement " + ProfileFragmentHost::class.java.name
        }
        // The cast throws if the holder returns another injector type. Both stores must be set
        // here, because the menu, onResume and onViewCreated all read them.
        val appMembersInjector = AppInjectorHolder.getInjector() as AppMembersInjector
        appMembersInjector.appComponent.profileManager
        statusPrefs = appMembersInjector.appComponent.statusStore
        featuresPrefs = appMembersInjector.appComponent.featureFlags
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.profile_menu, menu)
        reglamentCheckItem = menu.findItem(R.id.action_reglament_check)
        diagnosticsItem = menu.findItem(R.id.action_diagnostics)
        // Read once when the menu is built, so changing the debug flag later does not show or hide
        // the item until the menu is recreated.
        diagnosticsItem.isVisible = featuresPrefs.isDebugModeEnabled
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        // Not attached to the container, since the fragment manager adds the returned view itself.
        val view = inflater.inflate(R.layout.profile, container, false)
        val errorPanel = view.findRequired<ConstraintLayout>(R.id.error_panel)
        val hostName = view.findRequired<TextView>(R.id.host_name)
        val infoPanelView = view.findRequired<View>(R.id.info_panel_container)
        // The result is discarded, but findRequired still throws if the view is missing, so every
        // expected view is checked when the layout inflates.
        infoPanelView.findRequired<ImageView>(R.id.app_tasks_image)
        infoPanelView.findRequired<TextView>(R.id.app_tasks_label)
        val appTasksView = infoPanelView.findRequired<TextView>(R.id.app_tasks_view)
        val dstCreationTimeGroup = infoPanelView.findRequired<Group>(R.id.dst_creation_time_group)
        infoPanelView.findRequired<ImageView>(R.id.dst_creation_time_image)
        infoPanelView.findRequired<TextView>(R.id.dst_creation_time_label)
        val dstCreationTimeView = infoPanelView.findRequired<TextView>(R.id.dst_creation_time_view)
        infoPanelView.findRequired<ImageView>(R.id.host_id_image)
        infoPanelView.findRequired<TextView>(R.id.host_id_label)
        val hostIdView = infoPanelView.findRequired<TextView>(R.id.host_id_view)
        // The info panel container is itself the scroll view; this cast throws if the layout gives
        // it another type.
        val infoScroll = infoPanelView as ScrollView
        val lastUpdateTimeGroup = infoPanelView.findRequired<Group>(R.id.last_update_time_group)
        infoPanelView.findRequired<ImageView>(R.id.last_update_time_image)
        infoPanelView.findRequired<TextView>(R.id.last_update_time_label)
        val lastUpdateTimeView = infoPanelView.findRequired<TextView>(R.id.last_update_time_view)
        infoPanelView.findRequired<ImageView>(R.id.license_expire_image)
        infoPanelView.findRequired<TextView>(R.id.license_expire_label)
        val licenseExpireView = infoPanelView.findRequired<TextView>(R.id.license_expire_view)
        infoPanelView.findRequired<ImageView>(R.id.network_name_image)
        infoPanelView.findRequired<TextView>(R.id.network_name_label)
        val networkNameView = infoPanelView.findRequired<TextView>(R.id.network_name_view)
        infoPanelView.findRequired<ImageView>(R.id.privilege_level_image)
        infoPanelView.findRequired<TextView>(R.id.privilege_level_label)
        val privilegeLevelView = infoPanelView.findRequired<TextView>(R.id.privilege_level_view)
        val userGroup = infoPanelView.findRequired<Group>(R.id.user_group)
        infoPanelView.findRequired<ImageView>(R.id.user_image)
        infoPanelView.findRequired<TextView>(R.id.user_label)
        val userView = infoPanelView.findRequired<TextView>(R.id.user_view)
        infoPanelView.findRequired<Guideline>(R.id.vguideline)
        val infoPanel = ProfileInfoBinding(
            appTasksView = appTasksView,
            dstCreationTimeGroup = dstCreationTimeGroup,
            dstCreationTimeView = dstCreationTimeView,
            hostIdView = hostIdView,
            infoScroll = infoScroll,
            lastUpdateTimeGroup = lastUpdateTimeGroup,
            lastUpdateTimeView = lastUpdateTimeView,
            licenseExpireView = licenseExpireView,
            networkNameView = networkNameView,
            privilegeLevelView = privilegeLevelView,
            userGroup = userGroup,
            userView = userView
        )
        val errorIcon = view.findRequired<ImageView>(R.id.profile_error_icon)
        val errorMessage = view.findRequired<TextView>(R.id.profile_error_message)
        val progressView = view.findRequired<FrameLayout>(R.id.progress_view)
        val removeKeysButton = view.findRequired<MaterialButton>(R.id.remove_keys_button)
        val toolbar = view.findRequired<Toolbar>(R.id.toolbar)
        // The root cast requires the layout's top element to be a FrameLayout.
        binding = FragmentProfileBinding(
            root = view as FrameLayout,
            errorPanel = errorPanel,
            hostName = hostName,
            infoPanel = infoPanel,
            errorIcon = errorIcon,
            errorMessage = errorMessage,
            progressView = progressView,
            removeKeysButton = removeKeysButton,
            toolbar = toolbar
        )
        // Enables the options menu before the view is returned.
        setupViews()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        CaltaLioClientApp.getComponent(requireContext()).inject(this, ProfileFragment::class.java.simpleName)
    }

    /**
     * Returns true for every item, known or not, so no selection is passed on to other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val activity = requireActivity() as ProfileFragmentHost
        when (item.itemId) {
            R.id.action_alg_settings -> activity.openAlvoVex()
            R.id.action_diagnostics ->
                if (isInfoAvailable) {
                    activity.openDiagnostics(info.pointId)
                } else {
                    Toast.makeText(requireContext(), "N/A", Toast.LENGTH_SHORT).show()
                }
            R.id.action_reglament_check -> activity.openReglamentCheck()
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Stops status updates while paused; clearing the field lets onResume start a fresh
        // subscription.
        Disposables.dispose(statusSubscription)
        statusSubscription = null
    }

    override fun onResume() {
        log.trace("onResume ${Utils.getClassNameAndHashCode(this)}")
        super.onResume()
        // Restores the busy look after resume while the deletion flag is still set; onResume runs
        // on the main thread, so runOnUiThread runs the block at once.
        if (isDeletingKeys) {
            requireActivity().runOnUiThread {
                binding.progressView.visibility = View.VISIBLE
                binding.removeKeysButton.isEnabled = false
            }
        }
        // Each status change is mapped by StatusMappers.statusMapper and delivered on the main
        // scheduler to a MultiHandler built around this fragment.
        val statusChanges = statusPrefs.observeStatusChanges().map(StatusMappers.statusMapper)
        val subscription = Subscription(MultiHandler(this, 25), DstCallbacks.VARIANT_3, AppSchedulers.main)
        statusChanges.subscribe(subscription)
        statusSubscription = subscription
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The dialog is shown with the child fragment manager and no tag; its positive button uses
        // ConfirmClickListener.CONFIRM.
        binding.removeKeysButton.setOnClickListener { RemoveKeysDialog().show(childFragmentManager, null) }
        requireActivity().runOnUiThread {
            binding.progressView.visibility = if (isDeletingKeys) View.VISIBLE else View.GONE
            binding.removeKeysButton.isEnabled = !isDeletingKeys
        }
        (requireActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        // Both panels start hidden and exactly one is shown below. Example: no profile while the
        // status reports an upgrade gives a hidden info panel and a visible error panel with the
        // refresh icon and the updating text.
        binding.infoPanel.infoScroll.visibility = View.INVISIBLE
        binding.errorPanel.visibility = View.INVISIBLE

        val safeResources = resources
        val locale: Locale = safeResources.configuration.locale
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale)
        val dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale)

        // This local shadows the info field; the field is assigned below only when a profile
        // exists.
        var info = AppStartup.getProfileManager().profile
        isInfoAvailable = info != null
        binding.infoPanel.infoScroll.visibility = if (isInfoAvailable) View.VISIBLE else View.INVISIBLE

        val status = statusPrefs.mainStatus
        if (isInfoAvailable) {
            // GONE rather than INVISIBLE, so the error panel takes no layout space while the
            // profile is shown.
            binding.errorPanel.visibility = View.GONE
        } else {
            if (ServiceState.isApplicationUpgrading(status)) {
                binding.errorIcon.setImageResource(R.drawable.ic_refresh_gray_128dp)
                binding.errorMessage.setText(R.string.profile_is_updating)
            } else {
                binding.errorIcon.setImageResource(R.drawable.ic_warning_gray_128dp)
                binding.errorMessage.setText(R.string.profile_loading_error)
            }
            binding.errorPanel.visibility = View.VISIBLE
        }

        if (info != null) {
            this.info = info
            binding.hostName.text = info.pointName
            binding.infoPanel.hostIdView.text = info.pointId

            val licenseExpireAt = info.licenseExpireAt
            when (licenseExpireAt) {
                // A missing expiry date is shown as an unlimited license.
                null -> binding.infoPanel.licenseExpireView.setText(R.string.profile_license_is_unlimited)
                else -> binding.infoPanel.licenseExpireView.text = dateFormat.format(licenseExpireAt)
            }


            val creationTimeMsec = statusPrefs.getDstCreationTime()

            // Zero means no creation time is stored; the row group then keeps the visibility set
            // in the layout.
            if (creationTimeMsec != 0L) {
                binding.infoPanel.dstCreationTimeView.text = dateFormat.format(Date(creationTimeMsec))
                binding.infoPanel.dstCreationTimeGroup.visibility = View.VISIBLE
            }

            // The last update row is shown only when the profile has a time.
            info.lastUpdate?.let {
                binding.infoPanel.lastUpdateTimeView.text = dateTimeFormat.format(it)
                binding.infoPanel.lastUpdateTimeGroup.visibility = View.VISIBLE
            }
            info.userName?.let {
                // Empty user names are skipped as well, so the user row stays as the layout sets
                // it.
                if (!it.isNullOrEmpty()) {
                    binding.infoPanel.userView.text = it
                    binding.infoPanel.userGroup.visibility = View.VISIBLE
                }
            }
            // Joins name and number, so a network named Main with number 42 reads "Main (42)".
            binding.infoPanel.networkNameView.text = String.format("%s (%s)", info.networkName, info.networkNumber)

            val appTasksBuilder = StringBuilder()
            // The double-bang throws if the profile has no task list. Labels are joined by
            // newlines with no trailing one: for ids a and b where only a has a string resource,
            // the text is a's label, a newline, then the raw id b, and an error is logged for b.
            for (taskId in info.taskIds!!) {
                val taskNameStringId = ProfileAppTaskNames.PROFILE_NAMES[taskId]

                if (taskNameStringId == null) {
                    ProfileAppTaskNames.log.error("Not found app name for id {}", taskId)
                }
                val label: CharSequence = taskNameStringId?.let { getString(it) } ?: taskId
                if (appTasksBuilder.isNotEmpty()) {
                    appTasksBuilder.append('\n')
                }
                appTasksBuilder.append(label)
            }
            binding.infoPanel.appTasksView.text = appTasksBuilder

            // Any other level, null included, is shown as undefined.
            val privilege = when (info.privilegeLevel) {
                PrivilegeLevel.MIN -> PrivilegeLabel.MIN
                PrivilegeLevel.MEDIUM -> PrivilegeLabel.MEDIUM
                PrivilegeLevel.MAXIMUM -> PrivilegeLabel.MAXIMUM
                PrivilegeLevel.SPECIAL -> PrivilegeLabel.SPECIAL
                else -> PrivilegeLabel.UNDEFINED
            }
            binding.infoPanel.privilegeLevelView.setText(privilege.labelRes)
        }
    }

    /** Turns the options menu on; the views themselves are wired in onViewCreated. */
    private fun setupViews() {
        setHasOptionsMenu(true)
    }

    /** The service state as the status-change callback reads it. */
    fun interface StatusSource {
        fun getState(): ServiceState?
    }

    /**
     * The lambda reads mainStatus on each call, not when the source is created.
     */
    fun getStatusSource(): StatusSource = StatusSource { statusPrefs.mainStatus }

    /**
     * Visibility changes only; the panel keeps its layout space while invisible.
     */
    fun expandInfoPanel() {
        binding.infoPanel.infoScroll.visibility = View.VISIBLE
    }

    fun collapseInfoPanel() {
        binding.infoPanel.infoScroll.visibility = View.INVISIBLE
    }

    /** Shows the profile again as it is now. */
    fun refresh() {
        // Rerunning onViewCreated also sets the click listeners and support action bar again;
        // nothing happens when the fragment has no view.
        view?.let { onViewCreated(it, null) }
    }

    // Looks up a view that the layout must contain; fails like generated view bindings do.
    private fun <T : View> View.findRequired(@IdRes id: Int): T =
        this.findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(id)}")

    companion object {
        private val log = LoggerFactory.getLogger(ProfileFragment::class.java)

        /** The saved-state entries: whether keys are being deleted. */
        @JvmField
        val delegatedProperties: Array<KProperty<*>> = arrayOf(ProfileFragment::isDeletingKeys)
    }

    /**
     * Confirmation for removing keys; the negative button has no listener and only closes the
     * dialog.
     */
    class RemoveKeysDialog : DialogFragment() {
        override fun onCreateDialog(bundle: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(R.string.service_removeKeys_dialog_title)
            builder.setNegativeButton(R.string.common_no, null)
            builder.setPositiveButton(R.string.common_yes, ConfirmClickListener.CONFIRM)
            return builder.create()
        }

        companion object {
            const val requestCode = 0
        }
    }

    /**
     * The activity hosting this fragment must implement this, as checked in onAttach; each menu
     * action is passed to one of its methods.
     */
    interface ProfileFragmentHost {
        fun getComponent(): ProfileFragment.ProfileHostComponent

        fun getPresenter(): Any

        /**
         * Receives the point id from the loaded profile.
         */
        fun openDiagnostics(pointId: String?)

        fun openAlvoVex()

        fun openReglamentCheck()
    }
}
