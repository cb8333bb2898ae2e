package state

/**
 * A value holder that can be read at any time (the read side of a state flow).
 */
interface VariableCache<T> {
    fun getValue(): T
}
