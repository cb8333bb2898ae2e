/*
 * Writes meldator.re into the DST directory with eleven filler lines and a chosen twelfth, then
 * reads LicenseChecker.getLicenseDaysLeft. Its result is cached in static fields, so setUp resets
 * cachedDaysLeft and lastCheckTime to -1 before each test, and a test that rewrites the file
 * clears the cache itself.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings2.AppPaths;

/** Days left on the DST licence: line 12 of meldator.re holds the expiry date (dd.MM.yyyy) or no date. */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {
    private AppPaths paths;

    @Before
    public void setUp() {
        paths = new AppPaths(RuntimeEnvironment.getApplication());
        LicenseChecker.cachedDaysLeft = -1;
        LicenseChecker.lastCheckTime = -1;
    }

    private void writeLicense(String line12) throws Exception {
        File dir = new File(paths.getDstDir());
        dir.mkdirs();
        StringBuilder text = new StringBuilder();
        for (int i = 1; i < 12; i++) text.append("line").append(i).append('\n');
        text.append(line12).append('\n');
        try (FileOutputStream out = new FileOutputStream(new File(dir, "meldator.re"))) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Same dd.MM.yyyy pattern the file uses, in the default time zone.
        return new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
    }

    @Test
    public void missingFileGivesReadError() {
        // -2 marks a licence file that cannot be read.
        assertEquals(-2, LicenseChecker.getLicenseDaysLeft(paths));
    }

    @Test
    public void noExpiryDateGivesThousand() throws Exception {
        writeLicense("-");
        assertEquals(1000, LicenseChecker.getLicenseDaysLeft(paths));
    }

    @Test
    public void expiryDayItselfStillCountsAndPastDateIsExpired() throws Exception {
        writeLicense(daysFromToday(10));
        // Ten days ahead gives exactly 10, so the expiry day itself is counted as left.
        assertEquals(10, LicenseChecker.getLicenseDaysLeft(paths));

        // Cleared so the second read goes to the file instead of the cached 10.
        LicenseChecker.cachedDaysLeft = -1;
        writeLicense(daysFromToday(-2));
        // A date two days past gives -1.
        assertEquals(-1, LicenseChecker.getLicenseDaysLeft(paths));
    }

    @Test
    public void goodResultIsServedFromCacheForTenMinutes() throws Exception {
        writeLicense("-");
        assertEquals(1000, LicenseChecker.getLicenseDaysLeft(paths));
        // An uncached read would now give -2; getting 1000 shows the cached value is used within
        // the ten minutes.
        new File(paths.getDstDir(), "meldator.re").delete();
        assertEquals(1000, LicenseChecker.getLicenseDaysLeft(paths));
    }
}
