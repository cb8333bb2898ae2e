/*
 * Exposes a VariableCache only through its interface, delegating every member.
 */
package state

class ReadOnlyStateFlow<T>(private val delegate: VariableCache<T>) : VariableCache<T> by delegate
