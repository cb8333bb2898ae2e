/*
 * Builds every file and directory path the app uses from the parent of the context's files
 * directory, and runs the file checks, deletions, renames and writes on those paths. Most paths
 * are computed getters that chain off dataRoot (dataRoot to filesDir to dstDir to userDir, and
 * dataRoot to etcDir), so each read builds a fresh string. The file-array fields, contactsFiles
 * and primaryPath are built during construction from those getters, which works only because
 * dataRoot is declared and initialized before them.
 */
package app.settings2

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date

class AppPaths(context: Context) {
    @JvmField
    val dataRoot: String = context.filesDir.parentFile.absolutePath + "/"
    @JvmField
    val nativeLibDir: String
    private val logRoot: String
    @JvmField
    val assets: AssetManager

    /**
     * Get directory for current log files (use this string as prefix to filepath).
     *
     * @return path with slash at the end.
     */
    val logDir: String
        get() {
            // Creates the log directory tree on first use and returns logRoot, trailing slash
            // included, whether or not mkdirs succeeded.
            val logRootDir = File(logRoot)
            if (!logRootDir.exists()) logRootDir.mkdirs()

            return logRoot
        }

    val tmpLogDir: String
        get() {
            // Unlike logDir, File.path has no trailing slash, so callers must add a separator
            // before a file name.
            val tmpDir = File(logRoot, "tmp")
            if (!tmpDir.exists()) tmpDir.mkdirs()

            return tmpDir.path
        }

    /**
     * Gives logDir + "ping_analysis_" + a yyyyMMdd_HHmmss stamp + ".txt"; the file itself is not
     * created here.
     */
    fun newPingAnalysisFile(): String =
        String.format("%s%s_%s.txt", logDir, "ping_analysis", dateTimeFormat.format(Date()))

    // check the password is not "External"; the first line of the file is skipped
    fun hasIplirPassword(): Boolean {
        val builder = StringBuilder()
        val filename = dstDir + "iplirpsw"
        val iplirPswFile = File(filename)
        try {
            FileInputStream(iplirPswFile).use { inputStream ->
                val reader = BufferedReader(InputStreamReader(inputStream))
                // Drops the first line, joins the remaining lines with CRLF and adds a CRLF after
                // the last one, so a single remaining line External becomes "External\r\n".
                reader.readLine()
                var newLine = true
                var line: String?
                while ((reader.readLine().also { line = it }) != null) {
                    if (!newLine) {
                        builder.append("\r\n")
                    } else
                        newLine = false
                    builder.append(line)
                }
                if (!newLine)
                    builder.append("\r\n")
            }
        } catch (e: FileNotFoundException) {
            Log.e("CaltaLioClient_app_w", "File not found: " + e.message)
        } catch (e: IOException) {
            Log.e("CaltaLioClient_app_w", "Can not read file: " + e.message)
        }
        // An IOException in the middle of reading keeps whatever lines were already appended.
        val iplirPsw = builder.toString()
        // Lines [header, External] give false; [header, abc, def] give "abc\r\ndef\r\n" and true;
        // a header alone, or a missing file, leaves the builder empty and gives false.
        return iplirPsw != "External\r\n" && !iplirPsw.isEmpty()
    }

    /**
     * Every entry must exist for checkRequiredFiles to pass.
     */
    private var requiredFiles: Array<File> =
        arrayOf(
            File("${dstDir}meldator.re"),
            File("${userDir}key_disk/dom/cur_pers")
        )

    private var extraFiles: Array<File> =
        arrayOf(
            File(ipliradrPath),
            File("${dstDir}d_station/key_info.aps")
        )

    /**
     * Returns false at the first missing required file, then needs at least extraFiles.size - 1 of
     * the extra files to exist.
     */
    fun checkRequiredFiles(): Boolean {
        for (file in requiredFiles) {
            if (!file.exists()) {
                Log.v("CaltaLioClient_app_w", file.absolutePath + " does not exist")
                return false
            }
        }

        var countFiles = 0
        for (file in extraFiles) {
            if (file.exists()) {
                countFiles += 1
            } else {
                // A missing ipliradr.do$ is not logged when ipliradr.doc exists, which is the name
                // renameAddrFile gives it, but it still adds nothing to countFiles.
                if (file.path == ipliradrPath && File(
                        ipliradrDocPath
                    ).exists()
                ) {
                    continue
                } else
                    Log.e("CaltaLioClient_app_w", file.absolutePath + " does not exist!")
            }
        }

        // With two extra files the threshold is 1, so two or one present pass; none present fails
        // and logs a count of 2.
        if (countFiles < extraFiles.size - 1) {
            Log.e("CaltaLioClient_app_w", (extraFiles.size - countFiles).toString() + "does not exist!")
            return false
        }

        return true
    }

    /**
     * Removes the config database and its two backups under userDir, then moves ipliradr.do$ to
     * ipliradr.doc if it exists.
     */
    fun deleteConfigFiles() {
        val path = arrayOf(
            File("${userDir}iplirconfig.db"),
            File("${userDir}iplirconfig.backup.db"),
            File("${userDir}iplirconfig.backup.crg")
        )
        for (file in path) {
            if (file.exists() && !file.delete())
                Log.e("CaltaLioClient_app_w", "Failed to delete file " + file.absoluteFile)
        }
        renameAddrFile()
    }

