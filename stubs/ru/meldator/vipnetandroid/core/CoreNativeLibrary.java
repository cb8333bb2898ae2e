package ru.meldator.vipnetandroid.core;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * STAND-IN for the native VPN core library behind CaltaLioCoreImpl (the vendor's JNI library: the
 * iplircfg configuration process, the iplir tunnel process, mftp, the crypto service and the key
 * file unpacker), which cannot be had. It keeps in memory what the Java side sets and asks for:
 * the core settings (int, string and string-list values with their override flags), the running
 * states of the configuration and tunnel processes, credentials, event observers, logging and
 * routing switches, the active coordinator and multicast nodes, and the audit lines. It gives the
 * export database's schema, whose tables it leaves empty for the rows written through the app's
 * export proxy, and checks the connection to the active coordinator by probing its address.
 * Whatever needs the real keys or cryptography answers "not available": key files
 * do not unpack (the check reports an unmerge error), blobs are neither encrypted nor decrypted,
 * no data is masked, and no native file integrity can be verified, so none is reported broken.
 * Only JDK types cross this class's boundary.
 */
public final class CoreNativeLibrary {

    /** Result bit of a key file check meaning the key file could not be unpacked. */
    public static final int CHECK_DST_UNMERGE_ERROR = 4;

    private final Map<Integer, Integer> intSettings = new HashMap<>();
    private final Map<Integer, String> stringSettings = new HashMap<>();
    private final Map<Integer, String[]> stringsSettings = new HashMap<>();
    private final Set<Integer> overridden = new HashSet<>();
    private final Map<Integer, EventSource> events = new HashMap<>();
    private final Map<String, String> multicastNodes = new HashMap<>();
    private final Map<String, Boolean> switches = new HashMap<>();
    private final Map<String, Long> values = new HashMap<>();
    private final List<String> auditLog = new ArrayList<>();

    private boolean iplircfgRunning;
    private int iplircfgExitCode;
    private boolean iplirRunning;
    private boolean iplirPaused;
    private boolean mftpRunning;
    private byte[] credentials;
    private Object socketProtector;
    private String tunAddress;
    private String appName;
    private String appVersion;
    private String[] networkInfo;
    private long trafficStatsStart = System.currentTimeMillis();

    /** Observable that lets the core notify the subscribers of one event id. */
    private static final class EventSource extends Observable {
        void fire(Object payload) {
            setChanged();
            notifyObservers(payload);
        }
    }

    // --- processes ---

    public synchronized void setIplirPaused(boolean paused) { iplirPaused = paused; }
    public synchronized boolean isIplirPaused() { return iplirPaused; }
    public synchronized void setIplircfgRunning(boolean running) { iplircfgRunning = running; notifyAll(); }
    public synchronized boolean isIplircfgRunning() { return iplircfgRunning; }

    public synchronized void setIplirRunning(boolean running) {
        iplirRunning = running;
        if (running) {
            iplirPaused = false;
        }
        notifyAll();
    }

    /** The configuration process ends as if it failed (exit code 1), as a forced iplircfg error does. */
    public synchronized void quitIplircfg() {
        iplircfgExitCode = 1;
        setIplircfgRunning(false);
    }

    /**
     * Runs the tunnel process (iplir) or the configuration process (iplircfg) until it is told to stop; its exit
     * code: 0, or 1 for an iplircfg that quit unexpectedly.
     */
    public synchronized int runProcess(boolean iplir) {
        if (iplir) {
            setIplirRunning(true);
        } else {
            iplircfgRunning = true;
            iplircfgExitCode = 0;
        }
        try {
            while (iplir ? iplirRunning : iplircfgRunning) {
                wait();
            }
        } catch (InterruptedException e) {
            iplirRunning = iplirRunning && !iplir;
            iplircfgRunning = iplircfgRunning && iplir;
            Thread.currentThread().interrupt();
        }
        return iplir ? 0 : iplircfgExitCode;
    }

