package app.network

import java.util.Date

/**
 * Данные о событии в сети
 * @property status статус соединения (-1 — нет сети)
 * @property validated наличие подтверждённого Internet на канале
 * @property signalPercent уровень сигнала в процентах от максимального
 * @property uplinkKbps возможная максимальная скорость отдачи (заявлено канала)
 * @property downlinkKbps возможная максимальная скорость загрузки (заявлено канала)
 * @property time время события
 */
data class NetworkEvent(
        @JvmField val status: Int = -1,
        val transport: Transport = defaultTransport(status),
        val validated: Boolean = false,
        @JvmField val signalPercent: Int = 100,
        @JvmField val uplinkKbps: Int = 0,
        val downlinkKbps: Int = 0,
        @JvmField val time: Date = Date()
) {
    companion object {
        /**
         * Picks the first Transport whose legacy status equals status. If none matches, as with
         * the default -1, the first enum value is used.
         */
        private fun defaultTransport(status: Int): Transport {
            return Transport.values().firstOrNull { i -> i.toLegacyStatus() == status }
                    ?: Transport.values().first()
        }
    }

    /**
     * The transport name comes from the resolved transport, not from status.
     */
    override fun toString(): String {
        return "NetworkConnectivityEvent{ ${transport.getConnectionTypeName()}: I=$validated U/D=$uplinkKbps/${downlinkKbps}Kbps SS=$signalPercent% }"
    }
}
