/*
 * Keeps the VPN client's settings in a private SharedPreferences file and forwards them to the
 * tunneling core once one is attached. pushSettingsToCore stores the core in a static field shared
 * by every instance and replays the stored preference values into it. Most setters then save to
 * preferences first and call the core only when it is attached. MTU, MSS decrease, access mode and
 * the app allow and block lists live only in the core, under numeric setting ids. Their accessors
 * dereference the core directly, so pushSettingsToCore must have run with a non-null core first.
 * The migrate methods move old preference entries into the core once, then delete them.
 */
package ru.meldator.vipnetandroid.core;

import app.connection.FilterMode;
import app.connection.ServerType;
import app.logging.LoggingConfigurator;
import app.network.ResultCodes;
import app.settings2.AppPaths;
import app.settings2.FeatureFlags;
import app.settings2.Ipv4Utils;
import app.settings2.PrefsDump;

import android.content.Context;
import android.content.SharedPreferences;

import com.jakewharton.rxrelay3.PublishRelay;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application settings façade.
 *
 * Settings are stored via {@link android.content.SharedPreferences}.
 * Some of them are also mirrored in the tunneling core ({@link NativeCore});
 * the mirrored values are pushed to the core when it is attached.
 *
 * Other settings are not kept in shared preferences, but only in the core.
 */
public final class AppSettings {

	public static final Logger log = LoggerFactory.getLogger(AppSettings.class);

	/**
	 * Static, so one attached core serves every AppSettings instance; it stays null until
	 * pushSettingsToCore, and that call with null detaches it again.
	 */
	public static NativeCore core = null;
	public final Context context;
	public final SharedPreferences prefs;
	/** The same preferences as prefs, under the name the logging setup uses. */
	public final SharedPreferences preferences;
	public final AppPaths deviceInfo;
	/**
	 * Asked to reconfigure after setDebugPrintLevel saves a new level; while null, the new level
	 * takes effect only when logging is next set up elsewhere.
	 */
	public LoggingConfigurator listener = null;
	public FeatureFlags networkState;
	public PublishRelay<PrefsDump> observers = PublishRelay.create();

	public AppSettings(Context context, AppPaths deviceInfo, FeatureFlags networkState) {
		this.context = context;
		this.deviceInfo = deviceInfo;
		this.networkState = networkState;
		// Private preference file; preferences below points at this same object, so writes through
		// either field are seen by both.
		this.prefs = context.getSharedPreferences("IplirPreferences", Context.MODE_PRIVATE);
		this.preferences = this.prefs;
	}

	/**
	 * The core is stored before the null check, so passing null clears the shared reference;
	 * tcpTunnel and lastActiveUser are read straight from prefs because no getter exists for them.
	 */
	public static void pushSettingsToCore(AppSettings s, NativeCore inCore) {
		core = inCore;

		if (inCore != null) {
			inCore.configureLogging(s.getDebugPrintLevel(), s.isLogToFile(), s.getMaxLogFileSizeMb(), s.isLogToLogcat());
			inCore.setTunAddress(s.getTunAddress());
			inCore.setTimeDiff(s.getTimeDiff());
			inCore.setAlwaysOnTcpTunnel(s.isAlwaysOnTcpTunnel());
			inCore.setTcpTunnelEnabled(s.prefs.getBoolean("tcpTunnel", false));
			inCore.setAlwaysUseServer(s.isAlwaysUseServer());
			inCore.setTunnelsVirtualVisibility(s.isTunnelsVirtualVisibility());
			inCore.setMssDecrease(s.getMssDecrease());
			inCore.setAlgTraceMask(s.getAlgTraceMask());
			inCore.setResolveInternetWithPrivateDns(s.isResolveInternetWithPrivateDns());
			inCore.setDnsQueryLogging(s.isLogDnsQueries());
			inCore.setLastActiveUser(s.prefs.getLong("lastActiveUser", 0L));
			// A missing key reads as false, which maps to ALLOWED.
			inCore.setUserTrafficMode(s.isUserTrafficRestricted() ? NativeCore.TrafficMode.RESTRICTED : NativeCore.TrafficMode.ALLOWED);
			// Only a stored value of 1 selects MAGMA; the default 0, or any other number, selects
			// KUZNYECHIK.
			inCore.selectMulticastCipher(s.prefs.getInt("multicastCipher", 0) == 1 ? NativeCore.MulticastCipher.MAGMA : NativeCore.MulticastCipher.KUZNYECHIK);
		}
	}

