package ru.meldator.vipnetandroid.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import app.binaries.BinaryUpdater;
import app.connection.ServerType;
import app.settings2.FeatureFlags;
import app.settings2.ProcessEnvironment;
import app.settings2.SocketProtector;

/**
 * The NativeCore the DI creates. Every call goes to the native core library, which here is the
 * stand-in under stubs/ (CoreNativeLibrary): it keeps the settings and the configuration and
 * tunnel process states in memory, and answers "not available" where the real keys or
 * cryptography are needed.
 */
public class CaltaLioCoreImpl implements NativeCore {

    public final Context context;
    public final String dataDir;
    public final String primaryPath;
    public final String secondaryPath;
    public final ProcessEnvironment environment;
    public final BinaryUpdater updater;
    public final AppSettings settings;
    public final FeatureFlags flags;
    public final CoreNativeLibrary lib = new CoreNativeLibrary();

    public CaltaLioCoreImpl(Context context, String dataDir, String primaryPath, String secondaryPath,
            ProcessEnvironment environment, BinaryUpdater updater, AppSettings settings, FeatureFlags flags) {
        this.context = context;
        this.dataDir = dataDir;
        this.primaryPath = primaryPath;
        this.secondaryPath = secondaryPath;
        this.environment = environment;
        this.updater = updater;
        this.settings = settings;
        this.flags = flags;
    }

    // --- processes ---

    @Override public void iplirPause() { lib.setIplirPaused(true); }
    @Override public void iplirResume() { lib.setIplirPaused(false); }
    @Override public void iplirReinit() { lib.setIplirPaused(false); }
    @Override public void iplircfgSetSuspended(boolean suspended) { lib.setSwitch("iplircfgSuspended", suspended); }
    @Override public void renameDebugLogsMigration() { }
    @Override public String runIplirDiag(String... args) { return lib.diag(args); }
    @Override public void iplircfgStop(boolean forceKill) { lib.setIplircfgRunning(false); }
    @Override public void iplircfgQuitUnexpectedly() { lib.setIplircfgRunning(false); }
    @Override public void resetIplircfgLoopTimeout() { }
    @Override public boolean isIplirRunning() { return lib.isIplirRunning(); }
    @Override public boolean isIplircfgRunning() { return lib.isIplircfgRunning(); }

    @Override
    public int iplirStart(ArrayList<String> args, Map<String, String> env) {
        lib.setIplirRunning(true);
        return 0;
    }

    @Override
    public int iplircfgStart(ArrayList<String> args, Map<String, String> env) {
        lib.setIplircfgRunning(true);
        lib.setSwitch("iplircfgSuspended", false);
        return 0;
    }

    @Override public void iplirExit() { lib.setIplirRunning(false); }
    @Override public int execConfig() { return 0; }
    @Override public void forceMftpConnection() { lib.setMftpRunning(true); }

    @Override
    public int runMftp() {
        lib.setMftpRunning(true);
        return 0;
    }

    @Override
    public boolean stopMftp() {
        boolean wasRunning = lib.isMftpRunning();
        lib.setMftpRunning(false);
        return wasRunning;
    }

    @Override public int notifyTunIsUp() { return 0; }

    // --- integrity, credentials, keys and crypto ---

    @Override public boolean routineControl(CryptoProvider cryptoProvider) { return true; }
    @Override public boolean checkIntegrity(ResourceType rt) { return true; }
    @Override public boolean isIntegrityOk() { return true; }
    @Override public void updateCredentials(byte[] cred) { lib.setCredentials(cred); }
    @Override public boolean haveCredentials() { return lib.haveCredentials(); }
    @Override public String getPasswordHash() { return null; }
    @Override public void adjustIplirpsw() { }
    @Override public boolean checkAp(byte[] addressBook) { return false; }
    @Override public int getPrivilegeLevel() { return 0; }

    @Override
    public CheckDstInfo checkDst(String dst) {
        return new CheckDstInfo(lib.checkDst(dst), null, null, 0, 0, 0);
    }

    /** The library cannot unpack key files, so decrypting answers as checkDst does. */
    @Override
    public CheckDstInfo dstDecrypt(String dst, String password) {
        return new CheckDstInfo(lib.checkDst(dst), null, null, 0, 0, 0);
    }

