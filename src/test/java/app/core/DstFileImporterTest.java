/*
 * Writes a .DST and a .txt file with the same bytes into the cache directory, imports each through
 * DstFileImporter by file: URI, and checks the returned path, the copied bytes and the static
 * lastDstUri.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings2.AppPaths;

/** A DST key file chosen by the user is copied into the one temp DST path; file: URIs must end in .dst. */
@RunWith(RobolectricTestRunner.class)
public class DstFileImporterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void dstFileIsCopiedToTempPathAndOtherFilesAreRefused() throws Exception {
        AppPaths paths = new AppPaths(ctx);
        new File(paths.getFilesDir()).mkdirs();
        // Upper-case extension: the .dst check ignores case.
        File src = new File(ctx.getCacheDir(), "Keys.DST");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(src.toPath(), bytes);
        File txt = new File(ctx.getCacheDir(), "keys.txt");
        Files.write(txt.toPath(), bytes);

        DstFileImporter importer = new DstFileImporter(ctx, paths);
        // A refused file gives null instead of a path.
        assertNull(importer.importDstFile(Uri.fromFile(txt)));

        String path = importer.importDstFile(Uri.fromFile(src));
        // The copy always lands at the one temp DST path, whatever the source name.
        assertEquals(paths.getTempDstPath(), path);
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
        // The accepted URI is kept in the static lastDstUri.
        assertEquals(Uri.fromFile(src), DstFileImporter.lastDstUri);
    }
}
