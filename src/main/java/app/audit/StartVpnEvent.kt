package app.audit

/**
 * Request to start the VPN. [auto] is set for a start the app makes itself; [authorizationWasRenewed]
 * tells whether the user's authorization was renewed for it.
 */
class StartVpnEvent @JvmOverloads constructor(
    @JvmField val auto: Boolean = false,
    @JvmField val authorizationWasRenewed: Boolean = true
)