    /**
     * Looks only at the two named database files inside dir/iplirdb and logs each one it removes;
     * missing files and failed deletes are passed over, and the directories stay.
     */
    fun deletePacketDb(dir: String) {
        Log.i("CaltaLioClient_app_w", "Removing packetdb at $dir")
        val dbDir = File(dir)
        val dbFile = File(dbDir, "iplirdb")
        val defaultIpDst = File(dbFile, "iplir.db-default")
        if (defaultIpDst.exists()) {
            if (defaultIpDst.delete())
                Log.i("CaltaLioClient_app_w", defaultIpDst.toString() + " removed!")
        }
        val tun0Dst = File(dbFile, "iplir.db-tun0")
        if (tun0Dst.exists())
            if (tun0Dst.delete())
                Log.i("CaltaLioClient_app_w", tun0Dst.toString() + " removed!")
    }

    /**
     * Calls delete without an existence check, so a file that is already gone also logs an error.
     */
    fun deleteUserInfo() {
        val info = File(userInfoPath)
        if (!info.delete())
            Log.e("CaltaLioClient_app_w", "Failed to delete $info")

        val crgInfo = File("${etcDir}user_info.json.crg")
        if (!crgInfo.delete())
            Log.e("CaltaLioClient_app_w", "Failed to delete $crgInfo")
    }

    /**
     * Writes user_info.json afresh with the key set's creation time (in seconds), as the 2.15.0
     * upgrade step needs it.
     */
    fun createInfoJson(dstCreationTime: Long) {
        // Creates etc/ if needed, then overwrites the file with a one-key object such as
        // {"dstCreationTime":12345}.
        val info = File(userInfoPath)
        info.parentFile?.mkdirs()
        try {
            info.writeText(org.json.JSONObject().put("dstCreationTime", dstCreationTime).toString())
        } catch (e: IOException) {
            Log.e("CaltaLioClient_app_w", "Failed to write $info: " + e.message)
        }
    }

    fun deleteVpnConfig() {
        val file = File(vpnConfigPath)
        if (file.exists() && !file.delete())
            Log.e("CaltaLioClient_app_w", "Failed to delete file " + file.absoluteFile)
    }

    /**
     * The result of renameTo is only logged, so a failed rename leaves ipliradr.do$ in place.
     */
    fun renameAddrFile() {
        val address = File(ipliradrPath)
        if (address.exists()) {
            val newFile = File(ipliradrDocPath)
            val result = address.renameTo(newFile)
            Log.d("CaltaLioClient_app_w", "Rename ipliraddr.do\$ to doc: $result")
        }
    }

    val vpnConfigPath: String
        get() = "${etcDir}user.vpnconfig"

    /**
     * Get tmp directory (use this string as prefix to filepath).
     *
     * @return path with slash at the end
     */
    val tmpDir: String
        get() = "${dataRoot}tmp/"

    /**
     * Has no trailing slash, unlike the other directory getters.
     */
    val varLibDir: String
        get() = "${dataRoot}var/lib/caltalio"

    val dstDir: String
        get() = "${filesDir}dst/"

    val filesDir: String
        get() = "${dataRoot}files/"

    val etcDir: String
        get() = "${dataRoot}etc/"

    val tempDstPath: String
        get() = "${filesDir}temp.dst"

    val userDir: String
        get() = "${dstDir}user/"

    val dnsFilePath: String
        get() = "${dstDir}dns.txt"

    val crashesDir: String
        get() = "${filesDir}crashes/"

    val iplirConfPath: String
        get() = "${userDir}iplir.conf"

    val customUserConfigPath: String
        get() = "${etcDir}custom_user.yaml"

    val userInfoPath: String
        get() = "${etcDir}user_info.json"

    val ipliradrDocPath: String
        get() = "${dstDir}ipliradr.doc"

    val ipliradrPath: String
        get() = "${dstDir}ipliradr.do$"

    /**
     * Built once at construction, unlike the getters, which build their path on every read.
     */
    val contactsFiles: List<File> = listOf(File(dstDir, "sip.contacts"))

    /** The native core's first data path: the key (dst) directory. */
    @JvmField
    val primaryPath: String = dstDir

    /** The native core's second data path: its state directory under var/lib. */
    fun getSecondaryPath(): String = varLibDir

    companion object {
        @SuppressLint("SimpleDateFormat")
        val dateTimeFormat = SimpleDateFormat("yyyyMMdd_HHmmss")

        @JvmField
        val cryptedLibraries =
                arrayOf(
                        "libcsp.so.crg",
                        "libcrpt.so.crg",
                        "libvipnet.so.crg",
                        "libjniproxy.so.crg",
                        "libsummon.so.crg",
                        "libsqlite3_custom.so.crg",
                        "libping.so.crg",
                        "libjdns_sd.so.crg",
                        "libc++_shared.so.crg"
                )

        /**
         * Checksum files (name=hash lines) the native core checks the code, address book and
         * licence against; relative to getBaseDir().
         */
        @JvmField
        val INTEGRITY_FILES = arrayOf("etc/code.chk", "etc/addressbook.chk", "etc/license.chk")
    }

    /**
     * Runs after all the property initializers above it, so logDir and tmpLogDir, which read
     * logRoot, must not be used from those initializers.
     */
    init {
        nativeLibDir = context.applicationInfo.nativeLibraryDir
        logRoot = dataRoot + "var/log/"
        assets = context.assets
    }

    /** Root of the app's data (the folder above files/); INTEGRITY_FILES are relative to it. */
    fun getBaseDir(): String = dataRoot

    /** The key (dst) directory, where meldator.re lies. */
    fun getDataDir(): String = dstDir
}
