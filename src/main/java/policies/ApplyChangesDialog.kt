/*
 * Shows a progress dialog that can't be cancelled and has a transparent window, inflating
 * apply_changes_progress through InstallProgressBinding. While its view exists it observes the
 * shared view model's busy and title LiveData. Each update goes to a dispatcher built from this
 * fragment or the binding and a fixed number.
 */
package policies

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.dispatch.CallbackDispatcher
import app.dispatch2.DispatchCallback
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ui.binding.InstallProgressBinding

class ApplyChangesDialog : DialogFragment() {
	private val viewModel by activityViewModels<PoliciesViewModel>()

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		isCancelable = false
		val dialog = super.onCreateDialog(savedInstanceState)
		val window = dialog.window!!
		// Making the window background transparent leaves only the inflated layout visible.
		window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
		return dialog
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val binding = InstallProgressBinding.bind(
			getLayoutInflater().inflate(R.layout.apply_changes_progress, container, false)
		)

		// Observers bound to viewLifecycleOwner are removed when the view is destroyed, so
		// re-creating the view doesn't stack them.
		viewModel.busy.observe(viewLifecycleOwner, CallbackDispatcher(this, 17))
		viewModel.title.observe(
			viewLifecycleOwner, DispatchCallback(
				binding, 23
			)
		)
		return binding.root
	}

	companion object {
		private val LOG = LoggerFactory.getLogger(ApplyChangesDialog::class.java)
	}
}
