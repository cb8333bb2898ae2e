package ru.meldator.vipnetandroid.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import app.connection.ServerType;
import app.settings2.SocketProtector;

/**
 * STAND-IN for the native VPN core (the vendor's JNI library behind NativeCore: the iplircfg
 * configuration process, the iplir tunnel process, mftp, the crypto service and the key-file
 * unpacker). That library is not available, so this class keeps what it can in memory: the core
 * settings (int, string and string-list values with their override flags), the running states of
 * the configuration and tunnel processes, credentials, event observers, logging settings and
 * counters. Whatever needs the real keys or cryptography answers "not available": key files do
 * not unpack (checkDst reports an unmerge error), blobs are neither encrypted nor decrypted, no
 * data is masked, and the integrity of the native parts cannot be verified here, so it is
 * reported as intact only for the parts this stand-in has (none are broken).
 */
public class CaltaLioCoreImpl implements NativeCore {

    public final Context context;
    public final String dataDir;
    public final String primaryPath;
    public final String secondaryPath;
    /** ProcessEnvironment, BinaryUpdater, AppSettings and FeatureFlags, kept as given. */
    public final Object environment;
    public final Object updater;
    public final Object settings;
    public final Object flags;

    private final Map<Integer, Integer> intSettings = new HashMap<>();
    private final Map<Integer, String> stringSettings = new HashMap<>();
    private final Map<Integer, String[]> stringsSettings = new HashMap<>();
    private final Set<Integer> overridden = new HashSet<>();
    private final Map<Integer, EventSource> events = new HashMap<>();
    private final Map<String, String> multicastNodes = new HashMap<>();

    private boolean iplircfgRunning;
    private boolean iplircfgSuspended;
    private boolean iplirRunning;
    private boolean iplirPaused;
    private boolean mftpRunning;
    private byte[] credentials;
    private SocketProtector socketProtector;
    private boolean tcpTunnelEnabled;
    private boolean alwaysOnTcpTunnel;
    private boolean alwaysUseServer;
    private boolean tunnelsVirtualVisibility;
    private boolean preferVpnconfigOverPm;
    private boolean resolveInternetWithPrivateDns;
    private boolean dnsQueryLogging;
    private int mssDecrease;
    private int driverMtu;
    private int algTraceMask;
    private TrafficMode trafficMode = TrafficMode.ALLOWED;
    private MulticastCipher multicastCipher = MulticastCipher.KUZNYECHIK;
    private long lastActiveUser;
    private long timeDiff;
    private String tunAddress;
    private long activeCoordinatorId;
    private boolean activeCoordinatorManualMode;
    private String appName;
    private String appVersion;
    private int logLevel;
    private boolean logToFile;
    private int logMaxSizeMb;
    private boolean logToLogcat;
    private String[] networkInfo;
    private long networkInfoExpires;
    private boolean checkConnectionStarted;
    private long trafficStatsStart = System.currentTimeMillis();
    private final List<String> auditLog = new ArrayList<>();

    public CaltaLioCoreImpl(Context context, String dataDir, String primaryPath, String secondaryPath,
            Object environment, Object updater, Object settings, Object flags) {
        this.context = context;
        this.dataDir = dataDir;
        this.primaryPath = primaryPath;
        this.secondaryPath = secondaryPath;
        this.environment = environment;
        this.updater = updater;
        this.settings = settings;
        this.flags = flags;
    }

    /** Observable that lets the core notify subscribers of one event id. */
    private static final class EventSource extends Observable {
        void fire(Object payload) {
            setChanged();
            notifyObservers(payload);
        }
    }

    private synchronized void fire(int eventId, Object payload) {
        EventSource source = events.get(eventId);
        if (source != null) {
            source.fire(payload);
        }
    }

    // --- processes ---

    @Override public synchronized void iplirPause() { iplirPaused = true; }
    @Override public synchronized void iplirResume() { iplirPaused = false; }
    @Override public synchronized void iplirReinit() { iplirPaused = false; }
    @Override public synchronized void iplircfgSetSuspended(boolean suspended) { iplircfgSuspended = suspended; }
    @Override public void renameDebugLogsMigration() { }

    @Override
    public String runIplirDiag(String... args) {
        StringBuilder out = new StringBuilder("iplirdiag");
        if (args != null) {
            for (String arg : args) {
                out.append(' ').append(arg);
            }
        }
        out.append('\n').append("iplir ").append(iplirRunning ? (iplirPaused ? "paused" : "running") : "stopped");
        out.append('\n').append("iplircfg ").append(iplircfgRunning ? "running" : "stopped");
        return out.toString();
    }

