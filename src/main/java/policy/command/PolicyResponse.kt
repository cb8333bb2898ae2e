package policy.command

/**
 * The reply to one policy command, written back to the USB host as JSON: a result code (0 when
 * the command was carried out), a readable message, and the data the command asked for.
 */
data class PolicyResponse(
    val code: Int = CODE_OK,
    val message: String = messageOf(code),
    val payload: Any? = null,
) {
    companion object {
        const val CODE_OK = 0
        const val CODE_BAD_COMMAND = 1
        const val CODE_UNKNOWN_COMMAND = 2
        const val CODE_UNAUTHORIZED = 3
        const val CODE_WRONG_PASSWORD = 4
        const val CODE_FAILED = 5
        /** The command did not fit into the 3 MiB command buffer. */
        const val CODE_TOO_LARGE = 16

        fun messageOf(code: Int): String = when (code) {
            CODE_OK -> "OK"
            CODE_BAD_COMMAND -> "Illegal command"
            CODE_UNKNOWN_COMMAND -> "Unknown command"
            CODE_UNAUTHORIZED -> "Authorization required"
            CODE_WRONG_PASSWORD -> "Incorrect password"
            CODE_FAILED -> "Command failed"
            CODE_TOO_LARGE -> "Command is too large"
            else -> "Error $code"
        }
    }
}
