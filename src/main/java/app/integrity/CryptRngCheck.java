package app.integrity;

import ru.meldator.vipnetandroid.core.NativeCore;

/**
 * Self-test of the crypto random number generator, run by the VPN core's routine control.
 */
public final class CryptRngCheck extends RegulationCheck {
    @Override
    public final boolean runCheck() {
        listener.logAudit("Crypto RNG regulation check started...");
        final boolean result = listener.routineControl(NativeCore.CryptoProvider.CSP_RNG);
        listener.logAudit("Crypto RNG regulation check " + (result ? "passed" : "FAILED!"));
        return result;
    }
}
