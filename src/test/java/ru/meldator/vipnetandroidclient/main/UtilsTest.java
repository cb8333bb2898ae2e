package ru.meldator.vipnetandroidclient.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spannable;
import android.text.style.BackgroundColorSpan;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shared helpers: password bytes, stored string lists, search highlighting, list comparison and folder creation. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void passwordCharsBecomeExactlyTheirUtf8Bytes() {
        assertArrayEquals("пароль1".getBytes(StandardCharsets.UTF_8), Utils.getUTF8bytes("пароль1"));
    }

    @Test
    public void stringArraysSurviveSerialisation() {
        String[] list = {"ru.example.mail", "a,b", "quote\"d"};
        assertArrayEquals(list, Utils.deserializeStringArray(Utils.serializeStringArray(list)));
    }

    @Test
    public void firstMatchIsHighlightedIgnoringCaseOrAllTextWhenAsked() {
        Spannable found = Utils.setColorOfCharsInText("Node Alpha alpha", "ALPHA", 7, false);
        BackgroundColorSpan[] spans = found.getSpans(0, found.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(5, found.getSpanStart(spans[0]));
        assertEquals(10, found.getSpanEnd(spans[0]));

        Spannable none = Utils.setColorOfCharsInText("Node", "x", 7, false);
        assertEquals(0, none.getSpans(0, none.length(), BackgroundColorSpan.class).length);
        Spannable all = Utils.setColorOfCharsInText("Node", "x", 7, true);
        assertEquals(4, all.getSpanEnd(all.getSpans(0, all.length(), BackgroundColorSpan.class)[0]));
    }

    @Test
    public void listsDifferBySizeContentOrNullButNotByOrder() {
        assertFalse(Utils.isDifferentLists(Arrays.asList("a", "b"), Arrays.asList("b", "a")));
        assertTrue(Utils.isDifferentLists(Arrays.asList("a", "b"), Arrays.asList("a", "c")));
        assertTrue(Utils.isDifferentLists(Arrays.asList("a"), Arrays.asList("a", "a")));
        assertTrue(Utils.isDifferentLists(null, Arrays.asList("a")));
    }

    @Test
    public void mkdirsCreatesMissingAncestors() throws Exception {
        File root = Files.createTempDirectory("utils").toFile();
        File deep = new File(root, "a/b/c");
        assertTrue(Utils.mkdirs(deep));
        assertTrue(deep.isDirectory());
        assertTrue(Utils.mkdirs(deep));
    }
}
