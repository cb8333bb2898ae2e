/*
 * Shows a non-cancelable progress dialog with a transparent window background, tied to the
 * activity-scoped install view model. It stays open until installProgress turns false, then
 * dismisses itself.
 */
package upgrade

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import org.slf4j.LoggerFactory
import ui.binding.InstallProgressBinding

class UpgradeDialogFragment : DialogFragment() {

    /**
     * Scoped to the host activity, so this is the same instance that the installer updates.
     */
    val viewModel: KnoxInstallViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press and outside touches cannot close the dialog, so only the progress flag can.
        isCancelable = false

        val dialog = super.onCreateDialog(savedInstanceState)

        // уберем фон диалогового окна
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = InstallProgressBinding.inflate(layoutInflater, container)

        LOG.trace("vm=$viewModel installProgress=${viewModel.installProgress.value}")

        // LiveData delivers the current value when the observer starts. If the flag is already
        // false, the dialog closes as soon as it appears.
        viewModel.installProgress.observe(viewLifecycleOwner) { isInstallProgress: Boolean ->
            if (!isInstallProgress) {
                // Dismissing without state loss checks avoids an exception if the change arrives
                // after state has been saved.
                dismissAllowingStateLoss()
            }
        }

        return binding.root
    }

    companion object {
        @JvmField val LOG = LoggerFactory.getLogger(UpgradeDialogFragment::class.java)
    }
}
