package mappers

import app.connection.ServiceState
import app.monitor2.StatusChangedEvent
import io.reactivex.functions.Function

/**
 * Mappers applied to status streams before the screens receive them.
 */
object StatusMappers {
    /** A status change becomes the state it moved to. */
    @JvmStatic
    val statusMapper: Function<StatusChangedEvent, ServiceState> = Function { it.to }
}
