/*
 * Checks TimedInputReader's text output: lines are joined with \n and \r is dropped, and only
 * lines that pass the filter count toward the limit, on both the plain and the timed path.
 */
package app.crypto.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Reading a stream with a line filter and a line limit, plain or under a time limit. */
public class TimedInputReaderTest {
    private static TimedInputReader reader(String text) {
        return new TimedInputReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void limitCountsOnlyLinesThatPassTheFilter() {
        // With mixed \r\n and \n endings, the E lines pass the filter. The limit of 2 keeps "E
        // one" and "E three" and cuts "E four".
        TimedInputReader r = reader("E one\r\nI two\nE three\nE four\n");
        r.setLineFilter(line -> line.startsWith("E"));
        r.setLineLimit(2);
        assertEquals("E one\nE three", r.readText());
    }

    @Test
    public void timedReadKeepsWholeStreamAndLimitCutsLines() {
        TimedInputReader r = reader("a\nb\nc\n");
        // A timeout selects the timed read; the short stream arrives well within 5000 ms, so only
        // the limit trims it to a and b.
        r.setTimeoutMillis(5000);
        r.setLineLimit(2);
        assertEquals("a\nb", r.readText());
    }
}
