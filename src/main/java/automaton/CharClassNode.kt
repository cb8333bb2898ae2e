/*
 * A state for the statemodel automaton that takes one character when its Matcher accepts it and
 * otherwise passes on without consuming, which makes the node optional in a pattern.
 */
package automaton

import statemodel.Node
import statemodel.Transition

/** An optional state: it accepts one character of its class, and otherwise moves on without consuming. */
class CharClassNode(
    node: Node? = null,
    val matcher: Matcher,
) : Node(node) {

    sealed class Matcher {
        abstract fun accepts(c: Char): Boolean

        class Digit : Matcher() {
            override fun accepts(c: Char) = c.isDigit()
        }

        class Letter : Matcher() {
            override fun accepts(c: Char) = c.isLetter()
        }

        class Terminator : Matcher() {
            override fun accepts(c: Char) = c.isLetterOrDigit()
        }
    }

    /**
     * With Digit, for example, '7' gives a transition that carries '7' and consumes it, while 'a'
     * gives one with no character and false, so the input moves on without being consumed.
     */
    override fun next(c: Char): Transition? =
        if (matcher.accepts(c)) Transition(current(), c, true, c) else Transition(current(), null, false, null)

    override fun fallback(): Transition? = Transition(current(), null, false, null)

    override fun toString(): String = "[$matcher] -> ${child ?: "null"}"
}
