package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.app.Activity;

/**
 * Special handler for case when user revoked VPN permission.
 */
public final class VpnPermissionRevokedHandler implements VpnPermissionListener {

    public static final Logger logger = LoggerFactory.getLogger(VpnPermissionRevokedHandler.class);

    /**
     * VPN permission is lost. Report about this.
     */
    @Override
    public final void onVpnPermissionRevoked(Activity host) {
        // Only logs at error level; this handler does nothing else on revocation.
        logger.error("VPN permission was revoked!");
    }
}
