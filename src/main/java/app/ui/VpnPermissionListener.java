package app.ui;

import android.app.Activity;

/**
 * Class-receiver for VPN permission lost.
 */
public interface VpnPermissionListener {

    /**
     * VPN permission is lost. Report about this.
     */
    void onVpnPermissionRevoked(Activity host);
}
