/*
 * Dialog button handler for the connection check info dialog: on any button it closes the dialog,
 * then hands the fragment to its callback's onRetry.
 */
package app.connection2;

import android.content.DialogInterface;

import app.ui.FragmentCallback;

import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.ConnectionCheckFragment;

public final class ConnectionRetryClickListener implements DialogInterface.OnClickListener {
    public final ConnectionCheckFragment.InfoDialogFragment fragment;

    public ConnectionRetryClickListener(ConnectionCheckFragment.InfoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConnectionCheckFragment.InfoDialogFragment fragment = this.fragment;
        // The dialog is dismissed before onRetry runs, whichever button was pressed.
        dialog.dismiss();
        FragmentCallback callback = fragment.callback;
        callback.onRetry(fragment);
    }
}
