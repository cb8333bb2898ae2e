/*
 * Pairs an AppInfo with a mutable enabled flag, compared by value.
 */
package app.info

data class SupportedAppInfo(
    val info: AppInfo,
    var enabled: Boolean
)
