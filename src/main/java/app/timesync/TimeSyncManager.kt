package app.timesync

/**
 * State of the time synchronisation with the time server: [lastError] is the error of the last
 * synchronisation, or null when it succeeded (or none failed yet).
 */
class TimeSyncManager private constructor() {
    @Volatile
    var lastError: Throwable? = null

    companion object {
        private val instance = TimeSyncManager()

        @JvmStatic
        fun getInstance(): TimeSyncManager = instance
    }
}
