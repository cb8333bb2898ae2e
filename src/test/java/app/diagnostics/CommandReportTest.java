package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A shell command's standard output as a report entry; a command that cannot start gives null. */
public class CommandReportTest {
    @Test
    public void outputLinesAreKeptEvenOnNonZeroExit() {
        CommandReport report = new CommandReport("cmd.txt",
                new ProcessBuilder("sh", "-c", "printf 'a\\nb'; exit 3"));
        assertEquals("a\nb\n", report.generate());
    }

    @Test
    public void commandThatCannotStartGivesNull() {
        CommandReport report = new CommandReport("cmd.txt",
                new ProcessBuilder("/nonexistent/no-such-tool"));
        assertNull(report.generate());
    }
}
