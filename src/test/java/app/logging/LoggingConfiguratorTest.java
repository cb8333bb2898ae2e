/*
 * Drives the LoggingConfigurator from the app's DI by writing the logToFile and logToLogcat
 * preferences and calling reconfigure, then inspects the appenders on logback's root logger. With
 * file output on and logcat off, exactly one RollingFileAppender writes app.log in the storage log
 * folder, and a logged line appears there. After both settings are flipped, a single
 * LogcatLevelAppender remains, so reconfigure replaces the earlier appender instead of adding to
 * it.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The logging setup follows the settings: app.log in the log folder, and logcat only when asked. */
@RunWith(RobolectricTestRunner.class)
public class LoggingConfiguratorTest {
    @Test
    public void settingsPickTheFileAndLogcatOutputs() throws Exception {
        LoggingConfigurator config = CaltaLioClientApp.getDi().getLoggingConfigurator();
        config.prefs.prefs.edit().putBoolean("logToFile", true).putBoolean("logToLogcat", false).commit();
        // The committed settings take effect through reconfigure, called after the commit.
        config.reconfigure();

        List<Appender<ILoggingEvent>> outputs = appenders();
        assertEquals(1, outputs.size());
        RollingFileAppender<ILoggingEvent> file = (RollingFileAppender<ILoggingEvent>) outputs.get(0);
        // Both paths go through File so they are compared in the same form.
        assertEquals(new File(config.storage.getLogDir(), "app.log").getPath(), new File(file.getFile()).getPath());
        LoggerFactory.getLogger("journal").info("a line for the journal");
        // The file is read right after the log call, so the line must already be on disk. The
        // expected text has the level padded to five characters, then the logger name and the
        // message.
        assertTrue(new String(Files.readAllBytes(new File(file.getFile()).toPath()), StandardCharsets.UTF_8)
                .contains("INFO  journal: a line for the journal"));

        config.prefs.prefs.edit().putBoolean("logToFile", false).putBoolean("logToLogcat", true).commit();
        config.reconfigure();
        outputs = appenders();
        assertEquals(1, outputs.size());
        assertTrue(outputs.get(0) instanceof LogcatLevelAppender);
    }

    /**
     * Collects the root logger's current appenders into a list.
     */
    private static List<Appender<ILoggingEvent>> appenders() {
        List<Appender<ILoggingEvent>> out = new ArrayList<>();
        ((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).iteratorForAppenders().forEachRemaining(out::add);
        return out;
    }
}
