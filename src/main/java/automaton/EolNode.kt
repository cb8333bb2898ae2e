/*
 * Terminal node with no child, whose next returns null for any input.
 */
package automaton

import statemodel.Node
import statemodel.Transition

class EolNode : Node(null) {

    override fun next(c: Char): Transition? {
        return null
    }

    override fun toString(): String {
        return "EOL"
    }
}
