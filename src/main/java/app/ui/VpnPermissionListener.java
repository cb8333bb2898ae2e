package app.ui;

import vpn.VpnHost;

/**
 * Class-receiver for VPN permission lost.
 */
public interface VpnPermissionListener {

    /**
     * VPN permission is lost. Report about this.
     */
    void onVpnPermissionRevoked(VpnHost host);
}
