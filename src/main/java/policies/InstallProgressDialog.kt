/*
 * Shows a transparent progress dialog that can't be cancelled and shares the activity-scoped
 * PoliciesViewModel. While its view exists it observes finished and passes each value to an
 * ActionDispatcher built with this fragment and a fixed number.
 */
package policies

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.dispatch2.ActionDispatcher
import org.slf4j.LoggerFactory
import ui.binding.InstallProgressBinding

class InstallProgressDialog : DialogFragment() {
	private val viewModel by activityViewModels<PoliciesViewModel>()

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		isCancelable = false
		val dialog = super.onCreateDialog(savedInstanceState)
		val window = dialog.window!!
		window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
		return dialog
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val binding = InstallProgressBinding.inflate(getLayoutInflater(), container)
		// Trace-level log of the view model instance and the value of finished before observing,
		// which helps match instances across fragments.
		LOG.trace("vm=" + viewModel + " installProgress=" + viewModel.finished.value)
		viewModel.finished.observe(
			viewLifecycleOwner, ActionDispatcher(
				this, 24
			)
		)
		return binding.root
	}

	companion object {
		@JvmField
		val LOG = LoggerFactory.getLogger(InstallProgressDialog::class.java)
	}
}
