/*
 * Assembles a diagnostic report as an ordered list of collectors and zips them into one archive.
 * The constructor runs dependency injection first, because the queued entries read storage, core
 * and vpnCtrl. It then queues preference copies, shell command output, config, database and log
 * files, packet captures, and live VPN diagnostics when the task is running. archive() later hands
 * the whole list to ZipExporter under a versioned, timestamped name in reportDir.
 */
package app.report;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.settings2.AppPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import app.diagnostics.OverallReport;
import app.diagnostics.CommandReport;
import app.diagnostics.IplirDiagReport;
import app.diagnostics.FileReport;
import app.diagnostics.LogcatReport;
import app.diagnostics.NetworkInfoReport;
import app.diagnostics.DstInfoReport;
import app.diagnostics.StatusPrefsReport;
import app.diagnostics.PacketDbReport;
import app.diagnostics.ReportSource;
import app.diagnostics.RocDumpReport;
import app.diagnostics.RocPrefsReport;
import app.diagnostics.VersionsReport;
import app.diagnostics.SettingsReport;

import app.di.AppStartup;
import app.di.VpnController;
import app.di2.AppComponentImpl;
import app.apk.PolicyConfig;
import org.apache.commons.io.comparator.NameFileComparator;
import org.apache.commons.io.filefilter.CanReadFileFilter;
import org.apache.commons.io.filefilter.EmptyFileFilter;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import app.connection.TaskState;
import policies2.PoliciesUtil;
import app.db.export.ExportDbHelper;
import app.key.Analytics;
import events.ReportEvent;
import vpn.task.HostRecord;
import app.task2.VpnTaskController;
import acra.senderjobs.ReportException;

public final class ReportBuilder {
    /**
     * LoggingExceptionHandler also uses this logger, so uncaught exceptions are logged under this
     * class's name.
     */
    public static final Logger LOG = LoggerFactory.getLogger(ReportBuilder.class);
    /**
     * Gives the date, an underscore, the time, then a numeric zone offset; Locale.US fixes the
     * formatting whatever the device locale is.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssZ", Locale.US);
    /**
     * Kept in construction order; archive() passes the whole list to ZipExporter.writeZip.
     */
    public final LinkedList<ReportSource> collectors = new LinkedList<>();
    /**
     * core, storage and vpnCtrl get no assignment in this class; the constructor reads them right
     * after the injector call, so that call must come first.
     */
    public NativeCore core;
    public File reportDir;
    public AppPaths storage;
    public VpnController vpnCtrl;
    /**
     * Read and written only inside the block synchronized on ReportBuilder.class.
     */
    private static boolean loggingHandlerInstalled;

    /**
     * Turns an entry prefix and a found file into a collector; every call in this class passes
     * FileReport::new.
     */
    public interface CollectorFactory {
        ReportSource create(String str, File file);
    }

    public static String buildReportName(String str) {
        String str2;
        if (str == null) {
            str2 = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("_");
            sb.append(str.trim());
            str2 = sb.toString();
        }
        return String.format("report_android_%s_%s%s.zip", new Object[]{"4.0.0.141", dateFormat.format(new Date(System.currentTimeMillis())), str2});
    }

    /**
     * The command line is split on single spaces, so no argument can contain a space and quotes
     * are not interpreted; "grep -v Hash path" becomes four arguments. The process is only
     * configured here, with the native library path applied, and queued under the given entry
     * name.
     */
    public final void addCommand(String str, String str2) {
        ProcessBuilder processBuilder = new ProcessBuilder(str2.split(" "));
        Utils.setLibraryPath(this.storage.nativeLibDir, processBuilder);
        this.collectors.add(new CommandReport(str, processBuilder));
    }

    /**
     * Queues one collector per regular, readable, non-empty file that also passes nameFilter, in
     * reverse name order. A missing, non-directory or unreadable dir is logged and adds nothing.
     */
    public final void addFilesFrom(String str, File file, IOFileFilter nameFilter, CollectorFactory collectorFactory) {
        if (!file.exists() || !file.isDirectory() || !file.canRead()) {
            LOG.error("Cannot access dir: {}", (Object) file);
            return;
        }
        List<File> asList = Arrays.asList(file.listFiles((FileFilter) FileFilterUtils.and(FileFileFilter.INSTANCE, CanReadFileFilter.CAN_READ, EmptyFileFilter.NOT_EMPTY, nameFilter)));
        // Reverse name order puts app.log.2 before app.log.1, and app.log.1 before app.log.
        Collections.sort(asList, NameFileComparator.NAME_REVERSE);
        for (File create : asList) {
            this.collectors.add(collectorFactory.create(str, create));
        }
    }

