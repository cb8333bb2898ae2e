package app.integrity;

import ru.meldator.vipnetandroid.core.NativeCore;

/**
 * Integrity check of the application binaries: the VPN core verifies the checksum of its code.
 */
public final class IntegrityCheck extends RegulationCheck {
    @Override
    public final boolean runCheck() {
        listener.logAudit("Integrity regulation check started...");
        final boolean result = listener.checkIntegrity(NativeCore.ResourceType.CODE);
        listener.logAudit("Integrity regulation check " + (result ? "passed" : "FAILED!"));
        return result;
    }
}
