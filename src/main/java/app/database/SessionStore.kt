package app.database

interface SessionStore {
    fun add(session: SyncSession)
    fun addAll(vararg sessions: SyncSession)
    fun clear()
    fun getAll(): List<SyncSession>
    /**
     * Returns a non-null session, unlike SyncSettingsStore.getRecent.
     */
    fun getRecent(): SyncSession
}
