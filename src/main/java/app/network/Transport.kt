package app.network

/**
 * Network transport kinds, in the order of ResultCodes.toLegacyStatus / getConnectionTypeName
 * (codes 1..5).
 */
enum class Transport(private val legacyStatus: Int) {
    UNKNOWN(-2), DISCONNECTED(-1), WIFI(1), CELLULAR(0), ETHERNET(3);

    /** The ConnectivityManager / NetworkCapabilities transport number (-2 unknown, -1 none). */
    fun toLegacyStatus(): Int = legacyStatus

    fun getConnectionTypeName(): String = name
}
