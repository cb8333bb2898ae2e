package app.settings2;

/**
 * Whether the device is in doze (idle) mode; connection checks consult it.
 */
public interface IdleModeSettings {
    boolean isDeviceIdle();
}
