package app.audit

/** Shows ([show]) or hides the licence notification with [licenseText]. */
class LicenseNotificationEvent(@JvmField val show: Boolean, @JvmField val licenseText: String?)
