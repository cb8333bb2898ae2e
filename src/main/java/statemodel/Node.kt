package statemodel

/**
 * One state of the input-mask automaton: it reads a character and answers the transition to take.
 * A state without a child (end of line, or a repeating "…" class) stays on itself.
 */
abstract class Node(val child: Node?) {

    abstract fun next(c: Char): Transition?

    open fun fallback(): Transition? = null

    open fun current(): Node = child ?: this
}
