package restriction

/** The items joined with ", " for a log line. */
internal fun Iterable<*>.formatList(): String = joinToString(", ")
