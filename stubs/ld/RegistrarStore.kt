package ld

/**
 * Stand-in for the REGSYS registrar store of the VPN native core (the vendor's device-level part, not published):
 * it keeps the registration's values by operation code and does no cryptography. 11 takes the SMS code entered;
 * the action token read under 4 is then that code as it is (the core binds it to the session). 5 takes the
 * server's reply to that token and hands it back unchanged when it accepts the code ("00"), keeping it (the
 * device is registered); any other reply, or one before a code was given, gives "" and the check fails.
 */
class RegistrarStore {
    private val values = HashMap<Int, String>()

    /** Processes value under the operation code and returns the store's answer. */
    @Synchronized
    fun process(operation: Int, value: String): String {
        if (operation == 5 && (value != ACCEPTED || values[4].isNullOrEmpty())) return ""
        values[operation] = value
        if (operation == 11) values[4] = value
        return value
    }

    companion object {
        /** The server's reply that accepts the code. */
        const val ACCEPTED = "00"

        /** Reads the stored value for the operation code ("" when none). */
        @JvmStatic
        fun read(store: RegistrarStore, operation: Int): String = synchronized(store) { store.values[operation] ?: "" }
    }
}
