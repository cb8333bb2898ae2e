/*
 * Tests UpdatePackage, PackageVersion and VersionRequirement against sideloaded update files built
 * in a temporary folder. update writes an apk, its .version text and an .up1 file side by side,
 * then builds the package with a separate target directory. install registers a fake installed app
 * with the shadow package manager, so requirement and installed-version checks have something to
 * find. The tests cover .version parsing, the four-part version rule, range checks on required
 * apps, version ordering and prefix matching, and cleanup through deleteUpdate.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.core.PreferencesStore;

/** Sideloaded update packages: the .version file, version rules, requirement checks and the .up1 result file. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePackageTest {
    /**
     * A fresh folder per test, deleted afterwards, so packages from different tests never share
     * files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void write(File f, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Later calls with the same package name are what the requirement test relies on to move one
     * installed app through several versions.
     */
    private void install(String pkg, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = versionName;
        Shadows.shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    /**
     * The side files are named after the apk, app.apk.version and app.apk.up1; the target
     * directory lies outside the new folder.
     */
    private UpdatePackage update(String versionFileText) throws IOException {
        File dir = tmp.newFolder();
        File apk = new File(dir, "app.apk");
        write(apk, "apk");
        write(new File(dir, "app.apk.version"), versionFileText);
        write(new File(dir, "app.apk.up1"), "status");
        return new UpdatePackage(ctx, apk, new File(tmp.getRoot(), "target"));
    }

    @Test
    public void versionFileGivesReadyPackageWithRequirements() throws IOException {
        // The first line is the product name, and the trailing "(build)" is dropped from the
        // version. A blank line ends the requirement list, so the last Requires line is never
        // read.
        UpdatePackage p = update("Secure Mail\nProduct version: 2.1.0.5 (build)\nPackage name: com.example.mail\n"
                + "Requires: com.example.base 4.1-4.3\nRequires: com.example.core 3.1\n\nRequires: ignored.after.blank 1\n");
        assertTrue(p.upgradeReady);
        assertEquals("Secure Mail", p.productName);
        assertEquals("2.1.0.5", p.productVersion.toString());
        assertEquals("com.example.mail", p.packageName);
        // com.example.mail is not installed, so the installed version is the shared EMPTY_VERSION
        // instance, checked by identity.
        assertSame(InstalledVersions.EMPTY_VERSION, p.installedVersion);
        assertEquals(2, p.requirements.size());
        assertEquals(new VersionRequirement("com.example.base", "4.1", "4.3"), p.requirements.get(0));
        // A single version gives a requirement whose minimum and maximum are both 3.1.
        assertEquals(new VersionRequirement("com.example.core", "3.1", "3.1"), p.requirements.get(1));
    }

    @Test
    public void versionWithoutFourPartsIsNotReady() throws IOException {
        // 2.1 has two parts, not four; the second text has no "Product version:" line at all.
        assertFalse(update("Mail\nProduct version: 2.1\nPackage name: com.example.mail\n").upgradeReady);
        assertFalse(update("Mail\nVersion 2.1.0.5\n").upgradeReady);
    }

    @Test
    public void requirementIsMetInsideRangeAndWhenNothingRequiredIsInstalled() throws IOException {
        UpdatePackage p = update("Mail\nProduct version: 2.1.0.5\nPackage name: com.example.mail\n"
                + "Requires: com.example.base 4.1-4.3\n");
        // A required app that is not installed does not block the update.
        assertTrue("required app not installed", p.isSatisfied(ctx));
        install("com.example.base", "4.2.0.7");
        assertTrue(p.isSatisfied(ctx));
        install("com.example.base", "4.3.9.1");
        assertTrue("prefix of the maximum", p.isSatisfied(ctx));
        install("com.example.base", "5.0.0.0");
        assertFalse(p.isSatisfied(ctx));
    }

    @Test
    public void packageVersionOrderAndPrefixRules() {
        // Parts compare as numbers: 10 > 9 in the second part, even though "4.10" sorts before
        // "4.9" as text.
        assertEquals(1, Integer.signum(new PackageVersion("4.10.0.0").compareTo(new PackageVersion("4.9.9.9"))));
        // When the leading parts are equal, the version with an extra part is the greater.
        assertTrue(new PackageVersion("1.2.3.4").compareTo(new PackageVersion("1.2.3")) > 0);
        // This constructor form gives four parts, filling the missing ones with zero.
        assertEquals("2.5.0.0", new PackageVersion("2.5", 2).toString());
        assertTrue(new PackageVersion("4.1.0.0").matchesPrefix("4"));
        // Prefixes match whole parts: "41" is not the part "4".
        assertFalse(new PackageVersion("41.0.0.0").matchesPrefix("4"));
    }

    @Test
    public void deleteUpdateRemovesFilesAndMarksUp1ByInstalledVersion() throws IOException {
        new PreferencesStore(ctx);
        // The installed version equals the package version, which is the case in which the .up2
        // marker below is expected.
        install("com.example.mail", "2.1.0.5");
        UpdatePackage p = update("Mail\nProduct version: 2.1.0.5\nPackage name: com.example.mail\n");
        p.deleteUpdate(false);
        assertFalse(p.apkFile.exists());
        assertFalse(p.versionFile.exists());
        assertFalse(p.up1File.exists());
        // The result marker lands as app.apk.up2 in the target directory, not in the package's own
        // folder.
        assertTrue(new File(p.targetDirectory, "app.apk.up2").exists());
    }
}
