package app.status

/**
 * A status result carrying one payload value.
 */
class StatusInfo(private val value: Any?) {
    fun payload(): Any? = value

    override fun toString(): String = "StatusInfo($value)"
}
