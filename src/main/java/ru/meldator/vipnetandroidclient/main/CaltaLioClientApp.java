package ru.meldator.vipnetandroidclient.main;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.config.CoreConfiguration;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.DialogConfigurationBuilder;
import org.acra.data.StringFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.core.PreferencesStore;
import app.di.AppStartup;
import app.di.DependencyGraph;
import app.di2.AppComponent;
import app.di2.AppComponentImpl;
import app.di2.ConfigHolder;
import app.di4.ContextModule;
import app.logging.LoggingConfigurator;
import app.notification.NotificationChannels;
import app.report.CrashReporter;
import app.settings2.AppPaths;
import app.state.IntegrityMonitor;
import policies2.PoliciesUtil;
import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.ui.reports.CrashReportActivity;

/**
 * The Application: builds the object graph (the di4 root over a ContextModule, then the di2
 * component over it), injects itself, sets up crash reporting, logging, notification channels,
 * the event journal and the policies, then runs the startup checks.
 */
public class CaltaLioClientApp extends Application {

    public static final Logger logger = LoggerFactory.getLogger(CaltaLioClientApp.class);

    public static CaltaLioClientApp instance;

    /** The di2 component; built in onCreate, or on the first getDi() if a provider asks first. */
    public static AppComponent di;

    /** Set by AppComponentImpl.injectCaltaLioClientApp. */
    public AppStartup appInitializer;
    public AppPaths storage;
    public LoggingConfigurator acraSender;
    public NativeCore auditLogger;

    /** The same AppStartup as appInitializer, under the name AppStartup reads. */
    public AppStartup initializer;

    /** The crash reporter; its callers reach it under several names. */
    public CrashReporter crashReporter;
    public CrashReporter notifications;
    public CrashReporter logManager;
    public CrashReporter logStorage;

    public CoreConfiguration acraConfig;

    /** Objects held for the app's lifetime (e.g. the last integrity monitor). */
    public final Services services = new Services();

    /** Watches destroyed screens for leaks; reached under several names. */
    public final ObjectWatcher component = new ObjectWatcher();
    public final ObjectWatcher appComponent = component;
    public ObjectWatcher fragmentWatcher = component;

    public static final class Services {
        public IntegrityMonitor integrityMonitor;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        acraConfig = new CoreConfigurationBuilder()
                .withReportFormat(StringFormat.JSON)
                // A crash asks the user first (the app's crash screen); the reports go out through
                // the sender that META-INF/services names (app.report.ReportMailerFactory).
                .withPluginConfigurations(new DialogConfigurationBuilder().withReportDialogClass(CrashReportActivity.class).build())
                .build();
        ACRA.init(this, acraConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        buildGraph();
        AppSettings.pushSettingsToCore(di.getCoreApi(), di.getCoreSettings());
        acraSender.reconfigure();
        crashReporter = new CrashReporter(this, storage);
        notifications = crashReporter;
        logManager = crashReporter;
        logStorage = crashReporter;
        NotificationChannels.createChannels(this);
        Journal.initialize(this);
        MonitoringJournal.INSTANCE.initialize(this);
        PoliciesUtil.init(this);
        logger.info("Application started");
        appInitializer.runStartupChecks();
    }

    private synchronized void buildGraph() {
        if (di != null && appInitializer != null) {
            return;
        }
        PreferencesStore preferences = new PreferencesStore(this);
        DependencyGraph root = new DependencyGraph(new ContextModule(this, preferences));
        AppComponentImpl component = new AppComponentImpl(new ConfigHolder(preferences), root);
        di = component;
        AppStartup.appComponent = component;
        component.injectCaltaLioClientApp(this);
        initializer = appInitializer;
    }

    public static AppComponent getDi() {
        if (di == null && instance != null) {
            instance.buildGraph();
        }
        return di;
    }

    public static AppComponent getAppComponent() {
        return getDi();
    }

    public static CaltaLioClientApp getInstance() {
        return instance;
    }

    public static ObjectWatcher getComponent(Context context) {
        return ((CaltaLioClientApp) context.getApplicationContext()).component;
    }
}
