package app.database

/**
 * Contract for storing log entries, reading and counting them, and clearing all or some.
 */
interface LogStore {
    fun add(vararg entries: LogEntry)
    fun addAll(entries: List<LogEntry>)
    fun flush()
    fun clear()
    fun clearFirst(count: Int)
    fun snapshot(): List<LogEntry>
    fun getAll(): List<LogEntry>
    fun getCount(): Int
}
