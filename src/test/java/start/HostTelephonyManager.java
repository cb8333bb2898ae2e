package start;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The host's part that Robolectric leaves out: a device's TelephonyManager.createForSubscriptionId gives a manager
 * for every SIM slot, where Robolectric's gives null until told; here an untold slot gets the default manager.
 * Named in robolectric.properties.
 */
@Implements(TelephonyManager.class)
public class HostTelephonyManager extends ShadowTelephonyManager {
    @RealObject private TelephonyManager real;

    @Implementation
    @Override
    protected TelephonyManager createForSubscriptionId(int subId) {
        TelephonyManager given = super.createForSubscriptionId(subId);
        return given != null ? given : real;
    }
}
