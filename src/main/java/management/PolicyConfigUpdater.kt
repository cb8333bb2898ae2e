package management

/** Texts for the codes of a policy config apply that did not succeed. */
object PolicyConfigUpdater {
    @JvmStatic
    fun message(code: Int): String = when (code) {
        2 -> "The policy file cannot be read or is empty"
        3 -> "The policy file has no version"
        4 -> "The policy file signature is not valid"
        5 -> "The policy file is too large"
        else -> "The policies were not applied (code $code)"
    }
}
