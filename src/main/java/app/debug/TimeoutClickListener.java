/*
 * Click handler for two DebugFragment buttons. Action 0 opens an integer dialog for the user
 * traffic timeout, and any other action opens the DNS screen through the hosting activity's
 * controller.
 */
package app.debug;

import android.view.View;

import androidx.fragment.app.Fragment;

import ru.meldator.vipnetandroidclient.R;

public final class TimeoutClickListener implements View.OnClickListener {
    public final int action;
    public final DebugFragment owner;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                {
                    DebugFragment owner = this.owner;
                    // The dialog starts from the stored threshold in minutes and is given a
                    // TrafficTimeoutListener bound to the same fragment.
                    owner.showIntValueDialog(owner.getIplirPrefs().getUserTrafficTimeoutVpnShutdownThresholdMin(), 0, R.string.debug_user_traffic_timeout, new TrafficTimeoutListener(owner));
                    return;
                }
            default:
                {
                    Fragment owner = this.owner;
                    DiagnosticsHost host = (DiagnosticsHost) owner.getActivity();
                    host.getController().openDnsFragment();
                    return;
                }
        }
    }

    public TimeoutClickListener(DebugFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }
}
