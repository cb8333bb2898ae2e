package db

import android.net.NetworkCapabilities
import app.network.NetworkEvent
import app.settings2.NetworkState

/**
 * The current transport of this network state as a NetworkCapabilities transport number:
 * WiFi 1, mobile 0, ethernet 3, and -1 when there is no usable network.
 */
fun NetworkState.transportOf(): Int = when (networkType) {
    551 -> NetworkCapabilities.TRANSPORT_WIFI
    552 -> NetworkCapabilities.TRANSPORT_CELLULAR
    553 -> NetworkCapabilities.TRANSPORT_ETHERNET
    else -> -1
}

/**
 * Builds a network event from these capabilities (null when the network is lost): validated
 * Internet and the declared up/down bandwidth come from the capabilities.
 */
fun NetworkCapabilities?.eventFrom(transportType: Int, signalStrength: Int): NetworkEvent = NetworkEvent(
    status = transportType,
    validated = this?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false,
    signalPercent = signalStrength,
    uplinkKbps = this?.linkUpstreamBandwidthKbps ?: 0,
    downlinkKbps = this?.linkDownstreamBandwidthKbps ?: 0
)
