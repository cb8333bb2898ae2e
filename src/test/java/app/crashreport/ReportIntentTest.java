/*
 * Tests how ReportIntent takes an ACRA configuration and a report file from an Intent's extras.
 * The constructor rejects an intent that lacks REPORT_CONFIG. reportData is lazy: the file is read
 * and parsed as JSON only on getValue. Malformed content therefore surfaces there as an
 * IOException, not at construction.
 */
package app.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.acra.ReportField;
import org.acra.config.CoreConfiguration;
import org.acra.config.CoreConfigurationBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash screen's report: both extras are required, the report file is parsed on first use, bad JSON is an I/O error. */
@RunWith(RobolectricTestRunner.class)
public class ReportIntentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void incompleteIntentIsRefused() {
        // Only REPORT_FILE is set, so the missing REPORT_CONFIG must make the constructor throw
        // IllegalArgumentException.
        Intent intent = new Intent().putExtra("REPORT_FILE", new File(ctx.getCacheDir(), "r.stacktrace"));
        try {
            new ReportIntent(ctx, intent);
            fail("intent without REPORT_CONFIG accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void reportFileIsReadAndBadJsonIsAnIoError() throws Exception {
        // A default ACRA configuration from the builder fills the REPORT_CONFIG extra.
        CoreConfiguration config = new CoreConfigurationBuilder().build();
        File good = new File(ctx.getCacheDir(), "good.stacktrace");
        Files.write(good.toPath(), "{\"REPORT_ID\":\"r-42\"}".getBytes(StandardCharsets.UTF_8));
        ReportIntent report = new ReportIntent(ctx, new Intent().putExtra("REPORT_CONFIG", config).putExtra("REPORT_FILE", good));
        assertEquals("r-42", report.reportData.getValue().getString(ReportField.REPORT_ID));

        File bad = new File(ctx.getCacheDir(), "bad.stacktrace");
        Files.write(bad.toPath(), "{not json".getBytes(StandardCharsets.UTF_8));
        // Construction with the malformed file succeeds; failure is expected only once the lazy
        // value is requested.
        ReportIntent broken = new ReportIntent(ctx, new Intent().putExtra("REPORT_CONFIG", config).putExtra("REPORT_FILE", bad));
        try {
            broken.reportData.getValue();
            fail("bad JSON parsed");
        } catch (Exception e) {
            // Catching Exception and then checking the type accepts any IOException subclass, and
            // still fails on a parse error of another kind.
            assertTrue(e instanceof IOException);
        }
    }
}
