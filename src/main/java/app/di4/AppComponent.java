/*
 * Declares the accessors through which the rest of the app obtains shared objects: the Android
 * context, the core AppSettings and NativeCore, and services such as PackageFilterSwitch,
 * LoggingConfigurator, AppPaths, FeatureFlags, DeadlockDetector, Dispatcher, StatusStore,
 * BinaryUpdater, DeviceIdleMonitor and ProcessEnvironment. The getter names differ from the types
 * they return, so the return type identifies each object.
 */
package app.di4;

import android.content.Context;

import app.binaries.BinaryUpdater;
import app.logging.LoggingConfigurator;
import app.settings2.AppPaths;
import app.settings2.DeadlockDetector;
import app.settings2.Dispatcher;
import app.settings2.DeviceIdleMonitor;
import app.settings2.FeatureFlags;
import app.settings2.PackageFilterSwitch;
import app.settings2.ProcessEnvironment;
import app.settings2.StatusStore;

public interface AppComponent {
    Context getContext();
    ru.meldator.vipnetandroid.core.AppSettings getCoreApi();

    PackageFilterSwitch getStorage();
    ru.meldator.vipnetandroid.core.NativeCore getCoreSettings();
    LoggingConfigurator getKeyStore();
    AppPaths getNetworkConfig();
    FeatureFlags getDeviceInfo();
    DeadlockDetector getFileAccess();
    Dispatcher getLogger();
    StatusStore getTransport();
    BinaryUpdater getCertificates();
    DeviceIdleMonitor getProfiles();
    ProcessEnvironment getCoreSettingsStore();
}
