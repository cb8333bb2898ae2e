package signature

/**
 * A run of bytes expected at a fixed offset of a file's first bytes.
 */
class ByteSignature(val bytes: ByteArray, val offset: Int) {

    /** True when [buffer] holds [bytes] starting at [offset]. */
    fun matches(buffer: ByteArray): Boolean {
        if (offset < 0 || offset + bytes.size > buffer.size) return false
        for (i in bytes.indices) {
            if (buffer[offset + i] != bytes[i]) return false
        }
        return true
    }

    companion object {
        /** The ASCII bytes of [text] expected at [offset]. */
        @JvmStatic
        fun of(text: String, offset: Int): ByteSignature = ByteSignature(text.toByteArray(Charsets.US_ASCII), offset)
    }
}
