package app.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.meldator.vipnetandroidclient.R

/**
 * Asks before removing the installed VPN config; "yes" removes it and toasts the result.
 */
class RemoveVpnConfigDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext().applicationContext
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.remove_vpnconfig_title)
            .setPositiveButton(R.string.common_yes) { _, _ ->
                vpnCertRemoveTask(context)
                    .onLeft { toast(context, it.message) }
                    .onRight { toast(context, context.getString(R.string.vpn_cert_removed)) }
                    .fork(TaskManager.getExecutor()) { }
            }
            .setNegativeButton(R.string.common_no, null)
            .create()
    }
}
