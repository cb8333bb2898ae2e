package app.playcore;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.oblanex.AssetPackList;

/**
 * Enables the asset-delivery components of the app and keeps the registered pack lists.
 */
public final class Components {
    private Components() {
    }

    /** The pack lists registered so far. */
    public static final List<AssetPackList> registered = new ArrayList<>();

    /** Sets the enabled state of one of the app's components, without killing the app. */
    public static void setComponentState(PackageManager packageManager, ComponentName component, int state) {
        packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
    }

    public static synchronized void register(AssetPackList packs) {
        registered.add(packs);
    }
}
