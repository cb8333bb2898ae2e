/*
 * Reads an APK file's package name, first signature, file SHA-256 and version through
 * PackageManager. It then checks the result against the AllowApplicationInstall entries of
 * PolicyConfig. The first entry whose package (or "*"), signature and optional sha256 all match
 * gives its description to the result. Otherwise the description stays empty. A returned
 * AllowedApkInfo is therefore valid only for a matched APK: a match copies a non-blank description
 * from an entry that passed its own validity check.
 */
package app.apk

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import org.slf4j.LoggerFactory
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

class ApkInfoReader(
    context: Context
) {

    companion object {
        private val logger = LoggerFactory.getLogger(
            ApkInfoReader::class.java
        )!!
    }

    private val packageManager = context.packageManager

    fun readApkInfo(file: File): AllowedApkInfo {

        val apkInfo: ApkInfo
        // Returns null when the file cannot be parsed as a package. Both signature flags are
        // requested, but only the signatures array is read below.
        val packageInfo = packageManager.getPackageArchiveInfo(
            file.path,
            PackageManager.GET_SIGNATURES or PackageManager.GET_SIGNING_CERTIFICATES
        )
        apkInfo = if (packageInfo != null) {
            // SHA-256 of the whole APK file as lowercase hex
            val buffer = ByteArray(8192)
            val digest = MessageDigest.getInstance("SHA-256")
            val stream = BufferedInputStream(FileInputStream(file))
            while (true) {
                val read = stream.read(buffer)
                // read returns -1 at end of stream, and a zero count also ends the loop.
                if (read <= 0) break
                digest.update(buffer, 0, read)
            }
            stream.close()
            // Each byte becomes two hex digits, so the 32-byte digest gives 64 characters; a byte
            // 0x0A gives "0a", and a negative byte such as -1 gives "ff".
            val sha256 = digest.digest().fold("") { hex, byte -> hex + "%02x".format(byte) }
            ApkInfo(
                packageName = packageInfo.packageName,
                signature = Base64.encode(
                    packageInfo.signatures!![0].toByteArray(),
                    Base64.NO_WRAP
                ).toString(Charsets.UTF_8),
                sha256 = sha256,
                version = packageInfo.versionName ?: "",
                versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    packageInfo.longVersionCode
                else
                    packageInfo.versionCode.toLong()
            )
        } else {
            logger.error(
                "Cannot get APK $file information!"
            )
            ApkInfo()
        }

        // An unreadable APK returns here with an empty description, so it is never reported as
        // allowed.
        if (!apkInfo.isValid)
            return apkInfo.toAllowedApkInfo()

        logger.trace(
            "APK size=${file.length()} $apkInfo"
        )

        // A missing key or a non-list value yields no entries, and list elements that are not maps
        // are dropped.
        val mdmPrefsRaw = (PolicyConfig
            .config
            .values["AllowApplicationInstall"] as? List<*> ?: emptyList<Any?>())
            .filterIsInstance<Map<*, *>>()

        for (mdmPrefs in mdmPrefsRaw) {
            // Spaces and newlines are stripped from the configured signature so that wrapped text
            // still compares equal. sha256 is lowercased to match the hex digest above. Version
            // fields keep their defaults because validity ignores them.
            val allowedApkInfo = AllowedApkInfo(
                description = mdmPrefs["description"] as? String ?: "",
                packageName = mdmPrefs["package"] as? String ?: "",
                signature = (mdmPrefs["signature"] as? String ?: "")
                    .replace(" ", "")
                    .replace("\n", ""),
                sha256 = (mdmPrefs["sha256"] as? String ?: "").lowercase()
            )
            logger.trace(
                "Matching ${allowedApkInfo.description} VS $apkInfo"
            )

            // The first failing check logs and moves on to the next entry. Only an entry that
            // passes every check returns.
            when {
                !allowedApkInfo.isValid -> {
                    logger.error(
                        "Entry $allowedApkInfo is not valid!"
                    )
                }
                !apkInfo.isValid -> {
                    logger.error(
                        "ApkInfo $apkInfo is not valid!"
                    )
                }
                // "*" matches any package name, but the signature must still match.
                allowedApkInfo.packageName != "*"
                        && allowedApkInfo.packageName != apkInfo.packageName ->
                    logger.trace(
                        "Package name does not match"
                    )
                allowedApkInfo.signature != apkInfo.signature ->
                    logger.trace(
                        "Signature does not match"
                    )
                // An entry without a sha256 accepts any file with that package and signature. With
                // a sha256, the file hash must equal it exactly.
                allowedApkInfo.sha256.isNotBlank()
                        && allowedApkInfo.sha256 != apkInfo.sha256 ->
                    logger.trace(
                        "sha256 does not match"
                    )
                else -> {
                    logger.info(
                        "APK matches ${allowedApkInfo.description}"
                    )

                    // The description comes from the matching entry, which makes the result a
                    // valid AllowedApkInfo.
                    return apkInfo
                        .toAllowedApkInfo()
                        .apply {
                            description = allowedApkInfo.description
                        }
                }
            }
        }

        // No entry matched, so the empty description marks the APK as not allowed.
        return apkInfo.toAllowedApkInfo()
    }
}
