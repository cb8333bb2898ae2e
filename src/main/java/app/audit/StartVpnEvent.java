package app.audit;

/**
 * Posted on the event bus to ask the main screen to start the VPN; authorizationWasRenewed (also
 * read as auto) tells that the request comes on its own after the authorization was renewed
 * rather than from the user.
 */
public final class StartVpnEvent {
    public final boolean authorizationWasRenewed;
    public final boolean auto;

    public StartVpnEvent(boolean authorizationWasRenewed) {
        this.authorizationWasRenewed = authorizationWasRenewed;
        this.auto = authorizationWasRenewed;
    }
}