	public final String getTunAddress() {
		return prefs.getString("tunAddress", "7.0.255.254");
	}

	public final boolean isSkipIpV6DhcpDns() {
		return prefs.getBoolean("skipIpV6DhcpDns", true);
	}

	public final Set<String> getDisabledDnsList() {
		// Copies the stored set so callers can change the result without touching the set instance
		// SharedPreferences hands out.
		Set<String> set = new HashSet<>(prefs.getStringSet("disabledDnsPref", new HashSet<>()));
		log.trace("get disabled dns list → {}", set);
		return set;
	}

	public final Set<String> getDisabledDnsServers() {
		return getDisabledDnsList();
	}

	public final void setDisabledDnsList(Set<String> addresses) {
		prefs.edit().putStringSet("disabledDnsPref", addresses).apply();
		log.trace("set disabled dns list to {}", addresses);

		if (core != null) {
			// The core receives a fresh list built from the caller's set under the
			// DISABLED_SERVERS type.
			core.configureDnsProxy(ServerType.DISABLED_SERVERS, new ArrayList<String>(addresses));
		}
	}

	/**
	 * Needs an attached core. A native IP of 0 means none is configured, so the default address is
	 * used. The result is true only when the address differs from the stored one; in that case it
	 * is saved and pushed to the core.
	 */
	public final boolean updateTunAddress() {
		long ip = core.getNativeIp(deviceInfo.getDstDir());
		String newAddress = ip != 0L ? Ipv4Utils.formatIpv4(ip) : "7.0.255.254";
		String oldAddress = getTunAddress();
		if (!newAddress.equals(oldAddress)) {
			log.info("Native IP address changed {} -> {}", oldAddress, newAddress);
			prefs.edit().putString("tunAddress", newAddress).apply();
			log.debug("TUN address: {}", newAddress);
			core.setTunAddress(newAddress);
			return true;
		} else {
			return false;
		}
	}

	public final void setUserTrafficRestricted(boolean value) {
		log.info("Set user traffic restricted: {}", value);
		// The core is updated before the preference is saved, and there is no null check, so this
		// needs an attached core.
		core.setUserTrafficMode(value ? NativeCore.TrafficMode.RESTRICTED : NativeCore.TrafficMode.ALLOWED);
		ResultCodes.putBoolean2(prefs, "userTrafficRestricted", value);
	}

	public final boolean isUserTrafficRestricted() {
		return prefs.getBoolean("userTrafficRestricted", false);
	}

	public final int getTunMtu() {
		// The value read from the core is clamped as well, so an out-of-range stored MTU is never
		// returned as it is.
		return clampTunMtu(core.getIntSetting(1));
	}

	public final void setTunMtu(int value, boolean override) {
		value = clampTunMtu(value);
		core.setIntSetting(1, value, override);
		log.debug("TUN MTU: {}", value);
	}

	/**
	 * Clamps to 1280..9000 inclusive: 576 becomes 1280, 1500 is kept, and 65535 becomes 9000; each
	 * correction is logged as a warning.
	 */
	public final int clampTunMtu(int value) {
		if (value < 1280) {
			log.warn("Fix low TUN mtu value {} -> {}", value, 1280);
			value = 1280;
		}
		if (value > 9000) {
			log.warn("Fix high TUN mtu value {} -> {}", value, 9000);
			value = 9000;
		}
		return value;
	}

	public final FilterMode getAccessControlMode() {
		// Intrinsics.areEqual is a null-safe equals, so a null or unknown string from setting 3
		// falls through to BLOCK_LIST.
		String s = core.getStringSetting(3);
		for (FilterMode mode : FilterMode.values()) {
			if (Intrinsics.areEqual(mode.value, s)) return mode;
		}
		return FilterMode.BLOCK_LIST;
	}

	public final FilterMode getAppsAccessControlMode() {
		return getAccessControlMode();
	}

