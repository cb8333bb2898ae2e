/*
 * Listens to the system's connectivity callbacks and turns them into NetworkEvent entries in
 * NetworkEventLog, so the log's head reflects the current transport, validation state and signal
 * level. Capability changes add a full event, a lost network adds a no-network event, and cellular
 * signal changes copy the newest event with a new level. Link-property changes track whether
 * Private DNS is off, automatic or set to a named server, and report changes to DNSProxyChecker.
 * The connectivity and Wi-Fi services are fetched once from the application context in init.
 */
package app.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.SignalStrength
import app.core.NetworkMonitor
import db.eventFrom
import db.transportOf
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.main.DNSProxyChecker
import ru.meldator.vipnetandroidclient.main.Utils

class NetworkStateObserver(private val context: Context) : ConnectivityManager.NetworkCallback() {

    private val logger: Logger = LoggerFactory.getLogger(NetworkStateObserver::class.java)
    private val connectivityManager: ConnectivityManager

    private val wifiManager: WifiManager

    /**
     * -1 before any link-property report, 0 when Private DNS is off, 1 when it is on without a
     * server name, 2 when a server name is set.
     */
    private var privateDnsState = -1

    @SuppressLint("MissingPermission")
    override fun onAvailable(network: Network) {
        //ConnectivityManager.NetworkCallback
        try {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            logger.trace("onAvailable $network\n$networkCapabilities")
        } catch (e: Exception) {
            logger.error("getNetworkCapabilities failed", e)
        }
    }

    override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
    ) {
        // -2 marks that no transport was found; each Transport whose legacy status the
        // capabilities report overwrites it, so the last match in enum order wins.
        var transport = -2
        Transport.values().forEach {
            if (networkCapabilities.hasTransport(it.toLegacyStatus())) {
                transport = it.toLegacyStatus()
            }
        }
        if (transport == -2) {
            logger.error("Transport is still unknown for ${Utils.getClassNameAndHashCode(this)}, fallback to old api")
            // With no enum match, NetworkMonitor is asked for the current transport.
            transport = NetworkMonitor(context).transportOf()
        }
        var signalStrengthPercent = 100
        if (transport == NetworkCapabilities.TRANSPORT_WIFI) {
            val wifiInfo = wifiManager.connectionInfo
            // calculateSignalLevel with 5 levels gives 0..4, which the next line maps to 20..100
            // percent; e.g. level 2 gives (2+1)*20 = 60. Missing connection info is read as -50
            // dBm.
            signalStrengthPercent = WifiManager.calculateSignalLevel(wifiInfo?.rssi ?: -50, 5)
            signalStrengthPercent = (signalStrengthPercent + 1) * 20
        }
        val event = networkCapabilities.eventFrom(transportType = transport, signalStrength = signalStrengthPercent)
        NetworkEventLog.addEvent(event)
        logger.trace("onCapabilitiesChanged $network $event\n$networkCapabilities")
    }

    override fun onLinkPropertiesChanged(
            network: Network,
            linkProperties: LinkProperties
    ) {
        super.onLinkPropertiesChanged(network, linkProperties)
        // The Private DNS fields of LinkProperties exist only from API 28, so older devices skip
        // this tracking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val isPrivateDnsActive = linkProperties.isPrivateDnsActive
            val privateDnsServerName = linkProperties.privateDnsServerName
            // Turning off is reported to DNSProxyChecker on every call, while the on branches
            // below report only when the state value changes, e.g. from auto to a named server.
            if (!isPrivateDnsActive) {
                privateDnsState = 0
                DNSProxyChecker.setActivePrivateDNS(false)
                DNSProxyChecker.resetResultCheck()
            } else {
                val tempState: Int
                if (privateDnsServerName != null) {
                    tempState = 2
                    logger.error("Private DNS is enabled ($privateDnsServerName)")
                } else {
                    logger.error("Private DNS is enabled (Auto)")
                    tempState = 1
                }
                if (privateDnsState != tempState) {
                    privateDnsState = tempState
                    DNSProxyChecker.setActivePrivateDNS(true)
                    DNSProxyChecker.resetResultCheck()
                    DNSProxyChecker.addEvent("onLinkPropertiesChanged")
                }
            }
        }
    }

    override fun onLosing(
            network: Network,
            maxMsToLive: Int
    ) {
        //ConnectivityManager.NetworkCallback
        logger.trace("onLosing $network $maxMsToLive")
    }

    /**
     * A lost network is logged as status -1 with 0% signal, built from null capabilities.
     */
    override fun onLost(network: Network) =
            NetworkEventLog.addEvent((null as NetworkCapabilities?).eventFrom(transportType = -1, signalStrength = 0))

    override fun onUnavailable() {
        //ConnectivityManager.NetworkCallback
        logger.trace("onUnavailable")
    }

    /**
     * Коллбэк об изменении уровня сигнала на канале `PhoneStateListener.LISTEN_SIGNAL_STRENGTHS`.<br></br>
     * @param signalStrength @see [PhoneStateListener.onSignalStrengthsChanged]
     */
    fun onSignalStrengthChanged(signalStrength: SignalStrength) {
        //PhoneSignalListener
        if (NetworkEventLog.events.isNotEmpty()) {
            // Reading the level can throw; either failure logs and drops this update without
            // touching the log.
            val signalLevel = try {
                signalStrength.level
            } catch (e: SecurityException) {
                logger.error("Cannot get signal level 1: $e")
                return
            } catch (e: RuntimeException) {
                logger.error("Cannot get signal level 3: $e")
                return
            }
            // Maps the 0..4 level to 20..100 percent, the same scale used for Wi-Fi.
            val newLevel = (signalLevel + 1) * 20
            val oldEvent = NetworkEventLog.events.first
            // The comparison uses the newest event, at the head of the deque. The new event copies
            // its fields with a fresh timestamp.
            if (oldEvent.status == NetworkCapabilities.TRANSPORT_CELLULAR && oldEvent.signalPercent != newLevel) {
                // Added only when the head event is cellular and its percent differs, so repeated
                // identical levels add nothing.
                NetworkEventLog.addEvent(NetworkEvent(
                        status = oldEvent.status,
                        transport = oldEvent.transport,
                        validated = oldEvent.validated,
                        signalPercent = newLevel,
                        uplinkKbps = oldEvent.uplinkKbps,
                        downlinkKbps = oldEvent.downlinkKbps
                ))
            }
        }
    }

    init {
        // Both services come from the application context; the properties have no initializer and
        // are assigned only here.
        connectivityManager = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
}
