package db

/**
 * The list's items separated by ", ", or "null" for a null list.
 */
fun List<*>?.toStringNullable(): String = this?.joinToString(", ") ?: "null"
