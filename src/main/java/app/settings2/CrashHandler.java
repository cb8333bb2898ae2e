package app.settings2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Crash diagnostics.
 *
 * Logs exceptions and forces a process restart when the cause chain
 * reports a DeadSystemException.
 */
public final class CrashHandler
{
    public static final Logger logger = LoggerFactory.getLogger(CrashHandler.class);

    /** Logs exception and walks the cause chain looking for a dead system. */
    public static void handleException(String label, Throwable ex)
    {
        logger.error(label, ex);

        Throwable current = ex;
        // Checks ex itself and then every cause. Matching is on message text, not on the exception
        // type.
        do
        {
            String msg = current.getMessage();
            if (msg != null && msg.contains("android.os.DeadSystemException"))
            {
                logger.error("EXCEPTION! SYSTEM IS DEAD! FORCING PROCESS RESTART!");
                // Exit code 255 ends the process at once, so nothing after this line runs.
                System.exit(255);
            }
            current = current.getCause();
        }
        while (current != null);
    }
}
