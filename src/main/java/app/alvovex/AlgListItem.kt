package app.alvovex

/**
 * One row of the ALG settings list: a service header or a port (range) of that service.
 */
sealed class AlgListItem

/** Header row of one ALG service. */
class AlgServiceItem(val service: String) : AlgListItem()

/**
 * A port of a transport, or a merged range of ports. [portRange] is the text shown: the port as
 * read, or "start‒end" (figure dash) for a merged range; [startPort] is -1 until a merge sets it.
 */
class AlgPortItem private constructor(
    val transport: String?,
    val startPort: Int,
    val portRange: String,
    private val lastPort: Int
) : AlgListItem() {

    /** A single port as read from the settings. */
    constructor(transport: String?, port: String) : this(transport, -1, port, parseLast(port))

    /** A merged range of ports. */
    constructor(transport: String, start: Int, end: Int) : this(transport, start, "$start$DASH$end", end)

    /** The last port of the range (the port itself for a single port). */
    fun endPort(): Int = lastPort

    companion object {
        const val DASH = "\u2012"

        private fun parseLast(port: String): Int =
            (if (port.contains(DASH)) port.substring(port.indexOf(DASH) + 1) else port).trim().toIntOrNull() ?: -1
    }
}
