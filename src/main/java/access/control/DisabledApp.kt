/*
 * Mutable uid/packageName record; @JvmField exposes both fields directly to Java callers.
 */
package access.control

data class DisabledApp(
    @JvmField var uid: Int = 0,
    @JvmField var packageName: String = ""
)
