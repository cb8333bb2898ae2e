package access.control

/**
 * Default values allow construction without any arguments.
 */
data class DisabledApp(
    var uid: Int = 0,
    var packageName: String = ""
)