    public synchronized boolean isIplirRunning() { return iplirRunning; }
    public synchronized void setMftpRunning(boolean running) { mftpRunning = running; }
    public synchronized boolean isMftpRunning() { return mftpRunning; }

    public synchronized String diag(String... args) {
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

    // --- credentials and keys ---

    public synchronized void setCredentials(byte[] cred) { credentials = cred == null ? null : cred.clone(); }
    public synchronized boolean haveCredentials() { return credentials != null && credentials.length > 0; }

    /** Key files cannot be unpacked without the native core. */
    public int checkDst(String dst) { return CHECK_DST_UNMERGE_ERROR; }

    // --- settings ---

    public synchronized void setInt(int id, int value, boolean override) {
        intSettings.put(id, value);
        setOverride(id, override);
    }

    public synchronized int getInt(int id) {
        Integer value = intSettings.get(id);
        return value == null ? 0 : value;
    }

    public synchronized void setString(int id, String value, boolean override) {
        stringSettings.put(id, value);
        setOverride(id, override);
    }

    public synchronized String getString(int id) { return stringSettings.get(id); }

    public synchronized void setStrings(int id, String[] value, boolean override) {
        stringsSettings.put(id, value == null ? null : value.clone());
        setOverride(id, override);
    }

    public synchronized String[] getStrings(int id) {
        String[] value = stringsSettings.get(id);
        return value == null ? new String[0] : value.clone();
    }

    public synchronized boolean isOverridden(int id) { return overridden.contains(id); }

    private void setOverride(int id, boolean override) {
        if (override) {
            overridden.add(id);
        } else {
            overridden.remove(id);
        }
    }

    /** Named on/off switches (TCP tunnel, always-use-server, DNS logging, ...). */
    public synchronized void setSwitch(String name, boolean value) { switches.put(name, value); }

    public synchronized boolean getSwitch(String name) {
        Boolean value = switches.get(name);
        return value != null && value;
    }

    /** Named numbers (MSS decrease, MTU, trace mask, time difference, coordinator id, ...). */
    public synchronized void setValue(String name, long value) { values.put(name, value); }

    public synchronized long getValue(String name) {
        Long value = values.get(name);
        return value == null ? 0 : value;
    }

    public synchronized void setSocketProtector(Object protector) { socketProtector = protector; }
    public synchronized void setTunAddress(String addr) { tunAddress = addr; }

    public synchronized void setNetworkInfo(String[] info, long expires) {
        networkInfo = info == null ? null : info.clone();
        values.put("networkInfoExpires", expires);
    }

    public synchronized void setAppInfo(String name, String version) {
        appName = name;
        appVersion = version;
    }

    // --- events ---

    public synchronized void subscribe(Integer eventId, Observer observer) {
        EventSource source = events.get(eventId);
        if (source == null) {
            source = new EventSource();
            events.put(eventId, source);
        }
        source.addObserver(observer);
    }

    public synchronized void unsubscribe(Integer eventId, Observer observer) {
        EventSource source = events.get(eventId);
        if (source != null) {
            source.deleteObserver(observer);
        }
    }

    /** Notifies the observers of one event id, as the native side does. */
    public void fire(Integer eventId, Object payload) {
        EventSource source;
        synchronized (this) {
            source = events.get(eventId);
        }
        if (source != null) {
            source.fire(payload);
        }
    }

    // --- export database ---

    /**
     * The export database's tables, as far as the app reads them: ids are hex text ("1A2B0001"),
     * flags and codes integers. The real core creates them from the key set and fills them; here
     * they stay empty until rows are written through the app's export proxy.
     */
    public String[] exportDbSchema() {
        return new String[] {
                "CREATE TABLE ClientInfo (OwnId TEXT, Version TEXT, License INTEGER, CreateDateDst INTEGER,"
                        + " NameNetwork TEXT, UserPrivileges INTEGER, UserName TEXT)",
                "CREATE TABLE NodeInfo (_id TEXT, Name TEXT, Address TEXT, NetworkNumber TEXT, CoordinatorId TEXT,"
                        + " TcpTunnelPort INTEGER, Broadcast INTEGER, HaveKeys INTEGER)",
                "CREATE TABLE NodeTask (NodeId TEXT, Task INTEGER, Authority INTEGER)",
                "CREATE TABLE NodeTunnels (NodeId TEXT, TunnelStartRealText TEXT, TunnelEndRealText TEXT,"
                        + " TunnelStartVirtualText TEXT, TunnelEndVirtualText TEXT)",
                "CREATE TABLE Users (UserId TEXT, UserName TEXT)",
                "CREATE TABLE UserRelatedNodes (UserId TEXT, NodeId TEXT)",
                "CREATE TABLE QKeyInfo (NodeId TEXT, KeyType TEXT)",
                "CREATE TABLE AlvoVex (Service TEXT, Transport TEXT, Port INTEGER)",
                "CREATE TABLE ClientParams (ParamKey TEXT, ParamValue TEXT)"};
    }

    // --- coordinator, multicast, statistics, audit ---

    /** The id as DstUtils.canonizeId gives it ("0x1a2b0004"); null or "" resets the choice. */
    public synchronized boolean setActiveCoordinator(String nodeNumber) {
        try {
            values.put("activeCoordinatorId", nodeNumber == null || nodeNumber.isEmpty() ? 0
                    : Long.parseLong(nodeNumber.replaceFirst("^0[xX]", ""), 16));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // --- connection check ---

    /** How long one probe of the coordinator waits for its answer. */
    public static final int CHECK_CONNECTION_TIMEOUT_MS = 5000;

    private int checkConnectionRound;
    private boolean checkConnectionAnswered;

    /**
     * Probes the coordinator at this address on a thread of its own, with a connection attempt
     * (InetAddress.isReachable); checkConnectionResult turns true once it has answered. Without an
     * address (no coordinator known) nothing answers.
     */
    public synchronized void startCheckConnection(String address) {
        int round = ++checkConnectionRound;
        checkConnectionAnswered = false;
        if (address == null || address.isEmpty()) {
            return;
        }
        Thread probe = new Thread(() -> {
            boolean answered;
            try {
                answered = InetAddress.getByName(address).isReachable(CHECK_CONNECTION_TIMEOUT_MS);
            } catch (IOException e) {
                answered = false;
            }
            synchronized (this) {
                if (round == checkConnectionRound) {
                    checkConnectionAnswered = answered;
                }
            }
        }, "CheckConnection");
        probe.setDaemon(true);
        probe.start();
    }

    public synchronized boolean checkConnectionResult() { return checkConnectionAnswered; }

    public synchronized void registerMulticastNode(String ipAddress, String nodeId) { multicastNodes.put(ipAddress, nodeId); }
    public synchronized void unregisterMulticastNode(String ipAddress) { multicastNodes.remove(ipAddress); }
    public synchronized void unregisterAllMulticastNodes() { multicastNodes.clear(); }

    /** Start time, total, user, DNS and service traffic; nothing passes through the stand-in. */
    public synchronized long[] trafficStats() { return new long[] {trafficStatsStart, 0, 0, 0, 0}; }

    public synchronized String trafficStatistics() {
        return "in: 0 bytes, out: 0 bytes, since " + new Date(trafficStatsStart);
    }

    public synchronized void resetTrafficStats() { trafficStatsStart = System.currentTimeMillis(); }

    /** Version, branch, commit and date of this library. */
    public String[] buildDetails() { return new String[] {"stand-in", "none", "none", ""}; }

    public synchronized void logAudit(String text) { auditLog.add(text); }

    public synchronized List<String> auditLines() { return new ArrayList<>(auditLog); }
}
