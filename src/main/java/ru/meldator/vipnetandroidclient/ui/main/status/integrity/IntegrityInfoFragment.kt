/*
 * Shows an integrity info button and, on request, a modal dialog with a fixed message. The
 * fragment and its nested dialog share one activity-scoped view model, whose infoDialogShown flag
 * keeps a second dialog from being opened. onViewCreated wires the button listener, an observer on
 * that flag and a main-thread subscription to VpnStatus.integritySubject. onDestroyView disposes
 * the subscription, and onDestroy hands the fragment to the application's fragmentWatcher.
 */
package ru.meldator.vipnetandroidclient.ui.main.status.integrity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import databinding.FragmentIntegrityInfoBinding
import app.ui.integrityinfo.IntegrityDismissListener
import integrityinfo.IntegrityInfoViewModel
import app.ui.DialogClickRouter
import app.state.VpnStatus
import app.dispatch.CallbackDispatcher
import app.dispatch3.SwitchCallback
import app.di3.AppInjectorHolder

@Suppress("UNCHECKED_CAST")
class IntegrityInfoFragment : Fragment() {
    lateinit var binding: FragmentIntegrityInfoBinding
    /**
     * activityViewModels scopes the view model to the host activity, so this fragment and
     * IntegrityInfoDialog get the same instance and the same flag.
     */
    private val viewModel: IntegrityInfoViewModel by activityViewModels()
    /**
     * Kept so onDestroyView can dispose it; each onViewCreated replaces it with a new
     * subscription.
     */
    private var integritySubscription: io.reactivex.disposables.Disposable? = null

    fun showInfoDialog() {
        // Comparing with != true treats a null, never-set value as not shown, so the first call
        // opens the dialog.
        if (viewModel.infoDialogShown.value != true) {
            LOG.debug("Showing integrity info dialog")

            // The dialog goes on the activity's fragment manager, so its lifecycle is not bound to
            // this fragment.
            IntegrityInfoDialog().show(requireActivity().supportFragmentManager, "timeout_info_dialog")
        } else {
            LOG.trace("Integrity info dialog is already shown")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentIntegrityInfoBinding.inflate(inflater, container, false)
        // Reading binding before onCreateView has run throws UninitializedPropertyAccessException.
        this.binding = binding;
        return binding.root;
    }

    override fun onDestroy() {
        // marks the lifecycle callback as handled for the superclass
        super.onDestroy()
        (requireContext().applicationContext as CaltaLioClientApp).fragmentWatcher!!.watch(this, "IntegrityInfoFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppInjectorHolder.getInjector().inject(this)
        super.onViewCreated(view, savedInstanceState)

        binding.integrityInfoButton.setOnClickListener(DialogClickRouter(this, 13))
        // Using viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel.infoDialogShown.observe(viewLifecycleOwner, SwitchCallback(this, 24) as Observer<Boolean>)

        // observeOn makes the consumer run on the main thread, whichever thread emits.
        integritySubscription = VpnStatus.integritySubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
            CallbackDispatcher(this, 25) as io.reactivex.functions.Consumer<integrity.IntegrityResult>
        )
    }

    override fun onDestroyView() {
        // This is null if onViewCreated never ran; disposing stops results from reaching a
        // destroyed view.
        integritySubscription?.dispose()
        super.onDestroyView()
    }

    class IntegrityInfoDialog : DialogFragment() {
        @JvmField
        val viewModel: Lazy<IntegrityInfoViewModel> = activityViewModels()

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val text = resources.getString(R.string.integrity_info_dialog_text)
            // The back key and outside touches cannot dismiss the dialog, so it closes only
            // through the positive button.
            isCancelable = false
            // The flag is set on every creation, including recreation, so showInfoDialog skips
            // while this dialog exists.
            viewModel.value.infoDialogShown.value = true

            val alertBuilder = AlertDialog.Builder(requireActivity())
            // message of the dialog
            alertBuilder.setMessage(text)
            alertBuilder.setPositiveButton(R.string.common_ok, IntegrityDismissListener(this))

            return alertBuilder.create()
        }

        companion object {
            @JvmField
            val defaultStyle = 0
        }

    }

    companion object {
        @JvmField
        val LOG = LoggerFactory.getLogger(IntegrityInfoFragment::class.java);
    }

}
