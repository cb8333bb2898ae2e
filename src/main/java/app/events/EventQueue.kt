package app.events

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Holds the latest event and passes every accepted event on to its observers; a new observer
 * first gets the latest one.
 */
open class EventQueue<T : Any> : Consumer<T> {
    private val relay: BehaviorRelay<T> = BehaviorRelay.create()

    override fun accept(event: T) {
        relay.accept(event)
    }

    /** The latest accepted event, or null before the first one. */
    fun current(): T? = relay.value

    /** The events as a stream that cannot be fed from outside. */
    fun hide(): Observable<T> = relay.hide()
}
