/*
 * Holds an APK's identity: package name, signature text, file SHA-256, version name and version
 * code. Validity needs all of these except the version name, and toAllowedApkInfo copies them into
 * an AllowedApkInfo with an empty description.
 */
package app.apk

import db.Base64Helper

open class ApkInfo(
    open val packageName: String,
    open val signature: String,
    open val sha256: String,
    open val version: String,
    open val versionCode: Long
) {

    /**
     * Placeholder for an APK whose package information cannot be read; it is never valid because
     * its strings are blank and versionCode is -1.
     */
    constructor() : this(
        packageName = "",
        signature = "",
        sha256 = "",
        version = "",
        versionCode = -1
    )

    open val isValid: Boolean
        get() = signature.isNotBlank()
                && packageName.isNotBlank()
                && sha256.isNotBlank()
                && versionCode > 0

    /** The same values as an AllowedApkInfo, with an empty description. */
    fun toAllowedApkInfo(): AllowedApkInfo = AllowedApkInfo(
        description = "",
        packageName = packageName,
        signature = signature,
        sha256 = sha256,
        version = version,
        versionCode = versionCode
    )

    /**
     * The signature is passed through Base64Helper.toLogString instead of being printed as stored.
     */
    override fun toString(): String {
        return "$packageName, $version, $versionCode, $sha256, ${Base64Helper.toLogString(signature)}"
    }
}
