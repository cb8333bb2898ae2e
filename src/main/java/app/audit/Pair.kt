package app.audit

/**
 * Two values carried together on the event bus or through Rx chains.
 */
open class Pair<A, B>(@JvmField val first: A, @JvmField val second: B) {
    override fun equals(other: Any?): Boolean =
        other is Pair<*, *> && first == other.first && second == other.second

    override fun hashCode(): Int = (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)

    override fun toString(): String = "($first, $second)"
}
