package app.database

/**
 * Contract to add, update, clear and list sync sessions; getRecent may return null.
 */
interface SessionStore {
    fun add(vararg sessions: SyncSession)
    fun update(session: SyncSession)
    fun clear()
    fun getAll(): List<SyncSession>
    fun getRecent(): SyncSession?
}