    @Override public int unmerge(String source, String destination, byte[] data) { return -1; }
    @Override public int regsysIoctl(int command, byte[] data) { return -1; }
    @Override public byte[] decryptBlob(long h1, long h2, byte[] source, int[] sinfo) { return null; }
    @Override public byte[] encryptBlob(long h1, long h2, byte[] source, int[] sinfo) { return null; }
    @Override public String[] maskData(String input) { return null; }
    @Override public String unmaskData(String[] input) { return null; }
    @Override public boolean isCipherSuiteSupported(long suite) { return false; }
    @Override public String benchmarkCryptoService(int i) { return "CryptoService is not available (" + i + " bytes)"; }

    // --- settings ---

    @Override public void setIntSetting(int id, int value, boolean override) { lib.setInt(id, value, override); }
    @Override public int getIntSetting(int id) { return lib.getInt(id); }
    @Override public void setStringSetting(int id, String value, boolean override) { lib.setString(id, value, override); }
    @Override public void setStringsSetting(int id, String[] values, boolean override) { lib.setStrings(id, values, override); }
    @Override public String getStringSetting(int id) { return lib.getString(id); }
    @Override public String[] getStringsSetting(int id) { return lib.getStrings(id); }
    @Override public boolean getSettingOverride(int id) { return lib.isOverridden(id); }
    @Override public void subscribeCaltaLioEvent(Integer eventId, Observer observer) { lib.subscribe(eventId, observer); }
    @Override public void unsubscribeCaltaLioEvent(Integer eventId, Observer observer) { lib.unsubscribe(eventId, observer); }
    @Override public boolean isUserVpnConfigCorrect(String blob) { return blob != null; }
    @Override public void notifyUserVpnConfigChanged() { }
    @Override public void setNetworkInfo(String[] array, long expires) { lib.setNetworkInfo(array, expires); }
    @Override public void sendNetworkChangeEvent(String payload) { }
    @Override public void setSocketProtector(SocketProtector protector) { lib.setSocketProtector(protector); }
    @Override public void setTcpTunnelEnabled(boolean value) { lib.setSwitch("tcpTunnel", value); }
    @Override public void setAlwaysOnTcpTunnel(boolean value) { lib.setSwitch("alwaysOnTcpTunnel", value); }
    @Override public void setAlwaysUseServer(boolean value) { lib.setSwitch("alwaysUseServer", value); }
    @Override public void setTunnelsVirtualVisibility(boolean value) { lib.setSwitch("tunnelsVirtualVisibility", value); }
    @Override public void setMssDecrease(int value) { lib.setValue("mssDecrease", value); }
    @Override public void setUserTrafficMode(TrafficMode mode) { lib.setValue("userTrafficMode", mode.code); }
    @Override public void setAlgTraceMask(int traceMask) { lib.setValue("algTraceMask", traceMask); }
    @Override public void setResolveInternetWithPrivateDns(boolean value) { lib.setSwitch("resolveInternetWithPrivateDns", value); }
    @Override public void setDnsQueryLogging(boolean value) { lib.setSwitch("dnsQueryLogging", value); }
    @Override public void setLastActiveUser(long user) { lib.setValue("lastActiveUser", user); }
    @Override public void setPreferVpnconfigOverPm(boolean value) { lib.setSwitch("preferVpnconfigOverPm", value); }
    @Override public boolean isPreferVpnconfigOverPm() { return lib.getSwitch("preferVpnconfigOverPm"); }
    @Override public void setTunAddress(String addr) { lib.setTunAddress(addr); }
    @Override public void setTimeDiff(long timediff) { lib.setValue("timeDiff", timediff); }
    @Override public void setDriverMTU(int mtu) { lib.setValue("driverMtu", mtu); }
    @Override public void selectMulticastCipher(MulticastCipher cipher) { lib.setValue("multicastCipher", cipher.code); }

    @Override
    public void configureLogging(int level, boolean file, int maxSizeMb, boolean logcat) {
        lib.setValue("logLevel", level);
        lib.setSwitch("logToFile", file);
        lib.setValue("logMaxSizeMb", maxSizeMb);
        lib.setSwitch("logToLogcat", logcat);
    }

