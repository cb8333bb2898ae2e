package app.lock;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.MultiActionClickListener;
import ru.meldator.vipnetandroidclient.R;

/**
 * Dialog offered from the lock screen to send a problem report: the confirm button closes it and
 * opens the manual report screen (MultiActionClickListener kind 2).
 */
public final class LockReportFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setMessage(R.string.reports_dialog_comment_prompt)
                .setPositiveButton(R.string.common_ok, null)
                .setNegativeButton(R.string.common_cancel, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new MultiActionClickListener(this, 2)));
        return dialog;
    }
}