    /**
     * Directory listings, the node-info dump and the VPN state and node lookups all run now, so
     * those parts reflect the moment of construction rather than the later archive() call.
     */
    public ReportBuilder(Context context, File file) {
        this.reportDir = file;
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectReportBuilder(this);
        // Placed after the injection, on which every use of storage, core and vpnCtrl below
        // depends.
        this.collectors.add(new OverallReport(context, CaltaLioClientApp.instance.acraConfig));
        this.collectors.add(new VersionsReport());
        this.collectors.add(new DstInfoReport());
        this.collectors.add(new StatusPrefsReport());
        this.collectors.add(new RocPrefsReport());
        // grep -v drops every line containing "secret" from the copied prefs, and the next command
        // drops lines containing "Hash"; both paths follow dataRoot/shared_prefs/<name>.xml.
        addCommand("prefs.xml", "grep -v secret " + String.format("%s/shared_prefs/%s.xml", new Object[]{this.storage.dataRoot, "CaltaLioClientAppPreferences"}));
        addCommand("AppLock.xml", "grep -v Hash " + String.format("%s/shared_prefs/%s.xml", new Object[]{this.storage.dataRoot, "AppLock"}));
        // These six preference files are copied whole, with no line filtering, each under its own
        // file name.
        for (String format : new String[]{"IplirPreferences", "FeaturesPreferences", "ExcludedAppsPreferences", "AllowedAppsPreferences", "AppLockAuth", "AuthPolicy"}) {
            File file2 = new File(String.format("%s/shared_prefs/%s.xml", new Object[]{this.storage.dataRoot, format}));
            this.collectors.add(new FileReport(file2.getName(), file2));
        }
        // Recursive listing of the app's data root, which is the parent of its files directory.
        addCommand("files_tree.txt", "ls -alR " + context.getFilesDir().getParentFile().getAbsolutePath());
        addCommand("getprop.txt", "getprop");
        // ip and netstat output is queued only below API level 30.
        if (Build.VERSION.SDK_INT < 30) {
            addCommand("ip_addr_show.txt", "ip addr show");
            addCommand("ip_rule.txt", "ip rule");
            addCommand("ip_route.txt", "ip route list table all");
            addCommand("netstat.txt", "netstat -antu");
        }
        this.collectors.add(new NetworkInfoReport(context));
        this.collectors.add(new SettingsReport());
        // Each config and database file in this block is queued under "dst/", whichever directory
        // holds it; only hosts goes under "etc/".
        this.collectors.add(new FileReport("dst/", new File(this.storage.getUserDir(), "iplirconfig.db")));
        this.collectors.add(new FileReport("dst/", this.storage.getIplirConfPath()));
        this.collectors.add(new FileReport("dst/", this.storage.getIpliradrDocPath()));
        this.collectors.add(new FileReport("dst/", this.storage.getIpliradrPath()));
        this.collectors.add(new FileReport("dst/", new File(this.storage.getUserDir(), "mftp.conf")));
        this.collectors.add(new FileReport("dst/", new File(this.storage.getUserDir(), "mftpenv.db")));
        this.collectors.add(new FileReport("dst/", new File(this.storage.getUserDir(), "upgrade.conf")));
        this.collectors.add(new FileReport("dst/", this.storage.getVpnConfigPath()));
        this.collectors.add(new FileReport("dst/", this.storage.getUserInfoPath()));
        this.collectors.add(new FileReport("dst/", new File(this.storage.getDstDir(), "custom.yaml")));
        this.collectors.add(new FileReport("dst/", this.storage.getCustomUserConfigPath()));
        this.collectors.add(new FileReport("dst/", ExportDbHelper.getDatabaseFile(context)));
        this.collectors.add(new FileReport("dst/", new File(this.storage.getDstDir(), "node.info")));
        this.collectors.add(new FileReport("etc/", new File(this.storage.getEtcDir(), "hosts")));
        // Triggers the core's node-info dump just before the log directory's nodeinfo.txt is
        // queued.
        this.core.dumpNodeInfo();
        this.collectors.add(new FileReport("dst/", new File(this.storage.getLogDir(), "nodeinfo.txt")));
        this.collectors.add(new FileReport(Journal.getDbFile(context)));
        this.collectors.add(new FileReport(MonitoringJournal.getDbFile(context)));
        this.collectors.add(new FileReport(context.getDatabasePath("meldator_policies.db")));
        // Every readable, non-empty .txt file in the dst directory, in reverse name order.
        addFilesFrom("dst/", new File(this.storage.getDstDir()), FileFilterUtils.suffixFileFilter(".txt"), FileReport::new);
        File file3 = new File(this.storage.getLogDir());
        // Each prefix picks matching files from the log dir and files them under logs/ plus the
        // prefix up to its first dot. So alg.log matches names starting with alg.log and lands in
        // logs/alg/, while app matches any name starting with app.
        for (String str : new String[]{"alg.log", "app", "checks", "crash", "dns", "iplir", "mftp", "unmerge", "upgrade", "vipnetadm", "vupgrade", "udb", "rem", "ping_analysis"}) {
            addFilesFrom("logs/" + str.split("\\.")[0] + "/", file3, FileFilterUtils.prefixFileFilter(str), FileReport::new);
        }
        addFilesFrom("logs/vupgrade/", file3, FileFilterUtils.prefixFileFilter("caltalio_err"), FileReport::new);
        // A capture needs both the prefix and a .pcap suffix, and all captures go under pcap/.
        for (String str2 : new String[]{"alg", "msgip", "protected", "tcp20123"}) {
            addFilesFrom("pcap/", file3, FileFilterUtils.and(FileFilterUtils.prefixFileFilter(str2), FileFilterUtils.suffixFileFilter(".pcap")), FileReport::new);
        }
        // The iplir diagnostics are queued only while the VPN task is running; otherwise none of
        // these entries appears.
        if (VpnTaskController.taskState == TaskState.TASK_RUNNING) {
            this.collectors.add(new IplirDiagReport("adapters.txt", "-s", "adapters", "--info"));
            this.collectors.add(new IplirDiagReport("firewall.txt", "-s", "firewall", "--stats"));
            this.collectors.add(new IplirDiagReport("ipsettings_stats.txt", "-s", "ipsettings", "--stats"));
            this.collectors.add(new IplirDiagReport("ipsettings_vtable.txt", "-s", "ipsettings", "--v-table"));
            this.collectors.add(new IplirDiagReport("ipsettings_vtuntable.txt", "-s", "ipsettings", "--v-tun-table"));
            // The self entry needs the native node, and the server entry also needs the node found
            // by its proxy id. Each missing node is logged and its entry skipped, while the
            // dnsproxy info is still added.
            HostRecord nativeNode = this.vpnCtrl.hashStore.getNativeNode();
            if (nativeNode != null) {
                HostRecord proxyNode = this.vpnCtrl.hashStore.findNode(nativeNode.getProxyId());
                this.collectors.add(new IplirDiagReport("ipsettings_nodeinfo_self.txt", "-s", "ipsettings", "--node-info", nativeNode.getId()));
                if (proxyNode != null) {
                    this.collectors.add(new IplirDiagReport("ipsettings_nodeinfo_server.txt", "-s", "ipsettings", "--node-info", proxyNode.getId()));
                } else {
                    Logger logger = LOG;
                    logger.error("proxyNode for {} is null! ", (Object) nativeNode);
                }
            } else {
                LOG.error("nativeNode info is null!");
            }
            this.collectors.add(new IplirDiagReport("dnsproxy_info.txt", "-s", "dnsproxy", "--info"));
        }
        // The packet database dump is added only when the profile enables it.
        if (AppStartup.getProfileManager().isPacketDbEnabled()) {
            this.collectors.add(new PacketDbReport(this.storage.getLogDir(), "logs/packetdb.txt"));
        }
        this.collectors.add(new LogcatReport(this.storage.getLogDir()));
        // With policies enabled, adds the ROC dump, the policy config file if it exists, and the
        // MDM restriction prefs minus lines containing "secret".
        if (PoliciesUtil.isEnabled(context)) {
            this.collectors.add(new RocDumpReport());
            File a2 = PolicyConfig.getConfigFile(context);
            if (a2.exists()) {
                this.collectors.add(new FileReport(a2.getName(), a2));
            }
            addCommand("MdmRestrictionsPrefs.xml", "grep -v secret " + String.format("%s/shared_prefs/%s.xml", new Object[]{this.storage.dataRoot, "MdmRestrictionsPrefs"}));
        }
        // The first construction wraps the current default handler once, adding one logging
        // layer.
        synchronized (ReportBuilder.class) {
            if (!loggingHandlerInstalled) {
                loggingHandlerInstalled = true;
                Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
            }
        }
    }

    /**
     * The file name is built on each call from the suffix. An IOException is logged and rethrown
     * as ReportException, so no path is returned on failure.
     */
    public File archive(String str) throws ReportException {
        try {
            File file = new File(this.reportDir, buildReportName(str));
            ZipExporter.writeZip(file, this.collectors);
            return file;
        } catch (IOException e) {
            LOG.error("Error archiving report file", (Throwable) e);
            throw new ReportException("Error archiving report file", e);
        }
    }

    /**
     * Posts a fresh ReportEvent through the Analytics singleton.
     */
    public static void postEvent(boolean z) {
        Analytics.getInstance().post(new ReportEvent());
    }
}
