/*
 * Declares the contract for the native tunneling core: starting and stopping the iplir and
 * iplircfg processes, settings kept by numeric id with a per-setting override flag, encryption
 * helpers, traffic counters, coordinator selection, multicast nodes, DNS proxy and export-database
 * queries. It extends TrafficStatsProvider. Only two methods have bodies here, and both only
 * delegate to setActiveCoordinatorManualMode and setActiveCoordinator. AppSettings is one caller:
 * it pushes stored preferences through the setters and reads ids 1 to 5 through the generic
 * setting accessors.
 */
package ru.meldator.vipnetandroid.core;

import app.connection.ServerType;
import app.settings2.SocketProtector;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public interface NativeCore extends TrafficStatsProvider {

	void iplirPause();

	void iplirResume();

	void iplirReinit();

	void iplircfgSetSuspended(boolean suspended);

	void renameDebugLogsMigration();

	String runIplirDiag(String... args);

	enum CryptoProvider {
		/**
		 * Each constant carries an explicit int code, so its code does not depend on declaration
		 * order.
		 */
		CSP_RNG(0),
		CSP_CRYPT(1),
		CRYPTODRIVER(2);

		public final int code;

		CryptoProvider(int code) {
			this.code = code;
		}
	}

	enum ResourceType {
		CODE(0),
		ADDRESSBOOK(1),
		LICENSE(2);

		public final int code;

		ResourceType(int code) {
			this.code = code;
		}
	}

	enum TrafficMode {
		/**
		 * RESTRICTED has code 0, even though it is declared first and AppSettings treats it as the
		 * non-default mode.
		 */
		RESTRICTED(0),
		ALLOWED(1);

		public final int code;

		TrafficMode(int code) {
			this.code = code;
		}
	}

	enum MulticastCipher {
		KUZNYECHIK(0),
		MAGMA(1);

		public final int code;

		MulticastCipher(int code) {
			this.code = code;
		}
	}

	final class CoreReply {
		/**
		 * A reply starts with status -1 and no data until a caller fills these fields in.
		 */
		public int status = -1;
		public byte data[] = null;
	}

	boolean routineControl(CryptoProvider cryptoProvider);

	boolean checkIntegrity(ResourceType rt);

	void updateCredentials(byte[] cred);

	boolean haveCredentials();

	//Settings
	void setIntSetting(int id, int value, boolean override);

	int getIntSetting(int id);

	void setStringSetting(int id, String value, boolean override);

	void setStringsSetting(int id, String[] values, boolean override);

	String getStringSetting(int id);

	String[] getStringsSetting(int id);

	/**
	 * Reports the override flag for a setting id; AppSettings.isSettingOverride passes the id
	 * straight through.
	 */
	boolean getSettingOverride(int id);

	/**
	 * Observers are registered per event id; unsubscribing takes the same id and observer pair.
	 */
	void   subscribeCaltaLioEvent(Integer eventId, java.util.Observer observer);
	void unsubscribeCaltaLioEvent(Integer eventId, java.util.Observer observer);

	boolean isUserVpnConfigCorrect(String blob);

	int execConfig();

	void notifyUserVpnConfigChanged();

	void iplircfgStop(boolean forceKill);

	void iplircfgQuitUnexpectedly();

	void resetIplircfgLoopTimeout();

	boolean isIplirRunning();
	boolean isIplircfgRunning();
	/**
	 * Both start methods take the process arguments as a list plus an environment map and return
	 * an int status.
	 */
	int iplirStart(ArrayList<String> args, Map<String, String> env);
	int iplircfgStart(ArrayList<String> args, Map<String, String> env);
	void iplirExit();
	void setNetworkInfo(String[] array, long expires);
	void sendNetworkChangeEvent(String payload);

	void setSocketProtector(SocketProtector protector);

	boolean getTrafficChartData(long[] inTimes, long[] outTimes);

	void forceMftpConnection();

	int getPrivilegeLevel();

	byte[] decryptBlob(long h1, long h2, byte[] source, int[] sinfo);

	byte[] encryptBlob(long h1, long h2, byte[] source, int[] sinfo);

	void setTcpTunnelEnabled(boolean value);

	void setAlwaysOnTcpTunnel(boolean value);

	void setAlwaysUseServer(boolean value);

	void setTunnelsVirtualVisibility(boolean value);

	void setMssDecrease(int value);

	void setUserTrafficMode(TrafficMode mode);

	void setAlgTraceMask(int traceMask);

	void setResolveInternetWithPrivateDns(boolean value);

	void setDnsQueryLogging(boolean value);

	void setLastActiveUser(long user);

	String getLastUpdateId();

	Date getLastUpdateTime();

	NodeInfo getNodeInfo(long id);

	void setPreferVpnconfigOverPm(boolean value);

	boolean isPreferVpnconfigOverPm();

	/**
	 * AppSettings calls this on attach with its debug level, which its setter keeps within 0..11,
	 * a file-logging flag, a maximum file size in megabytes and a logcat flag.
	 */
	void configureLogging(int level, boolean file, int maxSizeMb, boolean logcat);

	String getTrafficStatistics();

	TrafficStats getTrafficStats();

	void resetTrafficStats();

	String[] maskData(String input);

	String unmaskData(String[] input);

	long getActiveCoordinatorId();

	long getActiveCoordinatorIdSetting();

	boolean isActiveCoordinatorManualMode();

	boolean setActiveCoordinator(String nodeNumber);

	void setActiveCoordinatorManualMode(boolean value);

	/**
	 * Only forwards to setActiveCoordinatorManualMode under another name.
	 */
	default void setManualModeForActiveCoordinator(boolean value) {
		setActiveCoordinatorManualMode(value);
	}

	/**
	 * Returns coordinator selection to automatic: manual mode off and no chosen coordinator.
	 */
	default void resetActiveCoordinator(boolean reset) {
		// With false nothing changes; with true manual mode is switched off first, then the chosen
		// coordinator is cleared with an empty node number.
		if (reset) {
			setActiveCoordinatorManualMode(false);
			setActiveCoordinator("");
		}
	}

	String getData(int tag);

	void registerMulticastNode(String ipAddress, String nodeId, int port);

	void unregisterMulticastNode(String ipAddress);

	void unregisterAllMulticastNodes();

	void updateAppInfo(String appName, String appVersion);

	void updateUserInfoJson();

	void selectMulticastCipher(MulticastCipher cipher);

	boolean checkConnectionResult();

	boolean checkConnectionResult(long userId);

	void startCheckConnection();

	void startCheckConnection(long userId);

	long getInTrafficCounter();

	long getOutTrafficCounter();

	long getInPacketsCounter();

	Date getLastReceivedMessageTime(long userId);

	long getRecentRoutesChecksum();

	long[] getRoutes();

	void dumpNodeInfo();

	String[] getExportDbSqlQuery(int fromVersion);

	String[] getExportDbSchemaUpdateQuery(int fromVersionExclusive, int toVersionInclusive);

	int    getExportDbSchemaVersion();

	void exportPacketdbToFile(String path);

	void clearExportDb();

	int getNativePort();

	String benchmarkCryptoService(int i);

	void crashRuntime();

	/**
	 * AppSettings sends this both when the core is attached and whenever updateTunAddress finds a
	 * new address.
	 */
	void setTunAddress(String addr);

	void setTimeDiff(long timediff);

	int notifyTunIsUp();

	/**
	 * AppSettings passes the path from its device paths and treats a return of 0 as no address,
	 * falling back to its default.
	 */
	long getNativeIp(String cfg);

	String getPasswordHash();

	void adjustIplirpsw();

	boolean checkAp(byte[] addressBook);

	long getUserTrafficTimeoutSec();

	boolean isCipherSuiteSupported(long suite);

	long getCoordinatorTimeDiff();

	int getMulticastPort();

	int runMftp();

	/**
	 * AppSettings calls this with DISABLED_SERVERS each time the disabled DNS list is saved while
	 * a core is attached.
	 */
	void configureDnsProxy(ServerType type, List<String> hosts);

	CoreBuildDetails getBuildDetails();

	boolean stopMftp();

	void setDriverMTU(int mtu);

	void logAudit(String text);

	void iplirSetPrivateVpnData(boolean enabled, int address, int mask);

	void iplirSetPrivateProtectFdData(boolean enabled, int address);

	CheckDstInfo checkDst(String dst);

	/** Decrypts the DST key file at the given path with its password; the result says how it went. */
	CheckDstInfo dstDecrypt(String dst, String password);

	boolean isIntegrityOk();

	boolean isTcpTunnelActive();

	int regsysIoctl(int command, byte[] data);

	int unmerge(String source, String destination, byte[] data);
}
