package db

/** The items joined with ", " for a log line. */
fun joinForLog(items: Iterable<*>?): String = items?.joinToString(", ") ?: ""

/** The items joined with ", " for a log line. */
fun joinForLog(items: Array<*>?): String = items?.joinToString(", ") ?: ""