    @Override public synchronized void iplircfgStop(boolean forceKill) { iplircfgRunning = false; }
    @Override public synchronized void iplircfgQuitUnexpectedly() { iplircfgRunning = false; }
    @Override public void resetIplircfgLoopTimeout() { }
    @Override public synchronized boolean isIplirRunning() { return iplirRunning; }
    @Override public synchronized boolean isIplircfgRunning() { return iplircfgRunning; }

    @Override
    public synchronized int iplirStart(ArrayList<String> args, Map<String, String> env) {
        iplirRunning = true;
        iplirPaused = false;
        return 0;
    }

    @Override
    public synchronized int iplircfgStart(ArrayList<String> args, Map<String, String> env) {
        iplircfgRunning = true;
        iplircfgSuspended = false;
        return 0;
    }

    @Override public synchronized void iplirExit() { iplirRunning = false; }
    @Override public synchronized int execConfig() { return 0; }
    @Override public synchronized void forceMftpConnection() { mftpRunning = true; }
    @Override public synchronized int runMftp() { mftpRunning = true; return 0; }
    @Override public synchronized boolean stopMftp() { boolean was = mftpRunning; mftpRunning = false; return was; }
    @Override public synchronized int notifyTunIsUp() { return 0; }

    // --- integrity and credentials ---

    @Override public boolean routineControl(CryptoProvider cryptoProvider) { return true; }
    @Override public boolean checkIntegrity(ResourceType rt) { return true; }
    @Override public boolean isIntegrityOk() { return true; }
    @Override public synchronized void updateCredentials(byte[] cred) { credentials = cred == null ? null : cred.clone(); }
    @Override public synchronized boolean haveCredentials() { return credentials != null && credentials.length > 0; }
    @Override public String getPasswordHash() { return null; }
    @Override public void adjustIplirpsw() { }
    @Override public boolean checkAp(byte[] addressBook) { return false; }
    @Override public int getPrivilegeLevel() { return 0; }

