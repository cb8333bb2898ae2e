package mask

/** A pattern text read by PatternCursor: its text, its repetition length, and whether that length is a bound or optional. */
class PatternSpec(
    val text: String,
    val length: Int,
    val kind: Kind,
) {
    sealed class Kind {
        class Bounded : Kind()
        class Optional : Kind()
    }
}
