package mask

/** A mask character defined by the caller: inside [ ] it accepts any character of characterSet. */
class CustomNotation(
    val character: Char,
    val characterSet: String,
    val isOptional: Boolean = false,
)
