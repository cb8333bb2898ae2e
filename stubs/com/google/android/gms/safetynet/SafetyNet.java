// Stand-in for Google Play services SafetyNet (com.google.android.gms:play-services-safetynet,
// not served): the entry point the app calls. The attestation service is not reachable here.
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient(context);
    }
}