	/** The attached core (shared by every instance), for callers that hold only the settings. */
	public final NativeCore getCore() {
		return core;
	}

	public final void setAppAccessControlMode(FilterMode mode, boolean override) {
		core.setStringSetting(3, mode.value, override);
		log.debug("AppAccessControlMode: {}", mode);
	}

	public final String[] getAppAccessBlockList() {
		return core.getStringsSetting(5);
	}

	public final void setAppAccessBlockList(String[] list, boolean override) {
		// Sorts the caller's array in place, so the caller sees it reordered after the call.
		Arrays.sort(list);
		core.setStringsSetting(5, list, override);
		log.debug("AppAccessBlockList: {}, override = {}", list, override);
	}

	public final void setAppAccessAllowList(String[] list, boolean override) {
		Arrays.sort(list);
		core.setStringsSetting(4, list, override);
		log.debug("AppAccessAllowList: {}, override = {}", list, override);
	}

	public final boolean isAlwaysUseServer() {
		return prefs.getBoolean("alwaysUseServer", false);
	}

	public final void setAlwaysUseServer(boolean value) {
		ResultCodes.putBoolean2(prefs, "alwaysUseServer", value);

		if (core != null) {
			core.setAlwaysUseServer(value);
		}
	}

	public final boolean isTunnelsVirtualVisibility() {
		return prefs.getBoolean("tunnelsVirtualVisibility", false);
	}

	public final void setTunnelsVirtualVisibility(boolean value) {
		ResultCodes.putBoolean2(prefs, "tunnelsVirtualVisibility", value);

		if (core != null) {
			core.setTunnelsVirtualVisibility(value);
		}
	}

	public final boolean isExposeRealIp() {
		return prefs.getBoolean("exposeRealIp", false);
	}

	public final int getMssDecrease() {
		return core.getIntSetting(2);
	}

	public final void setMssDecrease(int value, boolean override) {
		core.setIntSetting(2, value, override);
		log.debug("MSS decrease: {}", value);

		if (core != null) {
			core.setMssDecrease(value);
		}
	}

	public final int getDebugPrintLevel() {
		return prefs.getInt("debugPrintLevel", 3);
	}

	public final void setDebugPrintLevel(int value) {
		// Setting the current level returns before validation; any other value must be in 0..11
		// inclusive, so 11 is saved and 12 throws.
		if (getDebugPrintLevel() == value) return;
		if (value < 0 || value > 11)
			throw new IllegalStateException("Debug level must be between 0 and 11");
		prefs.edit().putInt("debugPrintLevel", value).apply();
		if (listener != null) listener.reconfigure();
	}

	public final boolean isLogToFile() {
		return prefs.getBoolean("logToFile", true);
	}

	public final int getMaxLogFileSizeMb() {
		return prefs.getInt("maxLogFileSizeMb", 1);
	}

	public final boolean isLogToLogcat() {
		return prefs.getBoolean("logToLogcat", false);
	}

	public final boolean isLogSqlTrace() {
		return prefs.getBoolean("logSqlTrace", false);
	}

	public final boolean isLogLevelBoost() {
		return prefs.getBoolean("logLevelBoost", false);
	}

	public final boolean isLogDnsQueries() {
		return prefs.getBoolean("logDnsQueries", false);
	}

	public final int getAlgTraceMask() {
		return prefs.getInt("algTraceMask", 0);
	}

	public final String getNodeId() {
		return prefs.getString("nodeId", null);
	}

	public final void setNodeId(String nodeId) {
		log.info("Native node ID is set to {}", nodeId);
		prefs.edit().putString("nodeId", nodeId).apply();
		// Storing a node ID refreshes the TUN address, which needs an attached core.
		updateTunAddress();
	}

	public final boolean isResolveInternetWithPrivateDns() {
		return prefs.getBoolean("resolveInternetWithPrivateDns", false);
	}

	public final void setResolveInternetWithPrivateDns(boolean value) {
		ResultCodes.putBoolean2(prefs, "resolveInternetWithPrivateDns", value);

		if (core != null) {
			core.setResolveInternetWithPrivateDns(value);
		}
	}

