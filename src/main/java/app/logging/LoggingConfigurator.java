/*
 * Builds the logging setup from the app settings. reconfigure resets the logback context, sets the
 * root level from the debug flag, passes the same settings to the native listener, and attaches a
 * rolling file appender and/or the level-raising logcat appender as enabled. The constructor
 * registers the configurator on the settings object, and setLogcatEnabled stores the preference
 * and then rebuilds.
 */
package app.logging;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;

import app.network.ResultCodes;

import kotlin.jvm.internal.Intrinsics;

import app.settings2.AppPaths;
import app.settings2.FeatureFlags;

import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

public final class LoggingConfigurator {
    public final NativeCore listener;
    public FeatureFlags levelProvider;
    public AppPaths storage;
    public AppSettings prefs;
    public String logFilePath;

    public LoggingConfigurator(AppPaths appPaths, NativeCore logSettingsListener, AppSettings appSettings, FeatureFlags logLevelProvider) {
        this.storage = appPaths;
        this.listener = logSettingsListener;
        this.prefs = appSettings;
        this.levelProvider = logLevelProvider;
        // No separator is added, so the log directory string must already end with one.
        this.logFilePath = Intrinsics.stringPlus(appPaths.getLogDir(), "app.log");

        // Registers this configurator on the settings object, which setLogcatEnabled later reads
        // back.
        appSettings.listener = this;
    }

    public static void addLogcatAppender(LoggerContext loggerContext,
                                  Logger rootLogger,
                                  boolean logLevelBoost) {
        // Logcat gets only the message (the tag carries thread and logger name),
        // and messages below the threshold level are written with the threshold level.
        final PatternLayoutEncoder encoder  = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);
        encoder.setPattern("%msg%n");
        encoder.start();
        final PatternLayoutEncoder tagEncoder  = new PatternLayoutEncoder();
        tagEncoder.setContext(loggerContext);
        tagEncoder.setPattern("CaltaLioClient_app: [%thread] %logger{36}");
        tagEncoder.start();

        // With the boost enabled, TRACE and DEBUG events reach logcat at INFO priority; otherwise
        // each event keeps its own level.
        final LogcatLevelAppender appender = new LogcatLevelAppender(logLevelBoost ? Level.INFO : Level.ALL);
        appender.setContext(loggerContext);
        appender.setEncoder(encoder);
        appender.setTagEncoder(tagEncoder);
        // Keeps Android's per-tag isLoggable setting from filtering events out before they are
        // written.
        appender.setCheckLoggable(false);
        appender.start();

        rootLogger.addAppender(appender);
    }

    public final void reconfigure() {
        final LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Resetting the context drops every existing appender and logger level, so each call
        // rebuilds the configuration from scratch.
        loggerContext.reset();

        final Logger rootLogger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        rootLogger.detachAndStopAllAppenders();
        // Debug mode lets TRACE through; otherwise the root logger stops at DEBUG.
        rootLogger.setLevel(levelProvider.isDebugModeEnabled() ? Level.TRACE : Level.DEBUG);

        final boolean logToFile = prefs.isLogToFile();
        final boolean logToCat = prefs.isLogToLogcat();
        final int maxStorageSizeMb = prefs.getMaxLogFileSizeMb();
        if (listener != null)
            listener.configureLogging(prefs.getDebugPrintLevel(), logToFile, maxStorageSizeMb, logToCat);

        // Initialize files logging:
        if (logToFile) {
            final PatternLayoutEncoder encoder  = new PatternLayoutEncoder();
            encoder.setContext(loggerContext);
            encoder.setPattern("%d{ISO8601} [%thread] %-5level %logger{36}: %msg%n");
            encoder.start();

            final RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<>();
            appender.setContext(loggerContext);
            appender.setFile(logFilePath);
            appender.setAppend(true);
            appender.setEncoder(encoder);

            final SizeAndTimeBasedFNATP triggeringPolicy = new SizeAndTimeBasedFNATP();
            triggeringPolicy.setContext(loggerContext);
            // The size limit in megabytes comes from the settings; for example, 5 becomes "5MB".
            triggeringPolicy.setMaxFileSize(FileSize.valueOf(maxStorageSizeMb + "MB"));

            final TimeBasedRollingPolicy rollingPolicy = new TimeBasedRollingPolicy();
            // Files roll over daily and, within a day, whenever the size limit is hit; %i numbers
            // those parts. Rolled files are zipped, and the seven most recent periods are kept.
            rollingPolicy.setFileNamePattern(Intrinsics.stringPlus(storage.getLogDir(), "app_%d{yyyy-MM-dd}_%i.log.zip"));
            rollingPolicy.setMaxHistory(7);
            rollingPolicy.setParent(appender);
            rollingPolicy.setContext(loggerContext);
            rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(triggeringPolicy);
            // The policy needs its parent appender and context set before start, and the appender
            // needs a started policy before its own start.
            rollingPolicy.start();
            appender.setRollingPolicy(rollingPolicy);

            appender.start();
            rootLogger.addAppender(appender);
        }

        // Initialize logcat logging:
        if (logToCat) {
            addLogcatAppender(loggerContext, rootLogger, prefs.isLogLevelBoost());
        }
    }

    public final void setLogcatEnabled(boolean logToCat) {
        // Writes the preference first, so the reconfigure calls below read the new value.
        ResultCodes.putBoolean2(prefs.preferences, "logToLogcat", logToCat);
        LoggingConfigurator configurator = prefs.listener;
        if (configurator != null) {
            // Rebuilds through the configurator registered on the settings, if any, and then
            // through this one.
            configurator.reconfigure();
        }
        reconfigure();
    }
}
