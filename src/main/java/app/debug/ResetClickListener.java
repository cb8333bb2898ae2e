/*
 * Click handler for two DebugFragment buttons. Action 0 opens the app list through the hosting
 * activity's controller, and any other action resets the core's traffic statistics and shows a
 * confirmation toast.
 */
package app.debug;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.crypto.util.JwkHelpers;
import ru.meldator.vipnetandroidclient.R;

public final class ResetClickListener implements View.OnClickListener {
    public final int action;
    public final DebugFragment owner;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                {
                    Fragment owner = this.owner;
                    // Whatever owner.getActivity() returns must implement DiagnosticsHost, or this cast
                    // throws.
                    DiagnosticsHost host = (DiagnosticsHost) owner.getActivity();
                    host.getController().openAppList();
                    return;
                }
            default:
                {
                    DebugFragment owner = this.owner;
                    owner.logger.debug("USER: Reset traffic stats");
                    // The reset goes straight to the core returned by getCore; the toast is shown
                    // only if that call returns without throwing.
                    owner.getCore().resetTrafficStats();
                    JwkHelpers.showToast(owner, R.string.statistics_cleared_toast);
                    return;
                }
        }
    }

    public ResetClickListener(DebugFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }
}
