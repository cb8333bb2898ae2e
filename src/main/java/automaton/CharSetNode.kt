package automaton

import statemodel.Node
import statemodel.Transition

/** A state that accepts one character of a class (digits, letters, anything, or a custom set); with no child it repeats. */
class CharSetNode(
    node: Node? = null,
    val matcher: Matcher,
) : Node(node) {

    sealed class Matcher {
        abstract fun accepts(c: Char): Boolean

        class Numeric : Matcher() {
            override fun accepts(c: Char) = c.isDigit()
        }

        class Alpha : Matcher() {
            override fun accepts(c: Char) = c.isLetter()
        }

        class Other : Matcher() {
            override fun accepts(c: Char) = c.isLetterOrDigit()
        }

        class Custom(val characterSet: String) : Matcher() {
            override fun accepts(c: Char) = characterSet.contains(c)
        }
    }

    override fun next(c: Char): Transition? =
        if (matcher.accepts(c)) Transition(current(), c, true, c) else null

    override fun toString(): String = "$matcher -> ${child ?: "null"}"
}
