/*
 * Checks that makeReport on the application's CrashReporter returns a zip bundle whose name
 * carries the expected prefix. It also checks that the zip holds at least one entry inside a
 * folder named with the label passed in, and that the unsent-reports preference is set afterwards.
 */
package app.report;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.PreferencesStore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** A diagnostic report is collected into the bundle zip and marked as not yet sent. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Test
    public void makeReportBundlesTheLabelledReportAndMarksItUnsent() throws Exception {
        CrashReporter reporter = CaltaLioClientApp.instance.logStorage;
        File bundle = reporter.makeReport("unit");

        assertNotNull(bundle);
        assertTrue(bundle.getName().startsWith("report_android_4.0.0.141_"));
        boolean hasLabelledFolder = false;
        try (ZipFile zip = new ZipFile(bundle)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // The |= keeps the flag once any entry matches. The trailing .+ demands a file
                // inside the labelled folder, so a bare folder entry alone does not count.
                hasLabelledFolder |= entry.getName().matches("android_4\\.0\\.0\\.141_.*_unit/.+");
            }
        }
        assertTrue(hasLabelledFolder);
        assertTrue(PreferencesStore.prefs.getBoolean("haveUnsentReportsPref", false));
    }
}
