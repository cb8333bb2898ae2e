package app.database

import app.stream.ValueStream

interface SyncSettingsStore {
    fun save(settings: SyncSettings)
    /**
     * Emits nullable settings, matching getRecent, which may also return null.
     */
    fun observe(): ValueStream<SyncSettings?>
    fun update(settings: SyncSettings)
    fun getRecent(): SyncSettings?
}
