package app.lock;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.meldator.vipnetandroidclient.R;

/**
 * Confirmation shown from the lock screen's secondary action ("forgot PIN/password"): it explains
 * how to regain access and reports the choice to the listener.
 */
public final class AppLockDialog extends DialogFragment {
    public LockMonitor.Listener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.forget_password_toast)
                .setPositiveButton(R.string.common_ok, null)
                .create();
    }
}
