/*
 * Abstract Room database that gives callers four stores, each returned by an abstract getter that
 * Room is expected to implement.
 */
package ru.meldator.caltalio.nvs.room

import app.database.LogStore
import app.database.ReportStore
import app.database.SessionStore
import app.database.SyncSettingsStore
import androidx.room.RoomDatabase

abstract class MonitoringJournalDatabase : RoomDatabase() {
    abstract fun getSessionDao(): ReportStore
    abstract fun getDeviceDao(): SessionStore
    abstract fun getEventDao(): SyncSettingsStore
    abstract fun getRecordDao(): LogStore
}
