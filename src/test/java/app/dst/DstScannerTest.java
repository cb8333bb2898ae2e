/*
 * Builds a temporary tree with one .dst file at the root and another two levels down beside a .txt
 * file. It runs DstScanner inside Observable.create, so every match goes to the emitter. The test
 * completes the emitter itself once scanDirectory returns, which relies on the scan being
 * synchronous. Relative paths are compared in order: the root's file comes before the nested one,
 * and readme.txt is filtered out by the pattern.
 */
package app.dst;

import static org.junit.Assert.assertEquals;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The DST search walks every subfolder and emits the *.dst files of a folder before descending. */
public class DstScannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsDstFilesInAllSubfoldersParentFirst() throws Exception {
        File root = tmp.getRoot();
        tmp.newFolder("Download", "keys");
        tmp.newFile("Download/keys/user.dst");
        tmp.newFile("Download/keys/readme.txt");
        tmp.newFile("top.dst");

        List<File> found = Observable.<File>create(emitter -> {
            new DstScanner(emitter, "*.dst").scanDirectory(root);
            emitter.onComplete();
        }).toList().blockingGet();

        List<String> names = new ArrayList<>();
        for (File f : found) names.add(root.toPath().relativize(f.toPath()).toString());
        assertEquals(List.of("top.dst", "Download/keys/user.dst"), names);
    }
}
