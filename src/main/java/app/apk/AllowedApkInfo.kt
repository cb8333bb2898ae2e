/*
 * ApkInfo with a mutable description, used both for allow-list entries and for matched APKs.
 */
package app.apk

data class AllowedApkInfo(
    var description: String = "",
    override val packageName: String = "",
    override val signature: String = "",
    override val sha256: String = "",
    override val version: String = "",
    override val versionCode: Long = -1
): ApkInfo() {

    /**
     * Needs a description, but neither a sha256 nor a positive versionCode.
     */
    override val isValid: Boolean
        get() = description.isNotBlank()
                && packageName.isNotBlank()
                && signature.isNotBlank()
}
