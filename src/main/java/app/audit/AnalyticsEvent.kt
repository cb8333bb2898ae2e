package app.audit

/**
 * Service action request posted on the event bus: the action [type], its [argument] (a source tag,
 * a key-file path, ...) and an optional [listener] or extra value the action passes on.
 */
class AnalyticsEvent @JvmOverloads constructor(
    @JvmField val type: Int,
    @JvmField val argument: Any? = null,
    @JvmField val listener: Any? = null
) {
    override fun toString(): String = "AnalyticsEvent(type=$type, argument=$argument)"

    companion object {
        /** An action of [type] requested from [tag]. */
        @JvmStatic
        fun create(tag: String, type: Int): AnalyticsEvent = AnalyticsEvent(type, tag)

        @JvmStatic
        fun of(tag: String, type: Int): AnalyticsEvent = create(tag, type)

        @JvmStatic
        fun getInstance(tag: String, type: Int): AnalyticsEvent = create(tag, type)
    }
}
