package ld

/**
 * Stand-in for the REGSYS registrar crypto store of the VPN native core: it keeps the values
 * passed in by operation code. Verifying a server reply (operation 5) needs the native core, so
 * here it never echoes the reply and the registration check fails.
 */
class RegistrarStore {
    private val values = HashMap<Int, String>()

    /** Processes value under the operation code and returns the store's answer. */
    @Synchronized
    fun process(operation: Int, value: String): String {
        values[operation] = value
        return if (operation == 5) "" else value
    }

    companion object {
        /** Reads the stored value for the operation code ("" when none). */
        @JvmStatic
        fun read(store: RegistrarStore, operation: Int): String = synchronized(store) { store.values[operation] ?: "" }
    }
}
