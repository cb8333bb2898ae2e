package app.nsd

import prefs.StatusPrefs
import ru.meldator.vipnetandroid.core.Core
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

abstract class NsdHelperBase {
    init {
        // Injection runs in the base init, before subclass property initializers. Reading core or
        // statusPrefs before it completes throws UninitializedPropertyAccessException.
        CaltaLioClientApp.getDi().inject(this)
    }

    lateinit var core: Core

    lateinit var statusPrefs: StatusPrefs

    abstract fun restartDiscovery()

    abstract fun register(name: String, port: Int, id: String)

    abstract fun unregister()
}
