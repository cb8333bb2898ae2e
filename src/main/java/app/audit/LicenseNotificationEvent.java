package app.audit;

/**
 * Posted on the event bus to show (with its text) or hide the licence notification.
 */
public final class LicenseNotificationEvent {
    public final boolean show;
    public final String licenseText;

    public LicenseNotificationEvent(boolean show, String licenseText) {
        this.show = show;
        this.licenseText = licenseText;
    }
}
