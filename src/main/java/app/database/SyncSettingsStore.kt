package app.database

import io.reactivex.Flowable

/**
 * Contract to save, update, read and observe sync settings through a Flowable of nullable values.
 */
interface SyncSettingsStore {
    fun save(settings: SyncSettings)
    fun observe(): Flowable<SyncSettings?>
    fun update(settings: SyncSettings)
    fun getRecent(): SyncSettings?
}
