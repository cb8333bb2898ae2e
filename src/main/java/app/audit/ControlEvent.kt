package app.audit

/**
 * Control request posted on the event bus: a [tag] naming the request and its action [type].
 */
class ControlEvent(@JvmField val tag: String, @JvmField val type: Int) {
    override fun toString(): String = "ControlEvent(tag=$tag, type=$type)"

    companion object {
        @JvmStatic
        fun of(tag: String, type: Int): ControlEvent = ControlEvent(tag, type)
    }
}
