package access.control

/**
 * Same fields as DisabledApp, but kept in UninstallDisabledAppStore.
 */
data class UninstallDisabledApp(
    var uid: Int = 0,
    var packageName: String = ""
)
