package access.control

/**
 * Holds a signature string along with the package name.
 */
data class WhitelistApp(
    var uid: Int = 0,
    var packageName: String = "",
    var signature: String = ""
)
