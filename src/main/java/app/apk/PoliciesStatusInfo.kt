package app.apk

/**
 * Container object for client status info
 * @param deviceAdmin true if cactus is device admin
 * @param deviceOwner true if cactus is device owner
 * @param knoxLicenseKeyAvailable true if a Knox license key is available, false otherwise
 * @param knoxLicenseInstalled true if a Knox license is installed, false otherwise
 */
data class PoliciesStatusInfo(
    @JvmField val deviceAdmin: Boolean,
    val deviceOwner: Boolean,
    val knoxLicenseKeyAvailable: Boolean,
    @JvmField val knoxLicenseInstalled: Boolean,
    @JvmField val activated: Boolean,
    @JvmField val applyingChanges: Boolean,
    @JvmField val state: ActivationState,
    val configurationInfo: PolicyConfig.ConfigurationInfo
) {
    /** The five checks in screen order (admin, owner, Knox key, Knox licence, activated), one status icon each. */
    @JvmField val firstStatus = deviceAdmin
    @JvmField val secondStatus = deviceOwner
    @JvmField val thirdStatus = knoxLicenseKeyAvailable
    @JvmField val fourthStatus = knoxLicenseInstalled
    @JvmField val fifthStatus = activated

    /** How many of the five checks pass. */
    @JvmField val progress = Progress(listOf(firstStatus, secondStatus, thirdStatus, fourthStatus, fifthStatus).count { it }, 5)

    class Progress(@JvmField val done: Int, @JvmField val total: Int)
}
