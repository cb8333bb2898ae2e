package mask.parser

/** The string without its first character ("" for an empty string). */
internal fun String.tail(): String = if (isEmpty()) "" else substring(1)
