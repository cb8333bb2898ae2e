package integrity;

/**
 * One integrity check result as IntegrityInfoFragment shows it (through CallbackDispatcher): the
 * CTS, S and M values it logs and whether the check as a whole is valid.
 */
public final class IntegrityResult {
    public final Object ctsValue;
    public final Object sValue;
    public final Object mValue;
    public final boolean valid;

    public IntegrityResult(Object ctsValue, Object sValue, Object mValue, boolean valid) {
        this.ctsValue = ctsValue;
        this.sValue = sValue;
        this.mValue = mValue;
        this.valid = valid;
    }
}
