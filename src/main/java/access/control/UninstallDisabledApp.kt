/*
 * Mutable record pairing a uid with a package name, defaulting to zero and empty.
 */
package access.control

data class UninstallDisabledApp(
    @JvmField var uid: Int = 0,
    @JvmField var packageName: String = ""
)