	public final boolean isDnsResolveShortNames() {
		return prefs.getBoolean("dnsResolveShortNames", true);
	}

	public final void setLastActiveUser(long user) {
		prefs.edit().putLong("lastActiveUser", user).apply();
		log.debug("lastActiveUser: {}", user);

		if (core != null) {
			core.setLastActiveUser(user);
		}
	}

	public final int getUserTrafficTimeoutVpnShutdownThresholdMin() {
		return prefs.getInt("userTrafficTimeoutVpnShutdownThresholdMin", 0);
	}

	public final boolean isSettingOverride(int id) {
		return core.getSettingOverride(id);
	}

	// Upgrade to level 32: values that lived in preferences move into the core's VPN config
	// (settings 1 MTU, 2 MSS decrease, 3 access mode, 4 allow list, 5 block list), marked as
	// overridden by the user. A value that was never stored is left to the config's default.

	public final void migrateMtuToVpnConfig() {
		if (prefs.contains("tunMtu")) {
			// The 1500 default is never used because contains() was checked; the stored value
			// still goes through clampTunMtu, and the key is then removed so the migration runs
			// only once.
			setTunMtu(prefs.getInt("tunMtu", 1500), true);
			prefs.edit().remove("tunMtu").apply();
		}
	}

	public final void migrateMssDecreaseFromVpnSettingsToVpnConfig() {
		if (prefs.contains("mssDecrease")) {
			setMssDecrease(prefs.getInt("mssDecrease", 0), true);
			prefs.edit().remove("mssDecrease").apply();
		}
	}

	public final void migrateAccessControlModeToVpnConfig() {
		if (prefs.contains("appAccessControlMode")) {
			String value = prefs.getString("appAccessControlMode", null);
			// A stored string that matches no FilterMode sets nothing, but the key is still
			// removed, so the core keeps its own value.
			for (FilterMode mode : FilterMode.values()) {
				if (Intrinsics.areEqual(mode.value, value)) {
					setAppAccessControlMode(mode, true);
				}
			}
			prefs.edit().remove("appAccessControlMode").apply();
		}
	}

	public final void migrateAllowedAppsPreferenceToAllowListYaml() {
		SharedPreferences old = context.getSharedPreferences("AllowedAppsPreferences", Context.MODE_PRIVATE);
		if (old.contains("allowedAppsPref")) {
			Set<String> apps = old.getStringSet("allowedAppsPref", new HashSet<>());
			// The old set is turned into an array, which setAppAccessAllowList then sorts before
			// storing it in the core as user-overridden.
			setAppAccessAllowList(apps.toArray(new String[0]), true);
			old.edit().remove("allowedAppsPref").apply();
		}
	}

	public final void migrateExcludedAppsPreferenceToBlockListYaml() {
		SharedPreferences old = context.getSharedPreferences("ExcludedAppsPreferences", Context.MODE_PRIVATE);
		if (old.contains("excludedAppsPref")) {
			Set<String> apps = old.getStringSet("excludedAppsPref", new HashSet<>());
			setAppAccessBlockList(apps.toArray(new String[0]), true);
			old.edit().remove("excludedAppsPref").apply();
		}
	}

	/**
	 * The short-name resolution switch keeps its preference (isDnsResolveShortNames reads it); the
	 * core takes it with the DNS settings, so here it is only made explicit.
	 */
	public final void migrateDnsResolveShortNamesToVpnConfig() {
		// When the key is absent the getter returns its default, true, so this writes true
		// explicitly.
		if (!prefs.contains("dnsResolveShortNames")) {
			prefs.edit().putBoolean("dnsResolveShortNames", isDnsResolveShortNames()).apply();
		}
	}

	public final int getUserTrafficTimeoutMin() {
		return getUserTrafficTimeoutVpnShutdownThresholdMin();
	}

	public final String getTunIp() {
		return getTunAddress().split("/")[0];
	}

	public final boolean isMuted() {
		return prefs.getBoolean("muted", false);
	}

	public final boolean isAlwaysOnTcpTunnel() {
		return prefs.getBoolean("alwaysOnTcpTunnel", false);
	}

	public final long getTimeDiff() {
		return prefs.getLong("timediff", 7200);
	}

}
