package state

import shared.SharedFlowBase
import symbols.Symbols

internal class StateFlowImpl<T>(initialState: Any?) : SharedFlowBase(),
    VariableCache<T> {

    @Volatile
    private var _state: Any? = initialState // T | NULL
    private var updateCount = 0

    fun setValue(value: T) {
        var curSequence: Int
        synchronized(this) {
            // An equal value triggers no update.
            if (_state == value) return
            _state = value
            curSequence = updateCount
            // An odd updateCount means an update is running. The running thread sees the bump by 2
            // and loops again.
            if (curSequence and 1 == 0) { // even sequence means quiescent state
                curSequence++
                updateCount = curSequence
            } else { // update is already in progress, we need to bump sequence to indicate that to concurrent update
                updateCount = curSequence + 2
                return
            }
        }
        updateState(curSequence)
    }

    private fun updateState(curSequence: Int) {
        var sequence = curSequence
        while (true) {
            synchronized(this) {
                // An unchanged count means no concurrent set happened, so finish by making the
                // count even again.
                if (updateCount == sequence) { // nothing changed, we are done
                    updateCount = sequence + 1
                    return
                } else { // reiterate
                    sequence = updateCount
                }
            }
        }
    }


    @Suppress("UNCHECKED_CAST")
    override fun getValue(): T {
        val state = _state
        // Symbols.NULL stands for null inside _state.
        return (if (state === Symbols.NULL) null else state) as T
    }

}
