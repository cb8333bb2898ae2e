/*
 * Matches a single expected character. next reports a match carrying the input character, or a
 * non-match carrying the expected character, and fallback gives that same non-match.
 */
package automaton

import statemodel.Node
import statemodel.Transition

class CharNode(
    child: Node,
    val ch: Char,
) : Node(child) {

    override fun next(c: Char): Transition {
        return if (ch == c) {
            Transition(current(), c, true, null)
        } else {
            Transition(current(), ch, false, null)
        }
    }

    override fun fallback(): Transition {
        return Transition(current(), ch, false, null)
    }

    override fun toString(): String {
        return "$ch -> ${child ?: "null"}"
    }
}