    /** Key files cannot be unpacked without the native core. */
    @Override
    public CheckDstInfo checkDst(String dst) {
        return new CheckDstInfo(CheckDstInfo.ResultFlag.CheckDstUnmergeError.bit, null, null, 0, 0, 0);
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

    @Override
    public synchronized void setIntSetting(int id, int value, boolean override) {
        intSettings.put(id, value);
        setOverride(id, override);
    }

    @Override
    public synchronized int getIntSetting(int id) {
        Integer value = intSettings.get(id);
        return value == null ? 0 : value;
    }

    @Override
    public synchronized void setStringSetting(int id, String value, boolean override) {
        stringSettings.put(id, value);
        setOverride(id, override);
    }

    @Override
    public synchronized void setStringsSetting(int id, String[] values, boolean override) {
        stringsSettings.put(id, values == null ? null : values.clone());
        setOverride(id, override);
    }

    @Override public synchronized String getStringSetting(int id) { return stringSettings.get(id); }

    @Override
    public synchronized String[] getStringsSetting(int id) {
        String[] values = stringsSettings.get(id);
        return values == null ? new String[0] : values.clone();
    }

    @Override public synchronized boolean getSettingOverride(int id) { return overridden.contains(id); }

    private void setOverride(int id, boolean override) {
        if (override) {
            overridden.add(id);
        } else {
            overridden.remove(id);
        }
    }

    @Override
    public synchronized void subscribeCaltaLioEvent(Integer eventId, Observer observer) {
        EventSource source = events.get(eventId);
        if (source == null) {
            source = new EventSource();
            events.put(eventId, source);
        }
        source.addObserver(observer);
    }

    @Override
    public synchronized void unsubscribeCaltaLioEvent(Integer eventId, Observer observer) {
        EventSource source = events.get(eventId);
        if (source != null) {
            source.deleteObserver(observer);
        }
    }

    @Override public boolean isUserVpnConfigCorrect(String blob) { return blob != null; }
    @Override public void notifyUserVpnConfigChanged() { }

    @Override
    public synchronized void setNetworkInfo(String[] array, long expires) {
        networkInfo = array == null ? null : array.clone();
        networkInfoExpires = expires;
    }

    @Override public void sendNetworkChangeEvent(String payload) { }
    @Override public synchronized void setSocketProtector(SocketProtector protector) { socketProtector = protector; }
    @Override public synchronized void setTcpTunnelEnabled(boolean value) { tcpTunnelEnabled = value; }
    @Override public synchronized void setAlwaysOnTcpTunnel(boolean value) { alwaysOnTcpTunnel = value; }
    @Override public synchronized void setAlwaysUseServer(boolean value) { alwaysUseServer = value; }
    @Override public synchronized void setTunnelsVirtualVisibility(boolean value) { tunnelsVirtualVisibility = value; }
    @Override public synchronized void setMssDecrease(int value) { mssDecrease = value; }
    @Override public synchronized void setUserTrafficMode(TrafficMode mode) { trafficMode = mode; }
    @Override public synchronized void setAlgTraceMask(int traceMask) { algTraceMask = traceMask; }
    @Override public synchronized void setResolveInternetWithPrivateDns(boolean value) { resolveInternetWithPrivateDns = value; }
    @Override public synchronized void setDnsQueryLogging(boolean value) { dnsQueryLogging = value; }
    @Override public synchronized void setLastActiveUser(long user) { lastActiveUser = user; }
    @Override public synchronized void setPreferVpnconfigOverPm(boolean value) { preferVpnconfigOverPm = value; }
    @Override public synchronized boolean isPreferVpnconfigOverPm() { return preferVpnconfigOverPm; }
    @Override public synchronized void setTunAddress(String addr) { tunAddress = addr; }
    @Override public synchronized void setTimeDiff(long timediff) { timeDiff = timediff; }
    @Override public synchronized void setDriverMTU(int mtu) { driverMtu = mtu; }
    @Override public synchronized void selectMulticastCipher(MulticastCipher cipher) { multicastCipher = cipher; }

    @Override
    public synchronized void configureLogging(int level, boolean file, int maxSizeMb, boolean logcat) {
        logLevel = level;
        logToFile = file;
        logMaxSizeMb = maxSizeMb;
        logToLogcat = logcat;
    }

    @Override public void configureDnsProxy(ServerType type, List<String> hosts) { }
    @Override public void iplirSetPrivateVpnData(boolean enabled, int address, int mask) { }
    @Override public void iplirSetPrivateProtectFdData(boolean enabled, int address) { }

    @Override
    public synchronized void updateAppInfo(String appName, String appVersion) {
        this.appName = appName;
        this.appVersion = appVersion;
    }

    @Override public void updateUserInfoJson() { }

    // --- state queries ---

    @Override public String getLastUpdateId() { return null; }
    @Override public Date getLastUpdateTime() { return null; }
    @Override public NodeInfo getNodeInfo(long id) { return null; }
    @Override public boolean getTrafficChartData(long[] inTimes, long[] outTimes) { return false; }

    @Override
    public synchronized String getTrafficStatistics() {
        return "in: 0 bytes, out: 0 bytes, since " + new Date(trafficStatsStart);
    }

    @Override
    public synchronized TrafficStats getTrafficStats() {
        return new TrafficStats(trafficStatsStart, 0, 0, 0, 0);
    }

    @Override public synchronized void resetTrafficStats() { trafficStatsStart = System.currentTimeMillis(); }
    @Override public synchronized long getActiveCoordinatorId() { return activeCoordinatorId; }
    @Override public synchronized long getActiveCoordinatorIdSetting() { return activeCoordinatorId; }
    @Override public synchronized boolean isActiveCoordinatorManualMode() { return activeCoordinatorManualMode; }

    @Override
    public synchronized boolean setActiveCoordinator(String nodeNumber) {
        try {
            activeCoordinatorId = Long.parseLong(nodeNumber, 16);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override public synchronized void setActiveCoordinatorManualMode(boolean value) { activeCoordinatorManualMode = value; }
    @Override public String getData(int tag) { return null; }

    @Override
    public synchronized void registerMulticastNode(String ipAddress, String nodeId, int port) {
        multicastNodes.put(ipAddress, nodeId);
    }

    @Override public synchronized void unregisterMulticastNode(String ipAddress) { multicastNodes.remove(ipAddress); }
    @Override public synchronized void unregisterAllMulticastNodes() { multicastNodes.clear(); }
    @Override public synchronized boolean checkConnectionResult() { return false; }
    @Override public synchronized boolean checkConnectionResult(long userId) { return false; }
    @Override public synchronized void startCheckConnection() { checkConnectionStarted = true; }
    @Override public synchronized void startCheckConnection(long userId) { checkConnectionStarted = true; }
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
    @Override public synchronized long getUserTrafficTimeoutSec() { return 0; }
    @Override public synchronized long getCoordinatorTimeDiff() { return timeDiff; }
    @Override public int getMulticastPort() { return 0; }

    @Override
    public CoreBuildDetails getBuildDetails() {
        return new CoreBuildDetails("stand-in", "none", "none", "");
    }

    @Override
    public synchronized void logAudit(String text) {
        auditLog.add(text);
    }

    @Override public synchronized boolean isTcpTunnelActive() { return tcpTunnelEnabled && iplirRunning; }
}
