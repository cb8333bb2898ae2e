package mask.parser

import mask.PatternSpec

/**
 * For Optional kinds canAdvance stays true one step past hasMore, at position == length. nextChar
 * is bounded by the text length, not by length.
 */
internal open class PatternCursor(private val pattern: PatternSpec) {

    /** Currently processing character position in pattern text */
    private var position: Int = 0

    /** Has more symbols to read current pattern repetition. */
    fun hasMore(): Boolean = position < pattern.length

    /** Check if pattern repetition count not reached maximum threshold. */
    open fun canAdvance(): Boolean =
        when (pattern.kind) {
            is PatternSpec.Kind.Bounded -> position < pattern.length
            is PatternSpec.Kind.Optional -> position <= pattern.length || (position == 0 && pattern.length == 0)
        }

    /** Same as [Iterator.next] but returns null if pattern text exhausted. */
    fun nextChar(): Char? = if (position < pattern.text.length) pattern.text.toCharArray()[position++] else null
}
