/*
 * Shows the current policy configuration id and scope, and launches pickers for an APK, a policies
 * file and a configuration to restore. Result launchers are registered as fields, and LiveData
 * observers and click listeners are wired in onViewCreated. onViewCreated also assigns the auth
 * controller, before onStart and onResume use it. Between start and stop, one subscription
 * combines the controller's lock state with a value computed once per subscription. Results arrive
 * on the main thread, and the subscription is disposed in onStop.
 */
package policies

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.debug.IntValueDialogFragment
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.dispatch.CallbackDispatcher
import app.dispatch2.ActionDispatcher
import app.dispatch2.DispatchCallback
import app.dispatch3.SwitchCallback
import app.lockout.PolicyAuth
import app.ui.MultiActionClickListener
import app.ui.ScreenClickRouter
import app.ui.SwitchClickListener
import policies2.AppCore
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.Utils
import ui.binding.PoliciesBinding

/**
 * Fragment for managing application policies.
 * Supports actions like installing an APK, loading a new config, and applying changes.
 */
class PoliciesFragment : IntValueDialogFragment() {
	lateinit var binding: PoliciesBinding
	private var subscription: Disposable? = null

	@JvmField
	var applyChangesDialog: ApplyChangesDialog? = null
	@JvmField
	var installProgressDialog: InstallProgressDialog? = null

	lateinit var policiesAuthorizationController: PolicyAuth
	val viewModel by activityViewModels<PoliciesViewModel>()

	/**
	 * registerForActivityResult must run before the fragment reaches STARTED, and field
	 * initializers meet that.
	 */
	private val policiesFileLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(this))

	private val installApkLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ErrorCallback(this))

	/**
	 * GetContent takes a MIME filter and delivers the picked Uri, or null when the user cancels.
	 */
	private val loadConfigLauncher: ActivityResultLauncher<String> =
		registerForActivityResult(ActivityResultContracts.GetContent(), SwitchCallback(this, 14) as androidx.activity.result.ActivityResultCallback<android.net.Uri>)

	/**
	 * RequestPermission delivers true or false for the permission. The field is public so other
	 * code can call launch.
	 */
	@JvmField
	val permissionLauncher: ActivityResultLauncher<String> =
		registerForActivityResult(ActivityResultContracts.RequestPermission(), CallbackDispatcher(this, 18) as androidx.activity.result.ActivityResultCallback<Boolean>)

	/**
	 * The chooser wraps the get-content intent, and its result goes to ErrorCallback. A missing
	 * picker is rethrown as IllegalStateException rather than ignored.
	 */
	fun installApk() {
		var chooseFile = Intent.createChooser(Utils.createGetContentIntent(), getString(R.string.install_apk))
		try {
			installApkLauncher.launch(chooseFile)
		} catch (ex: ActivityNotFoundException) {
			throw IllegalStateException("Can't find file chooser activity", ex)
		}
	}

	/**
	 * Same pattern as installApk, but the result goes to ResultCallback.
	 */
	fun choosePolicies() {
		val chooseFile: Intent = Intent.createChooser(Utils.createGetContentIntent(), getString(R.string.policies_chooser_title))
		try {
			policiesFileLauncher.launch(chooseFile)
		} catch (ex: ActivityNotFoundException) {
			throw IllegalStateException("Can't find file chooser activity", ex)
		}
	}

	/** The view model of the admin password state (this page's view model). */
	fun getPasswordViewModel(): PoliciesViewModel = viewModel

	/** The view model that knows whether the admin dialog is shown (this page's view model). */
	fun getDialogViewModel(): PoliciesViewModel = viewModel

	/** Lets the user pick a policies configuration file to load. */
	fun restoreConfiguration() {
		loadConfigLauncher.launch("*/*")
	}

	/**
	 * Needs binding to be set, which holds after onCreateView. Configuration info is fetched
	 * separately for the id and the scope.
	 */
	fun updatePolicies() {
		val core = AppCore.holder.get()
		binding.currentConfigId.text = core.logSink.getConfigurationInfo().configId
		binding.currentConfigScope.text = getString(
			R.string.policies_for_scope,
			core.logSink.getConfigurationInfo().scope
		)
	}


	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// attachToParent is false because the fragment manager adds the returned view itself.
		val view = inflater.inflate(R.layout.debug_page_policies, container, false)
		binding = PoliciesBinding.bind(view)
		return binding.getRoot()
	}

	override fun onResume() {
		super.onResume()
		// Every resume, including a return from a picker, asks the controller to lock again.
		policiesAuthorizationController.setLocked(true)
	}

	override fun onStop() {
		super.onStop()
		subscription?.dispose()
		// Nulling the field lets the next onStart build a fresh subscription.
		subscription = null
	}

	override fun onStart() {
		super.onStart()
		updatePolicies()
		val lockedState =
			policiesAuthorizationController.lockedState
		// fromCallable runs the callable once per subscription; with no subscribeOn it runs on the
		// subscribing thread. combineLatest emits only after both sources have emitted, and then
		// again on each later lock-state change.
		val policiesSource = Observable.fromCallable(NodeInfo2(this))
		subscription = Observable.combineLatest(lockedState, policiesSource, ResultCallback(this))
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(ErrorCallback(this))
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val applicationComponent = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent
		val ctx = applicationComponent.getContext()
		val storage = applicationComponent.getPreferencesStore()
		policiesAuthorizationController = applicationComponent.getPolicyAuth()
		// Observers use viewLifecycleOwner, so they are removed with the view rather than the
		// fragment.
		viewModel.busy.observe(viewLifecycleOwner, DispatchCallback(this, 24))

		viewModel.finished.observe(viewLifecycleOwner, ActionDispatcher(this, 25))
		viewModel.dialogShown.observe(viewLifecycleOwner, ResultCallback(this))
		viewModel.message.observe(viewLifecycleOwner, ErrorCallback(this))
		binding.policiesAdminButton.setOnClickListener(SwitchClickListener(this, 7))
		binding.installApk.setOnClickListener(ScreenClickRouter(this, 8))
		binding.loadConfig.setOnClickListener(
			MultiActionClickListener(
				this, 10
			)
		)
		// Fills the configuration fields as soon as the view exists, before onStart refreshes
		// them.
		updatePolicies()
	}

	class PoliciesInfo (val ids: MutableList<String>, val flag: Boolean) {

	}

	companion object {
		@JvmField
		val LOG = LoggerFactory.getLogger(PoliciesFragment::class.java)
		/**
		 * A second name for the same logger instance.
		 */
		@JvmField
		val logger = LOG
	}
}
