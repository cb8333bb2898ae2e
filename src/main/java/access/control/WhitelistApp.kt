/*
 * Mutable record of uid, package name and signature string, exposed to Java through @JvmField.
 */
package access.control

data class WhitelistApp(
    @JvmField var uid: Int = 0,
    @JvmField var packageName: String = "",
    @JvmField var signature: String = ""
)
