/*
 * Matches like CharNode, but each transition also fills its last argument with a character: the
 * input character on a match, and the expected one on a mismatch or fallback.
 */
package automaton

import statemodel.Node
import statemodel.Transition

class CharTransitionNode(
    child: Node?,
    val ch: Char
) : Node(child) {

    override fun next(c: Char): Transition {
        return if (ch == c) {
            Transition(current(), c, true, c)
        } else {
            Transition(current(), ch, false, ch)
        }
    }

    override fun fallback(): Transition {
        return Transition(current(), ch, false, ch)
    }

    override fun toString(): String {
        return "{$ch} -> ${child ?: "null"}"
    }
}
