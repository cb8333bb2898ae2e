package activation

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The device admin / Knox activation steps; its log category records the state changes the
 * screens make.
 */
object ActivationStateMachine {
    @JvmField
    val LOG: Logger = LoggerFactory.getLogger(ActivationStateMachine::class.java)
}
