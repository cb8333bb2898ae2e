/*
 * Builds fake APK files whose archive info is returned by Robolectric's package manager shadow. It
 * writes a YAML-like install policy to the policy config file, reloads it, and asks ApkInfoReader
 * whether each file may be installed. The first entry names the right package and signature but a
 * wrong hash. A match must therefore come from the wildcard entry, whose signature has a space
 * inserted, so the comparison has to tolerate that space and keep trying entries until one fits.
 */
package app.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An APK may be installed only when a policy entry matches its package (or "*"), signature and, if given, SHA-256. */
@RunWith(RobolectricTestRunner.class)
public class ApkInfoReaderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private File apk(String name, String pkg, byte[] cert) throws Exception {
        File file = new File(ctx.getCacheDir(), name);
        // The content only needs to differ per file so that each SHA-256 differs. The shadow
        // supplies the package info instead of parsing these bytes.
        Files.write(file.toPath(), ("apk bytes of " + name).getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.2";
        info.setLongVersionCode(12);
        info.signatures = new Signature[] {new Signature(cert)};
        shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
        return file;
    }

    private static String sha256Hex(File f) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(f.toPath()))) {
            // Uppercase hex, two digits per byte, which is the form written into the policy.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    @Test
    public void apkMatchingAPolicyEntryIsAllowedOthersAreNot() throws Exception {
        byte[] cert = {0x30, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        String sig = Base64.encodeToString(cert, Base64.NO_WRAP);
        File mail = apk("mail.apk", "org.mail", cert);
        // A different package and a certificate that no entry names, so no entry can match this
        // file.
        File other = apk("other.apk", "org.other", new byte[] {9, 9, 9});
        String policy = "Version: 1\nAllowApplicationInstall:\n"
                + "  - description: Wrong hash\n    package: org.mail\n    signature: " + sig + "\n    sha256: \"00\"\n"
                + "  - description: Mail\n    package: \"*\"\n    signature: \"" + sig.substring(0, 4) + " " + sig.substring(4)
                + "\"\n    sha256: " + sha256Hex(mail) + "\n";
        Files.write(PolicyConfig.getConfigFile(ctx).toPath(), policy.getBytes(StandardCharsets.UTF_8));
        PolicyConfig.updater.reloadConfig(ctx);

        AllowedApkInfo allowed = new ApkInfoReader(ctx).readApkInfo(mail);
        assertTrue(allowed.isValid());
        assertEquals("Mail", allowed.getDescription());
        assertEquals(12L, allowed.getVersionCode());

        assertFalse(new ApkInfoReader(ctx).readApkInfo(other).isValid());
    }
}