    @Override public void configureDnsProxy(ServerType type, List<String> hosts) { }
    @Override public void iplirSetPrivateVpnData(boolean enabled, int address, int mask) { }
    @Override public void iplirSetPrivateProtectFdData(boolean enabled, int address) { }
    @Override public void updateAppInfo(String appName, String appVersion) { lib.setAppInfo(appName, appVersion); }
    @Override public void updateUserInfoJson() { }

    // --- state queries ---

    @Override public String getLastUpdateId() { return null; }
    /** No key update has come through the stand-in: the time 0 stands for none. */
    @Override public Date getLastUpdateTime() { return new Date(0); }
    @Override public NodeInfo getNodeInfo(long id) { return null; }
    @Override public boolean getTrafficChartData(long[] inTimes, long[] outTimes) { return false; }
    @Override public String getTrafficStatistics() { return lib.trafficStatistics(); }

    @Override
    public TrafficStats getTrafficStats() {
        long[] stats = lib.trafficStats();
        return new TrafficStats(stats[0], stats[1], stats[2], stats[3], stats[4]);
    }

    @Override public void resetTrafficStats() { lib.resetTrafficStats(); }
    @Override public long getActiveCoordinatorId() { return lib.getValue("activeCoordinatorId"); }
    @Override public long getActiveCoordinatorIdSetting() { return lib.getValue("activeCoordinatorId"); }
    @Override public boolean isActiveCoordinatorManualMode() { return lib.getSwitch("activeCoordinatorManualMode"); }
    @Override public boolean setActiveCoordinator(String nodeNumber) { return lib.setActiveCoordinator(nodeNumber); }
    @Override public void setActiveCoordinatorManualMode(boolean value) { lib.setSwitch("activeCoordinatorManualMode", value); }
    @Override public String getData(int tag) { return null; }
    @Override public void registerMulticastNode(String ipAddress, String nodeId, int port) { lib.registerMulticastNode(ipAddress, nodeId); }
    @Override public void unregisterMulticastNode(String ipAddress) { lib.unregisterMulticastNode(ipAddress); }
    @Override public void unregisterAllMulticastNodes() { lib.unregisterAllMulticastNodes(); }
    @Override public boolean checkConnectionResult() { return false; }
    @Override public boolean checkConnectionResult(long userId) { return false; }
    @Override public void startCheckConnection() { }
    @Override public void startCheckConnection(long userId) { }
    @Override public long getInTrafficCounter() { return 0; }
    @Override public long getOutTrafficCounter() { return 0; }
    @Override public long getInPacketsCounter() { return 0; }
    @Override public Date getLastReceivedMessageTime(long userId) { return null; }
    @Override public long getRecentRoutesChecksum() { return 0; }
    @Override public long[] getRoutes() { return new long[0]; }
    @Override public void dumpNodeInfo() { }

    /** The export database's schema comes from the native core; the stand-in has none. */
    @Override public String[] getExportDbSqlQuery(int fromVersion) { return new String[0]; }
    @Override public String[] getExportDbSchemaUpdateQuery(int fromVersionExclusive, int toVersionInclusive) { return new String[0]; }
    @Override public int getExportDbSchemaVersion() { return 1; }
    @Override public void exportPacketdbToFile(String path) { }
    @Override public void clearExportDb() { }
    @Override public int getNativePort() { return 0; }

    @Override
    public void crashRuntime() {
        throw new IllegalStateException("Native core crash requested");
    }

    @Override public long getNativeIp(String cfg) { return 0; }
    @Override public long getUserTrafficTimeoutSec() { return 0; }
    @Override public long getCoordinatorTimeDiff() { return lib.getValue("timeDiff"); }
    @Override public int getMulticastPort() { return 0; }

    @Override
    public CoreBuildDetails getBuildDetails() {
        String[] details = lib.buildDetails();
        return new CoreBuildDetails(details[0], details[1], details[2], details[3]);
    }

    @Override public void logAudit(String text) { lib.logAudit(text); }
    @Override public boolean isTcpTunnelActive() { return lib.getSwitch("tcpTunnel") && lib.isIplirRunning(); }
}
