/*
 * Forwards signal-strength callbacks to NetworkStateObserver only while mobile data is connected,
 * so signal changes without an active data session add no log events.
 */
package app.network

import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager

internal class PhoneSignalListener(
    private val stateObserver: NetworkStateObserver,
    private val telephonyManager: TelephonyManager
) : PhoneStateListener() {

    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
        if (telephonyManager.dataState == TelephonyManager.DATA_CONNECTED) {
            stateObserver.onSignalStrengthChanged(signalStrength)
        }
    }

}
