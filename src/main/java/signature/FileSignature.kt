package signature

/**
 * A file type told by its first bytes: all of its [ByteSignature]s must match.
 */
class FileSignature(vararg val parts: ByteSignature) {

    fun matches(buffer: ByteArray): Boolean = parts.all { it.matches(buffer) }
}
