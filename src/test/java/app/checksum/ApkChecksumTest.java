package app.checksum;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The own-APK checksum is the 256-bit GOST R 34.11-2012 hash of the installed package, in lowercase hex, computed
 * once. The "package" here holds the first example message of RFC 6986, whose hash the RFC gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkChecksumTest {
    /** RFC 6986's first example message and its 256-bit hash. */
    public static final String RFC6986_MESSAGE = "012345678901234567890123456789012345678901234567890123456789012";
    public static final String RFC6986_HASH = "9d151eefd8590b89daa6ba6cb74af9275dd051026bb149a452fd84e5e57b5500";

    @Test
    public void checksumIsTheHexHashOfTheInstalledApkAndIsKept() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File apk = new File(ctx.getFilesDir(), "base.apk");
        Files.write(apk.toPath(), RFC6986_MESSAGE.getBytes(StandardCharsets.US_ASCII));
        Shadows.shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.publicSourceDir = apk.getPath();

        assertEquals(RFC6986_HASH, ApkChecksum.INSTANCE.getApkChecksum(ctx));
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        assertEquals(RFC6986_HASH, ApkChecksum.INSTANCE.getApkChecksum(ctx));
    }
}
