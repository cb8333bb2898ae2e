/*
 * Checks static helpers in Utils: Base64 digests chosen by algorithm name, string-array round
 * trips, list comparison that ignores order, recursive directory creation, and appending to a
 * process builder's LD_LIBRARY_PATH.
 */
package ru.meldator.vipnetandroidclient.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shared helpers: hashes by algorithm name, string-array storage, list comparison, directories, library path. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hashByAlgorithmNameIsBase64DigestAndUnknownNameGivesNull() throws Exception {
        byte[] data = "payload".getBytes(StandardCharsets.UTF_8);
        // The expected value is computed with the JDK digest and Base64 encoder, so no hash
        // literal is needed.
        String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-512").digest(data));
        assertEquals(expected, Utils.getHash64(data, "SHA-512"));
        // An algorithm name the helper does not accept yields null rather than an exception.
        assertNull(Utils.getHash64(data, "MD5"));
    }

    @Test
    public void stringArraySurvivesSerialization() {
        // The second entry holds a double quote and a comma, characters that a delimited text
        // format could split or cut, to show they survive the round trip.
        String[] apps = {"org.example.a", "quote\"and,comma"};
        assertArrayEquals(apps, Utils.deserializeStringArray(Utils.serializeStringArray(apps)));
    }

    @Test
    public void listsDifferBySizeOrMembersButNotOrder() {
        assertFalse(Utils.isDifferentLists(Arrays.asList("a", "b"), Arrays.asList("b", "a")));
        assertTrue(Utils.isDifferentLists(Arrays.asList("a", "b"), Arrays.asList("a", "c")));
        // Equal members but different sizes count as different, so duplicates are not collapsed.
        assertTrue(Utils.isDifferentLists(Arrays.asList("a"), Arrays.asList("a", "a")));
        // A null list against a non-null one counts as different rather than throwing.
        assertTrue(Utils.isDifferentLists(null, Arrays.asList("a")));
    }

    @Test
    public void mkdirsCreatesAncestorsAndLibraryPathIsAppended() {
        // Three levels below the temporary root, none of which exists beforehand.
        File deep = new File(tmp.getRoot(), "a/b/c");
        assertTrue(Utils.mkdirs(deep));
        assertTrue(deep.isDirectory());

        ProcessBuilder pb = new ProcessBuilder("true");
        // An existing value shows that the path is appended after a colon, not replaced.
        pb.environment().put("LD_LIBRARY_PATH", "/a");
        Utils.setLibraryPath("/b", pb);
        assertEquals("/a:/b", pb.environment().get("LD_LIBRARY_PATH"));
    }
}
