/*
 * Keeps a newest-first deque of network events that any thread may add to, and prunes events older
 * than five minutes from the tail on every insertion; latestEvent is a separately held event that
 * pruning may replace.
 */
package app.network

import app.core.NetworkMonitor
import db.transportOf
import org.slf4j.LoggerFactory
import java.util.Date
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * Потокобезопасный класс - хранилище событий в сети.<br></br>
 * Хранятся 5 минут.
 */
object NetworkEventLog {
    private val log = LoggerFactory.getLogger(NetworkEventLog::class.java)
    @JvmField val events = ConcurrentLinkedDeque<NetworkEvent>()
    /**
     * Starts as a validated event with default status -1; it changes only when a pruning pass
     * removes at least one event and at least one newer event remains, and then it takes the last
     * event removed.
     */
    var latestEvent = NetworkEvent(validated = true)
        private set

    /**
     * Добавить событие в журнал.
     * @param e событие
     */
    fun addEvent(e: NetworkEvent) {
        log.trace(e.toString())
        events.addFirst(e)

        // удаление старых событий (больше 5 минут)
        val expiredDate = Date(System.currentTimeMillis() - 5L * 60 * 1000)
        var removedEvent: NetworkEvent? = null
        var oldestEvent = events.peekLast()
        while (oldestEvent != null && !oldestEvent.time.after(expiredDate)) {
            events.removeLastOccurrence(oldestEvent)
            removedEvent = oldestEvent
            oldestEvent = events.peekLast()
        }
        if (removedEvent != null && oldestEvent != null) {
            latestEvent = removedEvent
        }
    }

    fun recordCurrentNetwork(network: NetworkMonitor) {
        val transport = network.transportOf()
        addEvent(NetworkEvent(status = transport, validated = transport != -1, signalPercent = 100))
    }
}
