package app.audit

import app.ui.VpnPermissionListener

/**
 * An error for the screen: its [message] and the [tag] of its source, or a [listener] that handles it
 * itself (a revoked VPN permission).
 */
class ErrorNotification @JvmOverloads constructor(
    @JvmField val message: String?,
    @JvmField val tag: String?,
    @JvmField val listener: VpnPermissionListener? = null
) {
    /** The source of the error. */
    val reason: String? get() = tag
}
