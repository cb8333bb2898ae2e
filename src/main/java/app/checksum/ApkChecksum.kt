/*
 * Computes the APK's digest once and keeps it as a lowercase hex string for the rest of the
 * process. getApkChecksum looks up the package's source directory and copies the APK into the
 * cache directory. It digests that copy with FileDigest, hex-encodes the bytes, deletes the copy
 * and stores the string. Later calls return the stored string without touching the file system.
 */
package app.checksum

import android.content.Context
import app.digest.FileDigest
import java.io.File
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object ApkChecksum {
    private val log: Logger = LoggerFactory.getLogger(ApkChecksum::class.java)
    /**
     * Empty means not yet computed; a digest that returns no bytes leaves it empty, so the whole
     * copy-and-digest runs again on the next call.
     */
    private var cachedChecksum = ""

    fun getApkChecksum(context: Context): String {
        if (cachedChecksum.isEmpty()) {
            // получить путь к apk файлу
            val cacheDir = context.cacheDir
            val pm = context.packageManager ?: throw IllegalStateException("PackageManager not available")
            val pi = pm.getPackageInfo("ru.meldator.vipnetandroidclient", 0)
            // скопировать apk файл в cache
            val cache = File(cacheDir, "ru.meldator.vipnetandroidclient-${pi.versionName}.apk")
            val apk = File(pi.applicationInfo!!.publicSourceDir)
            // Inside apply the nearer receiver wins, so log here is ChecksumLog.log, not this
            // object's private logger.
            ChecksumLog.apply {
                log.trace("Save package ru.meldator.vipnetandroidclient (${apk}) to $cache...")
                // overwrite = true replaces a copy left in the cache under the same version name.
                apk.copyTo(cache, overwrite = true)
                log.trace("Saved to ${cache.name}, size = ${cache.length()}")
            }
            // подсчитать хэш
            val bytes = FileDigest().validateFile(cache)
            val sb = StringBuilder()
            for (b in bytes) {
                // Masking turns a signed byte into 0..255, so each byte gives exactly two digits:
                // byte -1 becomes 255 and prints "ff".
                sb.append(String.format("%02x", b.toInt() and 0xff))
            }
            // удалить apk файл
            cache.delete()
            cachedChecksum = sb.toString()
        }
        return cachedChecksum
    }
}
