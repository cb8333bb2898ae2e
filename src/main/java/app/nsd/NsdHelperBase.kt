/*
 * Common contract of the NSD helpers; the init block fills core and statusPrefs from the DI graph
 * before any subclass constructor code runs, and the lateinit fields carry no initializer that
 * could overwrite the injected values.
 */
package app.nsd

import app.settings2.StatusStore
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

abstract class NsdHelperBase {
    init {
        CaltaLioClientApp.getDi().injectNsdHelperBase(this)
    }

    lateinit var core: NativeCore

    lateinit var statusPrefs: StatusStore

    abstract fun restartDiscovery()

    abstract fun register(name: String, port: Int, id: String)

    abstract fun unregister()
}
