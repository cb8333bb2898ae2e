package la

/**
 * Masks a phone number (or any secret-ish text) for logs: only the first two and the last two
 * characters stay, the rest become '*'. Strings of up to four characters are fully masked.
 */
fun String.mask(): String {
    if (length <= 4) return "*".repeat(length)
    return substring(0, 2) + "*".repeat(length - 4) + substring(length - 2)
}
