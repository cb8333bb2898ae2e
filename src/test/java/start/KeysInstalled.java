package start;

import java.io.File;
import java.io.IOException;

import app.connection.ServiceState;
import app.core.PreferencesStore;
import app.di3.AppInjectorHolder;
import app.settings2.AppPaths;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** A device after key setup, which the screens past key setup need to open. */
public final class KeysInstalled {
    private KeysInstalled() {
    }

    /** The key files the app checks for: the licence, the personal key and the key info, as key setup leaves them. */
    public static void createKeyFiles(AppPaths paths) throws IOException {
        for (String name : new String[] {paths.getDstDir() + "meldator.re", paths.getUserDir() + "key_disk/dom/cur_pers",
                paths.getDstDir() + "d_station/key_info.aps"}) {
            File f = new File(name);
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
    }

    /** A fresh process on a device with keys installed, the licence accepted and the VPN ready. */
    public static void readyDevice() throws IOException {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
        createKeyFiles(CaltaLioClientApp.getDi().appPaths());
        PreferencesStore.prefs.edit().putBoolean("licenseAcceptedPref", true).commit();
        CaltaLioClientApp.getDi().statusStore().setStatus(ServiceState.READY);
    }
}
