/*
 * Handles the checked-change events of four different switches with one listener class, choosing
 * the behavior by the type passed to the constructor: 0 toggles debug mode for
 * VersionsInfoFragment, 1 toggles DNS query logging, 2 toggles the DNS-SD flag, and any other
 * value toggles tunnels virtual visibility for SettingsFragment. Each branch casts the stored
 * fragment to the class it expects, so a type that does not match the fragment's class fails with
 * ClassCastException on the first toggle. Branch 1 and the default branch store the new value with
 * ResultCodes.putBoolean2 and then pass it to the native core when AppSettings.core is set; branch
 * 2 only stores it.
 */
package about;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import org.slf4j.Logger;

import app.network.ResultCodes;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchLogDnsQueriesFragment;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchNsdFragment;
import app.settings.SettingsFragment;

public final class DebugSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final Fragment fragment;

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int defaultState = this.type;
        // Only used in the log text; each branch switches it to "off" when its new state is false.
        String value = "on";
        switch (defaultState) {
            case 0:
                VersionsInfoFragment versionsInfoFragment = (VersionsInfoFragment) this.fragment;
                versionsInfoFragment.settings.setDebugMode(isChecked);
                Logger logger = VersionsInfoFragment.log;
                if (!isChecked) {
                    value = "off";
                }
                logger.info("USER: switch debug mode {}", value);
                // Runs after setDebugMode, so the logging configurator is reconfigured only once
                // the new flag has been stored.
                versionsInfoFragment.debugController.reconfigure();
                return;
            case 1:
                DebugSwitchLogDnsQueriesFragment dnsFragment = (DebugSwitchLogDnsQueriesFragment) this.fragment;
                Intrinsics.checkNotNullParameter(dnsFragment, "this$0");
                // Новое значение берётся как инверсия сохранённого, а не из состояния переключателя
                boolean newState = !dnsFragment.getIplirPrefs().isLogDnsQueries();
                Logger logger2 = dnsFragment.getLogger();
                if (!newState) {
                    value = "off";
                }
                logger2.debug("USER: set log dns queries to {}", value);
                ResultCodes.putBoolean2(dnsFragment.getIplirPrefs().prefs, "logDnsQueries", newState);
                // The static core may be null; then only the stored preference changes and the
                // core is left untouched.
                NativeCore core = AppSettings.core;
                if (core != null) {
                    core.setDnsQueryLogging(newState);
                    return;
                }
                return;
            case 2:
                DebugSwitchNsdFragment nsdFragment = (DebugSwitchNsdFragment) this.fragment;
                Intrinsics.checkNotNullParameter(nsdFragment, "this$0");
                // As in the DNS branch, isChecked is ignored: the new state is the inverse of the
                // stored flag, so a stored true gives false.
                boolean newState2 = !nsdFragment.getFeaturesPrefs().isNsdEnabled();
                Logger logger3 = nsdFragment.getLogger();
                if (!newState2) {
                    value = "off";
                }
                logger3.debug("USER: set DNS-SD to {}", value);
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so nothing is written in that case.
                ResultCodes.putBoolean2(nsdFragment.requireContext().getSharedPreferences("FeaturesPreferences", Context.MODE_PRIVATE), "nsdEnabledPref", newState2);
                return;
            default:
                // Every type other than 0, 1 or 2 lands here; unlike branches 1 and 2, the
                // switch's isChecked is stored directly.
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                Logger logger4 = SettingsFragment.log;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Logger logger5 = SettingsFragment.log;
                if (!isChecked) {
                    value = "off";
                }
                logger5.info("USER: switch tunnels virtual visibility {}", value);
                AppSettings iplirPrefs = settingsFragment.getIplirPrefs();
                ResultCodes.putBoolean2(iplirPrefs.prefs, "tunnelsVirtualVisibility", isChecked);
                NativeCore core2 = AppSettings.core;
                if (core2 != null) {
                    core2.setTunnelsVirtualVisibility(isChecked);
                    return;
                }
                return;
        }
    }

    public DebugSwitchListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
