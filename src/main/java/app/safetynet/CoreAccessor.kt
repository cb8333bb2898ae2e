/*
 * Holds a SecureRandom and a NativeCore that the app's dependency component injects while the
 * instance is being constructed, so core can be used as soon as the constructor returns.
 */
package app.safetynet

import app.di2.AppComponentImpl
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import java.security.SecureRandom
import org.slf4j.LoggerFactory

class CoreAccessor
{
    companion object
    {
        @JvmField
        val logger = LoggerFactory.getLogger(CoreAccessor::class.java)
    }

    @JvmField
    val random = SecureRandom()
    lateinit var core: NativeCore
    init
    {
        (CaltaLioClientApp.di as AppComponentImpl).injectCoreAccessor(this)
    }
}
